/*
 * Shows one offline file sent to the user and lets them either download it or open a local copy.
 * onCreate reads the OfflineFile from the intent extras and looks up a stored DownFile record for
 * this user, file name and URL. If that record's saved path is an existing file, the open button
 * is shown; otherwise the download button is shown. Pressing download checks the network and
 * external storage, inserts a new DownFile record and starts DownLoadResService with it. Two
 * broadcast receivers, registered in onCreate and unregistered in onDestroy, follow the service
 * and switch the screen to the open state; fileUrl is the path the open button uses.
 */
package cn.com.midelia.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.midelia.base.BaseActivity;
import cn.com.midelia.databases.DownFile;
import cn.com.midelia.databases.OfflineFile;
import cn.com.midelia.databases.constants.FocuConstants;
import cn.com.midelia.databases.utils.DownFileDaoHelper;
import cn.com.midelia.service.DownLoadResService;
import cn.com.midelia.util.FocuUtil;
import cn.com.midelia.util.Network;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.util.ToastUtils;

import java.io.File;

import org.apache.commons.lang.StringUtils;

public class LookDownloadFileActivity extends BaseActivity {

	private ImageView imageView;
	
	private LinearLayout backLayout;
	private TextView    toptitle;
	private ImageButton backImageButton;
	private Button      _DownLoadButton;
	private Button      _OpenFileButton;
	private ProgressBar progressBar;
	private LinearLayout linear_progress;
	private OfflineFile offlineFile;
	/**
	 * Id of the passed OfflineFile. It stays 0 when no file extra arrived, and ProgressReceive
	 * ignores every broadcast while it is 0.
	 */
	private long        databaseId=0;
	
	/**
	 * Path opened by the open button. It starts as saveFileUrl and may be replaced by the path
	 * carried in a result broadcast.
	 */
	private String fileUrl=null;
	private String saveFileUrl=null;
	private Activity contextActivity;
	private int userId;
	/**
	 * Created with the activity so that the same instances are later registered and unregistered.
	 */
	private MessageReceiver tempMessageReceiver=new MessageReceiver();
	private ProgressReceive progressReceive=new ProgressReceive();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contextActivity=this;
		setContentView(ResourceUtils.getLayoutId(contextActivity, "look_downloadfile"));
		userId=ShareDataUtils.getSharedIntData(contextActivity, "_userId");
		if(getIntent()!=null&&getIntent().getExtras()!=null){
			offlineFile=(OfflineFile)getIntent().getExtras().getSerializable("offlinefile");
			if(offlineFile!=null){
				databaseId=offlineFile.getId();
			}
		}
		// initView must run before the visibility setup below, because it is what looks up the
		// buttons and the progress layout.
		initView();
		// A record with the same user, file name and URL decides which button appears.
		DownFile downFile=DownFileDaoHelper.getDownFile(userId, offlineFile.getFileName(), offlineFile.getDownFileUrl());
		if(downFile!=null){
			saveFileUrl=downFile.getSaveFileUrl();
			fileUrl=saveFileUrl;
			File tempFile=new File(fileUrl);
			// A record alone is not enough: the saved path must still be a regular file on disk,
			// or the download button is offered again.
			if(tempFile.exists()&&tempFile.isFile()){
				_OpenFileButton.setVisibility(View.VISIBLE);
				_DownLoadButton.setVisibility(View.GONE);
				linear_progress.setVisibility(View.GONE);
			}else{
				_DownLoadButton.setVisibility(View.VISIBLE);
				_OpenFileButton.setVisibility(View.GONE);
				linear_progress.setVisibility(View.GONE);
			}
		}else{
			_DownLoadButton.setVisibility(View.VISIBLE);
			_OpenFileButton.setVisibility(View.GONE);
			linear_progress.setVisibility(View.GONE);
		}
		registerProgressReceive();
		registerMessageReceiver();
	}
	
	/**
	 * 处理界面初始化操作
	 */
	private void initView() {
		backLayout=(LinearLayout)findViewById(R.id.top_backlinearlayout);
		backImageButton=(ImageButton)findViewById(R.id.top_imagebutton);
		toptitle=(TextView)findViewById(R.id.top_title);
		toptitle.setText("查看文件");
		if(backLayout!=null){
			backLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		if(backImageButton!=null){
			backImageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		// fileUrl is read at click time, so a path set later by a result broadcast is the one
		// opened.
		_OpenFileButton=(Button)findViewById(ResourceUtils.getId(contextActivity, "look_downloadfile_look_btn"));
		if(_OpenFileButton!=null){
			_OpenFileButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					FocuUtil.openFile(contextActivity, fileUrl);
				}
			});
		}
		TextView _FileNameTextView=(TextView)findViewById(ResourceUtils.getId(contextActivity, "look_downloadfile_name"));
		if(_FileNameTextView!=null&&offlineFile!=null){
			_FileNameTextView.setText(offlineFile.getFileName());
		}
		// Without a network only a toast is shown. Otherwise both buttons are hidden and the
		// progress layout is shown before the download is handed to openOfflineFile.
		_DownLoadButton=(Button)findViewById(ResourceUtils.getId(contextActivity, "look_downloadfile_btn"));
		_DownLoadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!Network.checkNetWork(contextActivity)){
					ToastUtils.showShortToast(contextActivity, ResourceUtils.getStringId(contextActivity, "network_not_error"));
					return;
				}
				linear_progress.setVisibility(View.VISIBLE);
				_DownLoadButton.setVisibility(View.GONE);
				_OpenFileButton.setVisibility(View.GONE);
				openOfflineFile(offlineFile);
			}
		});
		// The bar works in percent, 0 to 100, which matches the progress values ProgressReceive
		// handles.
		progressBar=(ProgressBar)findViewById(ResourceUtils.getId(contextActivity, "look_downloadfile_Progress"));
		linear_progress=(LinearLayout)findViewById(ResourceUtils.getId(contextActivity, "lookdownloadfile_linear"));
		progressBar.setMax(100);
	}

	/**
	 * 检查SD卡后下载离线文件
	 * @param offlineFile
	 */
	public void openOfflineFile(OfflineFile offlineFile) {
        // The download starts only when the external storage state is MEDIA_MOUNTED; any other
        // state just shows a toast.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
             ToastUtils.showShortToast(contextActivity, "没有SD卡");
        }else {
           downloadFile(offlineFile);  
        }
   }
	/**
	 * 处理文件下载操作
	 * @param offlineFile
	 */
   private void downloadFile(OfflineFile offlineFile){
	  // Builds a fresh record from the offline file's size, URL, name and sender fields, tagged
	  // with the offline-file and from-user constants. It is inserted before the service starts.
	  DownFile downFile=new DownFile(null,
			  		userId,
			  		offlineFile.getFileSize(),
			  		offlineFile.getDownFileUrl(),
			  		offlineFile.getFileName(),
			  		"F",
			  		0l,
			  		"",
			  		0,
			  		0,
			  		FocuConstants.DOWN_FILE_OFFLINE, "", "",
			  		offlineFile.getFileName(), offlineFile.getSendId(), offlineFile.getSendName(), offlineFile.getSendDate(), null,
			  		FocuConstants.DOWN_FILE_COME_USER);
	  DownFileDaoHelper.insert(downFile);
	  // The service receives the record under "key" and download type 1. databaseid is the same id
	  // that ProgressReceive compares with each broadcast's downfileid.
	  Intent intent=new Intent(contextActivity, DownLoadResService.class);
	  Bundle bundle=new Bundle();
	  bundle.putSerializable("key", downFile);
	  bundle.putInt("downtype", 1);
	  bundle.putLong("databaseid", databaseId);
	  intent.putExtras(bundle);
	  startService(intent);
   }
   private void registerMessageReceiver() {
	   // Registration errors are swallowed, so a failure leaves the screen without result updates.
	   try {
	        IntentFilter filter = new IntentFilter();
	        filter.addAction("cn.com.midelia.haoxun.downloadfile.result");
	        registerReceiver(tempMessageReceiver, filter);
	   }catch(Exception exception){} 
   }
   private void unregisterMessageReceiver() {
       try {
         // Exceptions are swallowed here too, for example when the receiver was never registered.
         unregisterReceiver(tempMessageReceiver);
       }catch (Exception e) {}    
   }
   private class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent==null){
				return;
			}
			// Results are matched by file name only. A broadcast for any other name is ignored.
			if(!offlineFile.getFileName().equals(intent.getStringExtra("filename"))){
				return;
			}
			String tempUrl=intent.getStringExtra("fileUrl");
			// A missing or blank fileUrl extra falls back to the saved path from the stored
			// record, which is still null if no record existed.
			fileUrl=StringUtils.isNotBlank(tempUrl)?tempUrl:saveFileUrl;
			// Switches to the open state. Each check skips a view that is already in its target
			// state.
			if(_OpenFileButton!=null&&_OpenFileButton.getVisibility()!=View.VISIBLE){
				_OpenFileButton.setVisibility(View.VISIBLE);
			}
			if(linear_progress!=null&&linear_progress.getVisibility()!=View.GONE){
				linear_progress.setVisibility(View.GONE);
			}
			if(_DownLoadButton!=null&&_DownLoadButton.getVisibility()!=View.GONE){
				_DownLoadButton.setVisibility(View.GONE);
			}
		}
   }
   private void registerProgressReceive() {
	   try {
	        IntentFilter filter = new IntentFilter();
	        filter.addAction("cn.com.midelia.haoxun.downprogress.result");
	        registerReceiver(progressReceive, filter);
	   }catch(Exception exception){} 
    }
    private void unregisterProgressReceive() {
      try {
        unregisterReceiver(progressReceive);
      }catch (Exception e) {}    
    } 
   private class ProgressReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent==null){
				return;
			}
			int progressSize=intent.getIntExtra("progress", 0);
			long downFileId=intent.getLongExtra("downfileid", 0);
			// Only broadcasts for this file's id pass. For example, with databaseId 42 a
			// downfileid of 42 passes, 7 is dropped, and a databaseId of 0 never passes.
			if(0l==databaseId||databaseId!=downFileId){
				return;
			}
			// A progress of 0, which is also the default when the extra is missing, is ignored.
			if(progressSize==0){
				return;
			}
			// 100 means finished. This gives the same switch to the open state as MessageReceiver,
			// but fileUrl is not updated.
			if (progressSize == 100) {
				//刷新界面
				if(_OpenFileButton!=null&&_OpenFileButton.getVisibility()!=View.VISIBLE){
					_OpenFileButton.setVisibility(View.VISIBLE);
				}
				if(linear_progress!=null&&linear_progress.getVisibility()!=View.GONE){
					linear_progress.setVisibility(View.GONE);
				}
				if(_DownLoadButton!=null&&_DownLoadButton.getVisibility()!=View.GONE){
					_DownLoadButton.setVisibility(View.GONE);
				}
			} else {
				//交给主线程更新进度
				mainHandler.obtainMessage(progressSize).sendToTarget();
			}
		}
  }
   /**
    * Created with no Looper argument during construction, so it is bound to the thread that builds
    * the activity. msg.what carries the percentage posted by ProgressReceive.
    */
   private Handler mainHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int size=msg.what;
			if(progressBar!=null){
				progressBar.setProgress(size);
			}
		};
	};
	
	@Override
    public void onDestroy(){
		super.onDestroy();
		// Both receivers are dropped so that no broadcast reaches this screen after it is
		// destroyed, then view and path references are cleared.
		unregisterProgressReceive();
		unregisterMessageReceiver();
		_DownLoadButton=null;
		contextActivity=null;
		progressBar=null;
		linear_progress=null;
		fileUrl=null;
		Runtime.getRuntime().gc();
	}

}
