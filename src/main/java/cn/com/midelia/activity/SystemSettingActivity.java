/*
 * Settings screen that sends each tapped row to a destination: two rows open web pages through
 * Util.openBrowser after a connectivity check, three start other activities, and two ask for
 * confirmation before clearing local data in the background. onCreate reads the stored user id and
 * name, which the click listener and DeleteChatTask use later. Both clearing tasks share one
 * ProgressDialog field. Whichever task runs first creates it, and it is shown while that task's
 * work runs. An audio-playback checkbox mirrors the "_audioPlay" shared preference in both
 * directions.
 */
package cn.com.midelia.activity;

import java.io.File;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.midelia.base.BaseActivity;
import cn.com.midelia.databases.utils.DownFileDaoHelper;
import cn.com.midelia.databases.utils.FriendChatRecordDaoHelper;
import cn.com.midelia.databases.utils.GroupChatRecordDaoHelper;
import cn.com.midelia.receiver.SendReceiver;
import cn.com.midelia.util.AddressReplace;
import cn.com.midelia.util.FileUtils;
import cn.com.midelia.util.Network;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.util.ToastUtils;
import cn.com.midelia.util.Util;
import cn.com.midelia.widget.FocuAlertDialog;

/**
 * The suppression covers the deprecated ProgressDialog and AsyncTask APIs used below.
 */
@SuppressWarnings("deprecation")
public class SystemSettingActivity extends BaseActivity   { 
	private TextView toptitle;	
	private RelativeLayout authentication_settingsLayout;
	private RelativeLayout change_passwordlayout;
	private RelativeLayout sound_vibrationlayout;
	private RelativeLayout clearfiles_relativelayout;
	private RelativeLayout clearchat_relativelayout;
	private RelativeLayout group_message_settings;
	private RelativeLayout shareFriendLayout;
	private ProgressDialog progressDialog;
	/**
	 * Login name from the shared data key "_userName", passed to each browser page the listener
	 * opens.
	 */
	private String userName;
	/**
	 * Stored user id; DeleteChatTask deletes the group and friend chat records for this id.
	 */
	private int userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_setting);	
		
		// Both values are read only here, so later changes to the shared data are not seen until
		// the activity is created again.
		userId = ShareDataUtils.getSharedIntData(this, "_userId");
		userName = ShareDataUtils.getSharedStringData(this, "_userName");
		// Fallback title, replaced by the "title" extra whenever an intent is present.
		String title = "标题太帅，无法显示";
		if(getIntent() !=null){
			title = getIntent().getStringExtra("title");
		}
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.top_backlinearlayout);
		ImageButton backImageButton = (ImageButton) findViewById(R.id.top_imagebutton);
		// The back row and the back button both just finish the activity, returning to whatever
		// started it.
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v){
				finish();
			}
		});
		
		backImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		toptitle = (TextView) findViewById(R.id.top_title);
		toptitle.setText(title);		
	   		
		authentication_settingsLayout = (RelativeLayout) findViewById(R.id.authentication_settings);
		change_passwordlayout = (RelativeLayout) findViewById(R.id.change_password);
		sound_vibrationlayout = (RelativeLayout) findViewById(R.id.sound_vibration);
		group_message_settings = (RelativeLayout) findViewById(R.id.group_message_settings);
		clearfiles_relativelayout = (RelativeLayout) findViewById(R.id.clearfiles_relativelayout);
		clearchat_relativelayout =(RelativeLayout) findViewById(R.id.clearchat_relativelayout);
		shareFriendLayout = (RelativeLayout) findViewById(R.id.sharefriend);
		
		// One listener instance serves all seven rows and holds the two confirmation dialogs, so
		// each dialog is built once and reused on later taps.
		MySetingOnClickListener myoncListener = new MySetingOnClickListener();
		authentication_settingsLayout.setOnClickListener(myoncListener);
		change_passwordlayout.setOnClickListener(myoncListener);
		sound_vibrationlayout.setOnClickListener(myoncListener);
		group_message_settings.setOnClickListener(myoncListener);
		clearchat_relativelayout.setOnClickListener(myoncListener);
		clearfiles_relativelayout.setOnClickListener(myoncListener);
		shareFriendLayout.setOnClickListener(myoncListener);
		
		CheckBox _AudioPlayCheckBox = (CheckBox) findViewById(R.id.audioplay_checkbox);
		// The null check lets the layout leave the checkbox out.
		if(_AudioPlayCheckBox !=null){
			// The listener is attached before setChecked below, so restoring the stored state
			// fires it once and writes the same value back.
			_AudioPlayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					ShareDataUtils.setSharedBooleanData(SystemSettingActivity.this, "_audioPlay", isChecked);
				}
			});
			boolean tempCheck = ShareDataUtils.getSharedBooleanData(this, "_audioPlay");
			_AudioPlayCheckBox.setChecked(tempCheck);
		}
	}

	/**
	 * Dispatches on the clicked view's id; the two clearing branches keep their dialogs in the
	 * fields below.
	 */
	private class MySetingOnClickListener implements View.OnClickListener{

		private AlertDialog clearfDialog;
		private AlertDialog clearcDialog;
		
		@Override
		public void onClick(View v) {
			String loingName = userName;
			int id = v.getId();
			if(id == R.id.authentication_settings){
				// Web pages need the network; when offline, checkNetwork shows a toast and nothing
				// is opened. The page address is looked up by the key
				// "M_CHANGE_SELF_VALIDATE_CONFIG", and the page title comes from a string
				// resource.
				if(checkNetwork()){
				Util.openBrowser(AddressReplace.selectHtmlAddress(SystemSettingActivity.this, "M_CHANGE_SELF_VALIDATE_CONFIG"), SystemSettingActivity.this, null,
						loingName, SystemSettingActivity.this.getString(ResourceUtils
								.getStringId(SystemSettingActivity.this,
										"focu_html_title_validate")), 0, -1, false);
				}
			}else if(id == R.id.change_password){
				// Same flow as the row above, with the address key "M_CHANGE_PASSWORD" and the
				// change-password title resource.
				if(checkNetwork()){
				Util.openBrowser(AddressReplace.selectHtmlAddress(SystemSettingActivity.this, "M_CHANGE_PASSWORD"), SystemSettingActivity.this, null,
						loingName, SystemSettingActivity.this.getString(ResourceUtils
								.getStringId(SystemSettingActivity.this,
										"focu_html_title_changepassword")), 0, -1, false);
				}
			}else if(id == R.id.sound_vibration){
				// The started screen receives its title in the "title" extra.
				Intent intent2 = new Intent(SystemSettingActivity.this, SoundVibrationActivity.class);
				intent2.putExtra("title", "声音与振动");
				startActivity(intent2);
			}else if(id == R.id.sharefriend){
				Intent intent = new Intent(SystemSettingActivity.this, TwoDimensionCodeActivity.class);
				intent.putExtra("title", "推荐给好友");
				startActivity(intent);
			}else if(id==R.id.qiehuan_zhanghao || id==R.id.setting_button){
				// nothing to do for these
			}else if(id==R.id.group_message_settings){
				Intent intent3 = new Intent(SystemSettingActivity.this, GroupMessageSiteActivity.class);
				startActivity(intent3);
			}else if(id == R.id.clearfiles_relativelayout){
				// The row stays unclickable while the confirmation is open and is made clickable
				// again by either dialog button.
				v.setClickable(false);
				 // The dialog is built on the first tap. The anonymous subclass captures v, which
				 // is always this same row because only this branch uses clearfDialog.
				 if(clearfDialog ==null){
					 clearfDialog = new FocuAlertDialog(SystemSettingActivity.this, "清空本地下载文件缓存?"){
						 protected void okButton(){
							 v.setClickable(true);
							 //文件清空任务
							 new DeleteFileTask(SystemSettingActivity.this).execute(new Void[0]);
						 };
						 protected void cancleButton(){
							 v.setClickable(true);
						 };
					 }.create();				
				 }
				 clearfDialog.show();
			}else if(id == R.id.clearchat_relativelayout){
				// Same confirm-then-run pattern as the file branch, using clearcDialog and
				// DeleteChatTask.
				v.setClickable(false);
				 //清空本地聊天记录
				if(clearcDialog == null){
					clearcDialog = new FocuAlertDialog(SystemSettingActivity.this, "清空所有聊天记录?"){
						 protected void okButton(){
							 v.setClickable(true);
							 //数据库聊天记录清空
							 new DeleteChatTask(SystemSettingActivity.this).execute(new Void[0]);
						 };
						 protected void cancleButton(){
							 v.setClickable(true);
						 };
					 }.create();
				}
				clearcDialog.show();
			}else if(id ==R.id.call_relativelayout){
				SystemSettingActivity.this.startActivity(new Intent(SystemSettingActivity.this,CallActivity.class));
			}
		}
	}
	
	/**
	 * Deletes the current user's group and friend chat records in the background, then shows a
	 * toast and calls SendReceiver.broadcastRecentlyChange().
	 */
	private class DeleteChatTask extends AsyncTask<Void, Void, Boolean>{

		private Context context;
		
		public DeleteChatTask(Context context){
			this.context = context;
		}
		
		@Override
		protected void onPreExecute() {
			// Created once and cached in the activity field, so either task reuses it.
			// setCancelable(false) keeps the user from dismissing it before the work finishes.
			if(progressDialog == null){
				progressDialog = new ProgressDialog(context);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    		progressDialog.setMessage("请稍后...");
	    		progressDialog.setCancelable(false);
			}
			if(progressDialog!=null && !progressDialog.isShowing()){
				progressDialog.show();
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Both deletes run on the worker thread; onPostExecute ignores the returned value and
			// always reports success.
			GroupChatRecordDaoHelper.delete(userId);
			FriendChatRecordDaoHelper.delete(userId);
			return null;
		}
		
		protected void onPostExecute(Boolean result) {
			if(progressDialog !=null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			ToastUtils.showShortToast(context,"清空本地聊天记录成功。");
			SendReceiver.broadcastRecentlyChange();
		}
	}

	/**
	 * Empties the local download directory in the background and, only if that succeeds, calls
	 * DownFileDaoHelper.delete().
	 */
	private class DeleteFileTask extends AsyncTask<Void, Void, Boolean>{

		private Context context;
		
		public DeleteFileTask(Context context){
			this.context = context;
		}
		
		@Override
		protected void onPreExecute() {
			if(progressDialog == null){
				progressDialog = new ProgressDialog(context);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	    		progressDialog.setMessage("请稍后...");
	    		progressDialog.setCancelable(false);
			}
			if(progressDialog!=null && !progressDialog.isShowing()){
				progressDialog.show();
			}
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// The directory name comes from the "init_dir" string resource, and
			// FileUtils.createDir turns it into the File that gets emptied.
			String fileCache = SystemSettingActivity.this.getString(ResourceUtils.getStringId(context, "init_dir"));
			FileUtils fileTool = new FileUtils(context);
			File f = fileTool.createDir(fileCache);
			// The boolean from deleteFiles decides which toast appears and whether
			// DownFileDaoHelper.delete() runs.
			boolean clear = FileUtils.deleteFiles(f, false);
			return clear;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if(progressDialog !=null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			// onPostExecute runs on the UI thread, so the download records are cleared there and
			// only after a successful wipe. A failure gets a long toast instead.
			if(result){
				DownFileDaoHelper.delete();
				ToastUtils.showShortToast(context,"清空本地下载文件成功.");
			}else{
				ToastUtils.showLongToast(context, "清空本地下载文件失败.");
			}
		}
	}
	
	/**
	 * When Network.checkNetWork reports no connection, shows the "network_not_error" string
	 * resource as a toast and returns false, and the caller then skips opening the page.
	 */
	private boolean checkNetwork(){
		if(!Network.checkNetWork(this)){
			ToastUtils.showShortToast(SystemSettingActivity.this, ResourceUtils
					.getStringId(SystemSettingActivity.this,
							"network_not_error"));
			return false;
		}else{
			return true;
		}
	}
}
