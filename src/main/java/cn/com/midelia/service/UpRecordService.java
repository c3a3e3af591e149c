/*
 * Uploads a recorded audio file in the background and, once the server answers with a file URL,
 * sends a chat message pointing at that URL and refreshes the recent-contacts entry. Each start
 * command reads the file, transfer type and chat details from the intent extras and runs one
 * upload on a new thread. The HTTP callback either retries the upload or parses the reply, builds
 * the message and writes the recent record. When external storage is not mounted only a toast is
 * shown.
 */
package cn.com.midelia.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.widget.Toast;

import cn.com.midelia.bean.RecentlyEntity;
import cn.com.midelia.bean.UpFile;
import cn.com.midelia.db.DB;
import cn.com.midelia.im.protocol.chat.AudioRecordChatProtocol;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.receiver.SendReceiver;
import cn.com.midelia.util.HttpRequestUtil;
import cn.com.midelia.util.Network;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.util.TimeUtils;
import cn.com.midelia.util.Util;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class UpRecordService extends Service {
	private static final String Tag = "UpRecordService";
	private static boolean flag=true;
	/**
	 * Each start command overwrites these three fields, and each upload copies them when it is
	 * created, so its callback uses the values of its own start.
	 */
	private int sex=-1;
	private String chatObjectName=null;
	private int speechTme=-1;

	/**
	 * Returning null means the service can only be started, never bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Resets the shared fields to their unset values; uploads already running keep the copies
		// they took at construction.
		try {
			sex=-1;
			chatObjectName=null;
			speechTme=-1;
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			Runtime.getRuntime().gc();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Without mounted external storage the request is dropped after the toast and no upload
		// starts.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(getApplication().getApplicationContext(), "没有SD卡", Toast.LENGTH_SHORT).show();
		}else{
			try {
				// A null intent or missing extras bundle throws here and is caught below, so no
				// upload starts; absent int extras read as 0.
				Bundle bundle=intent.getExtras();
				UpFile obj=bundle.getParcelable("key");
				int stauts=bundle.getInt("stauts");
				// These fields must be set before the runnable is built, because its field
				// initializers copy them at construction.
				sex=bundle.getInt("sex");
				chatObjectName=bundle.getString("chatObjectName");
				speechTme=bundle.getInt("speechTime");
				// Every start gets its own thread, so several uploads can run at the same time.
				UpLoadThread upload=new UpLoadThread(obj,stauts);
				Thread thread=new Thread(upload);
				thread.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	
	private class UpLoadThread implements Runnable{
		private UpFile upFile;
		private int stauts;
		/**
		 * Runs during construction inside onStartCommand, capturing this start's values before a
		 * later start overwrites the service fields.
		 */
		private final int sex=UpRecordService.this.sex;
		private final String chatObjectName=UpRecordService.this.chatObjectName;
		private final int speechTme=UpRecordService.this.speechTme;
		public UpLoadThread(UpFile upFile,int stauts){
			this.upFile=upFile;
			this.stauts=stauts;
		}
		@Override
		public void run() {
			// Each placeholder in the template is replaced only if present; the receiver slot is
			// filled from the file's id field.
			String upLoadFile_Url=ShareDataUtils.getSharedStringData(getApplication().getApplicationContext(), "_requestHtmlUrl")+"isomery/pc/upload/pc.invoke.uploadOfflineFile.action?UNIFIED_LOGIN_KEY=<%ME_UnifiedLogin%>&Receiver=<%Friend_Id%>&FileName=<%File_Name%>";
			if(upLoadFile_Url.lastIndexOf("<%ME_UnifiedLogin%>")!=-1){
				upLoadFile_Url=upLoadFile_Url.replace("<%ME_UnifiedLogin%>", ShareDataUtils.getSharedStringData(getApplication().getApplicationContext(), "_userUnifiedLogin"));
			}
			if(upLoadFile_Url.lastIndexOf("<%Friend_Id%>")!=-1){
				upLoadFile_Url=upLoadFile_Url.replace("<%Friend_Id%>", String.valueOf(upFile.getFile_id()));
			}
			if(upLoadFile_Url.lastIndexOf("<%File_Size%>")!=-1){
				upLoadFile_Url=upLoadFile_Url.replace("<%File_Size%>", String.valueOf(upFile.getFile_size()));
			}
			if(upLoadFile_Url.lastIndexOf("<%File_Name%>")!=-1){
				upLoadFile_Url=upLoadFile_Url.replace("<%File_Name%>", upFile.getName());
			}
			// The first attempt is counted as 0.
			upLoadRecord(upLoadFile_Url,0);
		}
		
		private void upLoadRecord(final String upLoadFile_Url,final int requestCount){
			final Context context=UpRecordService.this.getApplicationContext();
			try {
					// If the file cannot be opened, the exception is caught below, no callback
					// runs and nothing is sent.
					HttpRequestUtil.upLoad(context, new File(upFile.getPath()), upLoadFile_Url,
							new AsyncHttpResponseHandler() {
						
								@Override
								public void onFailure(Throwable error,
										 String content) {
									Util.SystemToPrintln(Tag, "onFailure.uploadFile_Url="+upLoadFile_Url, 2);
									Util.SystemToPrintln(Tag, "onFailure.resultup2="+content, 2);
									
									// Retries only while the count is below 3 and a network is
									// available, so at most four attempts: 0 fails, then 1, 2, 3,
									// and a failure at 3 stops silently. The one-second sleep
									// blocks the callback's thread.
									if(requestCount<3){
										if(Network.checkNetWork(context)){
											try {
												Thread.sleep(1000);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
											upLoadRecord(upLoadFile_Url,requestCount+1);
										}
									}
								}
								@Override
								public void onSuccess(String content) {
									Util.SystemToPrintln(Tag, "onSuccess.uploadFile_Url="+upLoadFile_Url, 2);
									Util.SystemToPrintln(Tag, "onSuccess.resultup2="+content, 2);
									JSONObject dataObj=null;
									boolean success=false;
									String fileUrl="";
									//返回结果可能是JSON数组，也可能是单个JSON对象
									
									try {
										JSONArray dataArry=new JSONArray(content);
										if (dataArry.length()>0) {
											dataObj=dataArry.getJSONObject(0);
										}else{
											dataObj=new JSONObject(content);
										}
									} catch (Exception e) {
										try {
											dataObj=new JSONObject(content);
										} catch (Exception e2) {
											dataObj=null;
										}
									}
									
									if(null!=dataObj){
										// A read error keeps whatever was already set, so success
										// stays false and fileUrl empty by default.
										try {
											if(dataObj.has("success"))
												success=dataObj.getBoolean("success");
											if(dataObj.has("url")){
												fileUrl=dataObj.getString("url");
											}
										} catch (Exception e) {
										}
									}
									// Nothing is sent unless the reply says success and carries a
									// non-blank URL; any other reply is ignored.
									if(success&&StringUtils.isNotBlank(fileUrl))
									{
										String send_time=TimeUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss");
										String sendername=ShareDataUtils.getSharedStringData(context, "_userName");
										int senderid=ShareDataUtils.getSharedIntData(context,"_userId");
										String senderLoginNumber=ShareDataUtils.getSharedStringData(context,"_userloginNumner");
										AudioRecordChatProtocol listen=new AudioRecordChatProtocol();
										listen.setUserID(senderid);
										// Falls back to the stored login number when the user name
										// is blank.
										if (StringUtils.isNotBlank(sendername)) {
											listen.setDisplayName(sendername);
										}else{
											listen.setDisplayName(senderLoginNumber);
										}
										listen.setFriendID(upFile.getFile_id());
										listen.setTransType(stauts);
										listen.setFileName(upFile.getName());
										listen.setFileUrl(fileUrl);
										listen.setSendTime(send_time);
										// The file size is cast to int for the message.
										listen.setFileSize((int) upFile.getFile_size());
										listen.setSoundDuration(speechTme);
										listen.setSendsex(sex);
										
										ManageConfig.CLIENT.sendRecordFile(listen);
										
										//返回列表添加最近联系人
										RecentlyEntity recentlyEntity = DB.getInstance(context).selectRecently(senderid, upFile.getFile_id(), stauts);
										if(recentlyEntity==null){
											recentlyEntity=new RecentlyEntity();
											recentlyEntity.recently_id = upFile.getFile_id();
											recentlyEntity.recently_sex = sex;
											recentlyEntity.recently_type=stauts;
											recentlyEntity.recently_nickname = chatObjectName;
										}
										recentlyEntity.timelong= System.currentTimeMillis();
										recentlyEntity.recently_date=send_time;
										recentlyEntity.recently_size=0;
										recentlyEntity.recently_msgcontent="语音信息@#$%^&**((*&^*^%$%$@";
										
										// Written before the broadcast so listeners that reload
										// recent contacts see the new entry.
										DB.getInstance(context).insertRecently(senderid, recentlyEntity);
										SendReceiver.broadcastRecentlyChange();
									}
								}
							});
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
		}
	}
}
