/*
 * Listens for a spoken request as soon as the screen opens and turns the result into either a
 * retry prompt or a name to contact. onCreate starts the listening animation, sets the recognizer
 * parameters, opens a session and registers a broadcast receiver. Each understanding result is
 * parsed by JsonParser.transformUnderstander: "1" leads to a retry-or-close dialog, and any other
 * text is offered as a name for a VoicebyNameProtocol request sent through ManageConfig.CLIENT. A
 * later broadcast carrying contact extras either offers another attempt or opens ChatActivity and
 * closes this screen. onDestroy releases both understanders and unregisters the receiver.
 */
package cn.com.midelia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.util.JsonParser;
import cn.com.midelia.voice.VoicebyNameProtocol;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUnderstander;
import com.iflytek.cloud.SpeechUnderstanderListener;
import com.iflytek.cloud.TextUnderstander;
import com.iflytek.cloud.UnderstanderResult;

/**
 * 语音识别主界面
 *
 */
public class VoiceActivity extends Activity{
	
	private ImageView image;
	private Button btndo;
	private TextView showtest;
	
	/**
	 * One Toast is reused by showTip, so each new tip replaces the text of the previous one
	 * instead of queueing another toast.
	 */
	private Toast mToast;			/* 短暂描述 */
	private SpeechUnderstander mSpeechUnderstander; /* 语义理解对象 */
	private TextUnderstander mTextUnderstander; /* 理解对象 */
	private AnimationDrawable animationDrawable;  /* 帧动画 */
	/**
	 * Holds the code returned by the last startUnderstanding call; 0 means the session started.
	 */
	int ret = 0;

	// 在语音监听其中返回处理后的字符串
	private String alonetext;
	
	@Override
	@SuppressLint("ShowToast")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voice_detail);

		/* 获取控件 */
		image = (ImageView) findViewById(R.id.showchatvoice);
		btndo = (Button) findViewById(R.id.btncancel);
		showtest = (TextView) findViewById(R.id.tvtest);

		/* 使用SpeechUnderstander对象，可根据回调将口语理解结果转化为文本 */
		mSpeechUnderstander = SpeechUnderstander.createUnderstander(this, speechUnderstanderListener);
		mTextUnderstander = TextUnderstander.createTextUnderstander(this, textUnderstanderListener);
		
		/* 为了能及时显示提示信息，一直弹Toast显示 */
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		// The layout must give this ImageView an AnimationDrawable background, or the cast throws
		// ClassCastException at startup.
		animationDrawable = (AnimationDrawable) image.getBackground();
		// The worker thread only posts start() back to the UI thread, so the animation is always
		// started on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				/* 需要运行在主线程中，否则会报错 */
				runOnUiThread(new Runnable() {    
		            @Override    
		            public void run() {    
		            	animationDrawable.start(); 
		            }    
		        });
			}
		}).start();
		
		/* 设置语音识别参数 */
		setParam();
		
		/* 开始语音 */
		startUp();

		/* 返回键处理事件 */
		btndo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stopping the animation before finish keeps the frame animation from running
				// while the activity closes.
				if(animationDrawable.isRunning()){
					animationDrawable.stop();
				}
				
				// 关闭界面
				finish();
			}
		});
		
		/* 动态注册广播接收器 */
		registerTurnReceiver();
	}

	/**
	 * 当窗口关闭时释放资源
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The running session is cancelled before the understander is destroyed, so no callback
		// arrives on a released object.
		mSpeechUnderstander.cancel();    /* 取消本次会话 */
		mSpeechUnderstander.destroy();   /* 释放组件资源 */
		mTextUnderstander.destroy();
		if(mTextUnderstander.isUnderstanding()){
			mTextUnderstander.cancel();
		}
		animationDrawable = null;
		
		/* 注销广播接收器 */
		unregisterTurnReceiver();
	}
	
	/**
	 * 参数设置
	 */
	public void setParam() {
		// These parameters must be in place before startUp calls startUnderstanding, which is why
		// onCreate calls setParam first.
		mSpeechUnderstander.setParameter("language", "zh_cn");
		mSpeechUnderstander.setParameter("accent", "mandarin");
		mSpeechUnderstander.setParameter("vad_bos", 	"4000");             //设置静默超时时间          
		mSpeechUnderstander.setParameter("vad_eos", 	"1000");             //设置后端点
		mSpeechUnderstander.setParameter("asr_ptt", 	"1");                //设置标点符号
		// Recorded audio for a session is written to this fixed file under the external storage
		// root.
		mSpeechUnderstander.setParameter("asr_audio_path", 	Environment.getExternalStorageDirectory() + "/iflytek/wavaudio.pcm");
	}
	
	/**
	 * 语义理解初始化监听事件
	 */
	private InitListener speechUnderstanderListener = new InitListener() {
		@Override
		public void onInit(int code) {
			Log.d("duxueyang","speechUnderstanderListener init() code = " + code);
			// A code of 0 means the component initialized; any other code is shown to the user as
			// a toast.
			if (code != 0) {
				showTip("初始化失败,错误码："+code);
			} 
		}
	};
	
	/**
	 * 文本理解初始化监听事件
	 */
	private InitListener textUnderstanderListener = new InitListener() {
		@Override
		public void onInit(int code) {
			Log.d("duxueyang","textUnderstanderListener init() code = " + code);
			if (code != 0) {
				showTip("初始化失败,错误码："+code);
			} 
		}
	};
	
	/**
	 * 开始语义理解：监听
	 */
	private void startUp(){
		/* 如果正在识别则停止，否则开始识别 */
		if(mSpeechUnderstander.isUnderstanding()){
			// startUp toggles: a retry while a session is still running only stops listening, so
			// that session ends and delivers its result instead of a new session opening.
			mSpeechUnderstander.stopUnderstanding();
		}else {
			ret = mSpeechUnderstander.startUnderstanding(mRecognizerListener);
			if(ret != 0){
				showTip("语义理解失败,错误码:" + ret);
			}else {
				// An empty tip on success replaces any earlier error text left in the shared
				// toast.
				showTip("");
			}
		}
	}

	/**
	 * 语音识别主函数:设置语音监听
	 */
	private SpeechUnderstanderListener mRecognizerListener = new SpeechUnderstanderListener() {

		@Override
		public void onBeginOfSpeech() {
			Log.i("duxueyang","开始发送信息！");
			showTip("onBeginOfSpeech");
		}

		@Override
		public void onEndOfSpeech() {
			Log.i("duxueyang","结束信息！");
			showTip("onEndOfSpeech");
		}

		@Override
		public void onError(SpeechError error) {
			// Any recognition error, including silence past the timeout, opens the same retry
			// dialog: Yes calls startUp again and No closes the screen.
			Log.i("duxueyang","出现错误信息！");
			
			// 识别不了
			new AlertDialog.Builder(VoiceActivity.this)
			.setTitle("提示")
			.setMessage("没有匹配到你要想的结果，需要重新匹配吗")
			.setPositiveButton("是", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					startUp();
				}
			})
			.setNegativeButton("否", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
					// 这里是关闭
					finish();
				}
			})
			.show();
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

		}

		@Override
		public void onVolumeChanged(int volume) {
			// Fires for each volume change; the shared toast shows only the latest level.
			showTip("onVolumeChanged："	+ volume);
		}

		@Override
		public void onResult(final UnderstanderResult result) {
			// The result is posted to the UI thread because the code below updates a TextView and
			// shows dialogs.
			runOnUiThread(new Runnable() {
				public void run() {
					Log.i("duxueyang","正在处理结果");  
					
					if (null != result) {
						String text = result.getResultString();
						if (!TextUtils.isEmpty(text)) {// 显示
							/* JsonParser.transformUnderstander(text)
							 * 解析json，返回的是处理后需要的信息
							 * */
							Log.i("duxueyang", "获取完整的Json格式数据为" + text);
							
							// The branch below treats "1" as no match and any other value as the
							// name to send to; for example "1" opens the retry dialog, while a
							// name X asks "是否向X发送信息?".
							alonetext = JsonParser.transformUnderstander(text);
							Log.i("duxueyang", "获取处理的Json字符串是" + alonetext);
							// The parsed text is shown on screen before either dialog appears.
							showtest.setText(alonetext);
							
							// 根据返回的语义处理
							if(alonetext.equals("1")){
								
								// 识别不了
								new AlertDialog.Builder(VoiceActivity.this)
								.setTitle("提示")
								.setMessage("没有匹配到你要想的结果，需要重新匹配吗")
								.setPositiveButton("是", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										startUp();
									}
								})
								.setNegativeButton("否", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										
										// 这里是关闭
										finish();
									}
								})
								.show();
								
								
							}else{
								// 进行对话框处理
								new AlertDialog.Builder(VoiceActivity.this)
								.setTitle("提示")
								.setMessage("是否向" + alonetext + "发送信息?")
								.setPositiveButton("是", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										// The spoken name is wrapped in the protocol object and
										// sent through the client. The activity is not finished
										// here, so the receiver registered in onCreate stays
										// active.
										VoicebyNameProtocol protocol = new VoicebyNameProtocol();
										protocol.setVoicename(alonetext);
										// getInstance runs before the static CLIENT field is read;
										// its return value is not kept.
										ManageConfig.getInstance();
										ManageConfig.CLIENT.sendVoiceByName(protocol);
										
									}
								})
								.setNegativeButton("否", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										
										// 这里是关闭
										finish();
									}
								})
								.show();
							}
						}
					} else {
						// A null result only shows a toast; no dialog is opened, so the screen
						// stays as it was.
						showTip("识别结果不正确");
					}
				}
			});
		}
	};

	/**
	 * 显示Toast，只显示一次
	 * 
	 * @param str
	 */
	private void showTip(final String str) {
		// showTip is called from recognizer callbacks, so the toast update is posted to the UI
		// thread.
		runOnUiThread(new Runnable() {
			public void run() {
				mToast.setText(str);
				mToast.show();
			}
		});
	}
	
	/**
	 * 监听自定义广播接收者
	 */
	private TurnBrocastReceiver turnBrocastReceiver = new TurnBrocastReceiver();   
	
	/**
	 * 自定义广播接收者
	 */
	private class TurnBrocastReceiver extends  BroadcastReceiver{  
		  
	      @Override  
	      public void onReceive(Context context, Intent intent) {  
	    	  
	    	  // 获取广播上的信息
	    	  Bundle bundle = intent.getExtras();  

	    	  // 获取广播中的会话信息
	    	  int id = bundle.getInt("id");
	    	  // Bundle.getInt returns 0 for a missing key, so a broadcast without "id" counts as
	    	  // id 0 in the no-match check. Both id 0 and an empty displayname are needed for a
	    	  // retry; id 0 with a name still opens the chat.
	    	  int sex = bundle.getInt("sex");
	    	  int type = bundle.getInt("type");
	    	  String displayname = bundle.getString("displayname");
	    	  bundle.getString("keywords");  
	    	  
	    	  // 没有查找到相关信息时，再次提供一次语音识别机会
	    	  if(id == 0 && displayname.equals("") ){
	    		  
	    			// 识别不了
					new AlertDialog.Builder(VoiceActivity.this)
					.setTitle("提示")
					.setMessage("没有查找相关信息,是否重新查找？")
					.setPositiveButton("是", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							startUp();
						}
					})
					.setNegativeButton("否", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
							// 这里是关闭
							finish();
						}
					})
					.show();  
	    	  }else{
	    		  // 打开对话界面
	    		  openChats(id,type,sex,displayname);
	    		  
	    		  // 关闭界面
		    	  finish();
	    	  }  
	    	  
	      }  
	  }  
	  
	/**
	 * 注册广播接收器
	 */
	private void registerTurnReceiver(){  
	    // The receiver listens only for this action string; a registration failure is printed so
	    // that onCreate still completes.
	    try {  
	        registerReceiver(turnBrocastReceiver,  
	                new IntentFilter("cn.com.midelia.activity.voiceActivity"));  
	    } catch (Exception e) {    
	        e.printStackTrace();  
	    }  
	}  
	  
	/**
	 * 反注册广播接收器
	 */
	private void unregisterTurnReceiver(){  
	    // Unregistering a receiver that is not registered throws IllegalArgumentException;
	    // catching it lets onDestroy finish.
	    try {  
	        unregisterReceiver(turnBrocastReceiver);  
	    } catch (Exception e) {    
	        e.printStackTrace();  
	    }  
	}  
	
	  /**
	   * 打开会话界面
	   */
	  private void openChats(int element_id, int type, int sex ,String recently_user_nick) {
			
		Log.i("duxueyang","已经接收到广播。。");
				
		// Copies the broadcast's contact fields into the extras ChatActivity reads, using
		// "recently_nickname" as the key for the display name.
		Intent localIntent = new Intent();
		Bundle localBundle = new Bundle();
		
		// 放回到ChatActivity界面
		localBundle.putInt("id", element_id);
		localBundle.putInt("type", type);  
		localBundle.putString("recently_nickname", recently_user_nick); 
		localBundle.putInt("sex", sex); 
		// The literal 1 is autoboxed to an Integer and stored as a Serializable.
		localBundle.putSerializable("dope", 1);
		
		// 标记为从语音搜索打开
		localBundle.putInt("mainselected", 1);
		// Together with "mainselected" = 1, this flag marks the chat as opened from voice search.
		localBundle.putBoolean("isPassVoice", true);
		localIntent.putExtras(localBundle);
		localIntent.setClass(VoiceActivity.this, ChatActivity.class);
		startActivity(localIntent);
	 }
}
