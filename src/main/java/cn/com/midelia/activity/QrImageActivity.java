/*
 * Downloads a QR image from the configured server, shows it, and lets the user save it to the
 * camera folder. onCreate builds the address and init starts DownloadImageThread behind a progress
 * dialog. The thread posts either the decoded bitmap (what 1) or a failure (what 2) to the
 * handler, which runs on the main thread, closes the dialog and fills the image view. The "more"
 * button opens a bottom sheet whose save option reads the bitmap back from the image view and
 * passes it to saveBitmap, so saving works only after a successful download.
 */
package cn.com.midelia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.util.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 保存我的二维码
 * 
 */
public class QrImageActivity extends Activity {
	private ImageView qr_image;
	private Button moreButton;
	private Button my_back,//返回
			my_cancel,//取消
			my_qrcode,//保存
			my_share;//分享
	/**
	 * Address of the QR image that DownloadImageThread fetches when the screen opens, set in onCreate: on
	 * the configured web server (pref "_requestHtmlUrl" from the configuration reply; before any login,
	 * pref " _loginIp" with HTML port init_htmlport, as the login screen builds it).
	 */
	private String url;
	private static final String TAG="QrImageActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myqr_activity);
		// The default base ends with "/", so the fixed image path is appended with no separator. A
		// stored "_requestHtmlUrl" value is joined the same way.
		url = ShareDataUtils.getSharedStringData(this, "_requestHtmlUrl", "http://" + ShareDataUtils.getSharedStringData(this, " _loginIp", getString(R.string.init_ip)) + ":" + getString(R.string.init_htmlport) + "/") + "mng/res/heads/5/5/0e2a54f6-25f3-4cd4-ba67-3aaabc473958.png";
		init();
	}

	private void init() {
		qr_image = (ImageView) findViewById(R.id.qr_myimage);
		moreButton = (Button) findViewById(R.id.qr_mybtn_more);
		my_back=(Button) findViewById(R.id.qr_mybtn_back);
		//加载我的二维码
		Util.startProgressDialog(QrImageActivity.this, false, true);
		DownloadImageThread image=new DownloadImageThread();
		image.start();
		//为moreButton赋值
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlert(QrImageActivity.this);
			}
		});
		//返回处理
		my_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/*
	 * 处理二维码图片下载的结果
	 */
	public Handler handler=new Handler(){
		// The Handler is built during field initialisation on the main thread, so it binds to the
		// main looper. That makes it safe to touch qr_image from here.
		@Override
		public void handleMessage(Message msg) {
			Util.closeProgressDialog();
			switch (msg.what) {
			case 1:
				// obj is null when decodeStream cannot decode the body. The view then holds no
				// bitmap, and the save option later shows its failure toast.
				qr_image.setImageBitmap((Bitmap) msg.obj);
				break;
			case 2:
				// A duration of 1 equals Toast.LENGTH_LONG.
				Toast.makeText(QrImageActivity.this,"我的二维码图片生成失败"+" \n"+" 请重新生成 ", 1).show();
				break;
			}
		}
	};
	private class DownloadImageThread extends Thread{
		Bitmap bitmap=null;
		@Override
		public void run() {
			HttpURLConnection conn=null;
			InputStream is=null;
			try{
			URL imageUrl=new URL(url);
			conn=(HttpURLConnection)imageUrl.openConnection();
			// Both limits are 30 seconds. A timeout throws, lands in the catch and posts message
			// 2.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			is=conn.getInputStream();
			if(is!=null){
				bitmap=BitmapFactory.decodeStream(is);
				handler.obtainMessage(1, bitmap).sendToTarget();
			}else{
				handler.obtainMessage(2).sendToTarget();
			}
			}catch(Exception e){
				// Any exception ends here, including the IOException that getInputStream throws
				// for an HTTP error status.
				handler.obtainMessage(2).sendToTarget();
			}finally{
				// Runs on success and failure alike, so the stream and the connection are released
				// either way.
				if(is!=null){
					try{
						is.close();
					}catch(IOException e){
					}
				}
				if(conn!=null){
					conn.disconnect();
				}
			}
			
		}
		
	}
	/**
	 * 提示框（取消、分享、保存）
	 */
	public Dialog showAlert(Context context) {
		final Dialog dialog = new Dialog(context, R.style.MMTheme_DataSheet);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.myqr_more, null);
		layout.setMinimumHeight(10000);
		my_cancel=(Button)layout.findViewById(R.id.qr_my_cancel);
		my_qrcode=(Button)layout.findViewById(R.id.qr_my_savecamera);
		my_share=(Button)layout.findViewById(R.id.qr_my_share);
		// 设置显示位置
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		// With BOTTOM gravity the sheet is anchored to the screen's lower edge, and x and y become
		// offsets from that edge.
		lp.gravity = Gravity.BOTTOM;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(layout);
		dialog.show();
		//为三个选择项设置监听
		moreListener mListener=new moreListener(dialog);
		my_cancel.setOnClickListener(mListener);
		my_share.setOnClickListener(mListener);
		my_qrcode.setOnClickListener(mListener);
		return dialog;
	}
	/**
	 * 点“取消”，“分享”， “存到相册”的监听
	 */
	class moreListener implements View.OnClickListener{
		/**
		 * The dialog this listener dismisses once any of the three buttons is handled.
		 */
		Dialog dialog=null;
		public moreListener(Dialog dialog){
			this.dialog=dialog;
		}
		@Override
		public void onClick(View v) {
			
			// Every case falls through to dismissing the dialog, so cancel needs no action of its
			// own.
			switch (v.getId()) {
			case R.id.qr_my_cancel:
				break;
			case R.id.qr_my_share:
				Toast.makeText(QrImageActivity.this, "分享", 1).show();
				break;
			case R.id.qr_my_savecamera:
				try {
					Drawable drawable = qr_image.getDrawable();
					// Before the download finishes, or after it fails, the view may hold no
					// drawable or a non-bitmap one. That gives null here and the failure toast.
					Bitmap bitmap = (drawable instanceof BitmapDrawable) ? ((BitmapDrawable) drawable).getBitmap() : null;
					//将下载的图片存入SD卡 
					if (bitmap != null) {
						saveBitmap(bitmap);
					} else {
						Toast.makeText(QrImageActivity.this, "保存失败，请重新保存", 1).show();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}
			//隐藏dialog
			dialog.dismiss();
		}
		
	}
	/**
	 * saveBitmap保存至SD卡
	 */
	 public void saveBitmap(Bitmap b) throws IOException{
		 // Writing is attempted only when external storage is mounted; any other state gets the
		 // unavailable toast.
		 if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
		        String fileUrl = Environment.getExternalStorageDirectory()+ "/DCIM/Camera/"; 
		        File file = new File(fileUrl);
		        if (!file.exists()) {
		               System.out.println("无此文件夹");
		               // mkdir creates only the last folder. If its parent is also absent, opening
		               // the file below throws FileNotFoundException and shows the failure toast.
		               file.mkdir();
		        }
		        // The 14-digit yyyyMMddHHmmss stamp gives one name per second, so a second save
		        // within the same second overwrites the first. File's path normalisation drops the
		        // trailing "/".
		        File f = new File(fileUrl + "haoxunqr"+getCharacterAndNumber()+".jpg" +"/");
		        System.out.println(fileUrl.toString());
		        try{
		        	FileOutputStream fos=new FileOutputStream(f);
		        	boolean saved;
		        	// The inner finally closes the stream even if compress or flush throws. The
		        	// outer catches then turn the error into a toast.
		        	try{
		        		// PNG is lossless, so the quality value 70 is ignored by the compressor.
		        		saved=b.compress(Bitmap.CompressFormat.PNG, 70, fos);
		        		fos.flush();
		        	}finally{
		        		fos.close();
		        	}
		        	// compress returns false when the bitmap could not be written, which gets the
		        	// same failure toast as an exception.
		        	if(saved){
		        	 Toast.makeText(this,  "图片已保存到/sdcard/DCIM/Camera/", 1).show();
		        	}else{
		        		Toast.makeText(this, "保存失败，请重新保存", 1).show();
		        	}
		        }catch(FileNotFoundException e){
		        	Toast.makeText(this, "保存失败，请重新保存", 1).show();
		        } catch (IOException e) {
		        	Toast.makeText(this, "保存失败，请重新保存", 1).show();
				}
	 }else{
		 Toast.makeText(this, "SD卡不可用或不存在", 1).show();
	 }
	   
	    
	 }
	 /**
	  * 以当前时间生成图片文件名的一部分
	  */
	 public static String getCharacterAndNumber() {  
		 // Uses local time with zero-padded fields, so the result is always 14 digits.
		 SimpleDateFormat   formatter   =   new   SimpleDateFormat   ("yyyyMMddHHmmss");     
	     Date   curDate   =   new   Date(System.currentTimeMillis());   
	     String   str   =   formatter.format(curDate); 
	     return str;  
	    }  
}
