/*
 * Uploads a file handed over in a start intent, on a background thread, and reports the outcome
 * through broadcast toasts and the local upload table. onStartCommand copies the UpFile and the
 * chat context from the extras into fields, then starts an UpLoadThread, which copies userId and
 * chatType when it is built. Files in state 1 go out over a socket to a templated URL. Files in
 * state 0 go out through an async HTTP upload with at most three attempts; on success a one-to-one
 * or group offline-file message carrying the returned URL is sent through the shared client.
 * Failures toast and delete the file's upload record.
 */
package cn.com.midelia.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.widget.Toast;

import cn.com.midelia.bean.UpFile;
import cn.com.midelia.databases.HistoryMessage;
import cn.com.midelia.databases.utils.HistoryMessageDaoHelper;
import cn.com.midelia.db.DB;
import cn.com.midelia.im.protocol.group.GroupOfflinFileProtocol;
import cn.com.midelia.im.protocol.p2p.file.OfflineFileProtocol;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.receiver.SendReceiver;
import cn.com.midelia.socket.HttpUpBySocket;
import cn.com.midelia.util.HttpRequestUtil;
import cn.com.midelia.util.Network;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.util.TimeUtils;
import cn.com.midelia.util.Util;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLEncoder;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadResService extends Service{

	/**
	 * Log tag for every message in this service, including the inner runnable's.
	 */
	public static String Tag = "UpLoadResService";
	/**
	 * These fields are overwritten by each start command, so they hold the values of the most
	 * recent intent.
	 */
	private int chatObjectId = 0;   //当前聊天对象ID
	private String chatObjectName = null;   //当前聊天对象名称
	private int userId = 0;
	private int chatType = 0; //1:一对一 2:群

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound and only runs through start commands.
		return null;
	}



	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Without mounted external storage, only a toast is shown and no upload thread is started.
		if(!Environment.getExternalStorageState().equals
				(android.os.Environment.MEDIA_MOUNTED)){
			Toast.makeText(this, "没有SD卡", Toast.LENGTH_SHORT).show();
			return super.onStartCommand(intent, flags, startId);
		}
		Util.SystemToPrintln(Tag, "startservice_command", 2);
		UpFile upfile = null;
		int tempType = 0;
		// The default return value of onStartCommand makes the service sticky, and a sticky
		// restart can deliver a null intent, so nothing is uploaded in that case.
		if(intent == null || intent.getExtras()== null){
			return super.onStartCommand(intent, flags, startId);
		}
		Bundle bundle=intent.getExtras();       //得到传过来的bundle
		upfile = (UpFile)bundle.getParcelable("key");
		tempType = bundle.getInt("uploadtype");

		chatObjectId = bundle.getInt("chatObjectId");   //当前聊天对象ID
		chatObjectName = bundle.getString("chatObjectName");   //当前聊天对象名称

		chatType = bundle.getInt("chatType"); //1:一对一 2:群

		// userId and chatType must be set before the runnable is built, because its fields copy
		// them at construction.
		userId = ShareDataUtils.getSharedIntData(this, "_userId");   //userId
		// Each start command gets its own thread, so several uploads can run at once.
		UpLoadThread upLoadThread  = new UpLoadThread(upfile,tempType);
		Thread thread = new Thread(upLoadThread);
		thread.start();
		return super.onStartCommand(intent, flags, startId);
	}



	@Override
	public void onCreate() {
		super.onCreate();
		Util.SystemToPrintln(Tag, "create", 2);
	}



	@Override
	public void onDestroy() {
		Util.SystemToPrintln(Tag, "stopservice_file_up", 2);
		// Resetting the service fields does not affect uploads already in flight, since each
		// runnable keeps its own userId and chatType.
		try{
			chatObjectId = 0;   //当前聊天对象ID
			userId = 0;
			chatObjectName = null;
		}catch (Exception e) {
		}finally{
			Runtime.getRuntime().gc();
		}
		super.onDestroy();
	}

	/**
	 * 隐藏URL中的登录凭证, 用于日志输出
	 */
	private static String maskLoginKey(String url){
		if(url == null){
			return null;
		}
		// Hides the key up to the next '&' or the end of the URL, e.g.
		// "x.action?UNIFIED_LOGIN_KEY=abc&Receiver=5" is logged as
		// "x.action?UNIFIED_LOGIN_KEY=***&Receiver=5".
		return url.replaceAll("UNIFIED_LOGIN_KEY=[^&]*", "UNIFIED_LOGIN_KEY=***");
	}




	private class UpLoadThread implements Runnable{

		private UpFile upFile;
		private int tempType;  //1:发送
		/**
		 * Final copies taken when the runnable is built; the callbacks in upLoadRes read these,
		 * not the service fields, which later starts or onDestroy may change.
		 */
		private final int userId = UpLoadResService.this.userId;
		private final int chatType = UpLoadResService.this.chatType;
		/**
		 * This constructor leaves tempType at 0, so results use the generic upload wording rather
		 * than the send wording.
		 */
		public UpLoadThread(UpFile upFile){
			this.upFile = upFile;

		}

		public UpLoadThread(UpFile upFile,int type){
			this.upFile = upFile;
			this.tempType = type;
		}

		@Override
		public void run() {
			String uploadFile_Url = null;
			// State 1 fills the configured upload template with the file's id, name, directory,
			// size and MD5; unlike the state 0 path, the name is inserted without URL encoding.
			if(upFile.getState()==1){
				uploadFile_Url = ManageConfig.getInstance().uploadFile_Url;
				uploadFile_Url = uploadFile_Url.replace("<%Upload_FileId%>", String.valueOf(upFile.getFile_id()));
				uploadFile_Url = uploadFile_Url.replace("<%Upload_FileName%>", upFile.getName());
				uploadFile_Url = uploadFile_Url.replace("<%Dir_ID%>", String.valueOf(upFile.getDir()));
				uploadFile_Url = uploadFile_Url.replace("<%TotalSize%>", String.valueOf(upFile.getFile_size()));
				uploadFile_Url = uploadFile_Url.replace("<%Upload_MD5Key%>", upFile.getMd5());
				Util.SystemToPrintln(Tag, "uploadFile_Url="+uploadFile_Url, 2);

				String result = null;
				try {
					// Any exception leaves result null, which the else branch below treats as a
					// failed upload.
					result = HttpUpBySocket.uploadBySocket(uploadFile_Url, upFile.getPath(), upFile.getName(), upFile.getFile_size(),upFile.getFriend_name());
				} catch (Exception e) {
					e.printStackTrace();
				}

				Util.SystemToPrintln(Tag, "resultup1="+result, 2);
				// Three outcomes count as failure: a success flag of false, a body that is not
				// JSON, and no body. Each one toasts and deletes the file's upload record.
				if(result!=null){
					JSONObject jso;
					try {
						jso = new JSONObject(result);
						if(jso.getBoolean("success")){
							upFile.setFile_status(1);
							// Only a confirmed success stores the record, with file status 1.
							DB.getInstance(UpLoadResService.this).insertUpFile(userId, upFile);
							String temp = "文件上传成功.";
							SendReceiver.BroadcastMessageToast(temp);
						}else{
							String temp = "上传文件失败, 请稍候尝试重新上传..";
							if(tempType ==1){
								temp = "发送文件失败, 请稍候尝试重新发送..";
							}
							SendReceiver.BroadcastMessageToast(temp);
							DB.getInstance(ManageConfig.getInstance().loginActivity).deleteUpFile(userId, upFile.getName(), upFile.getPath());
						}
					} catch (JSONException e) {
						// A response that is not valid JSON is handled like a rejected upload.
						e.printStackTrace();
						String temp = "上传文件失败, 请稍候尝试重新上传..";
						if(tempType ==1){
							temp = "发送文件失败, 请稍候尝试重新发送..";
						}
						SendReceiver.BroadcastMessageToast(temp);
						DB.getInstance(ManageConfig.getInstance().loginActivity).deleteUpFile(userId, upFile.getName(), upFile.getPath());
					}
				}else{
					String temp = "上传文件失败, 请稍候尝试重新上传..";
					if(tempType ==1){
						temp = "发送文件失败, 请稍候尝试重新发送..";
					}
					SendReceiver.BroadcastMessageToast(temp);
					DB.getInstance(ManageConfig.getInstance().loginActivity).deleteUpFile(userId, upFile.getName(), upFile.getPath());
				}
			}else if(upFile.getState()==0){    //资料上传
				// State 0 builds the offline-file URL from the stored base address; for group
				// chats (chatType 2) it is replaced by the face-upload action, whose only
				// placeholder is the login key.
				uploadFile_Url = ShareDataUtils.getSharedStringData(getApplication().getApplicationContext(),"_requestHtmlUrl") 
						+ "isomery/pc/upload/pc.invoke.uploadOfflineFile.action?UNIFIED_LOGIN_KEY=<%ME_UnifiedLogin%>&Receiver=<%Friend_Id%>&FileName=<%File_Name%>";
				if(chatType == 2){
					uploadFile_Url = ShareDataUtils.getSharedStringData(getApplication().getApplicationContext(),"_requestHtmlUrl") 
							+"isomery/pc/upload/pc.invoke.uploadFace.action?UNIFIED_LOGIN_KEY=<%ME_UnifiedLogin%>";
				} 

				// Each replacement runs only if the chosen template contains that placeholder, so
				// the group URL gets just the login key filled in.
				if(uploadFile_Url.lastIndexOf("<%ME_UnifiedLogin%>")!=-1){
					uploadFile_Url = uploadFile_Url.replace("<%ME_UnifiedLogin%>", ShareDataUtils.getSharedStringData(getApplication().getApplicationContext(),"_userUnifiedLogin"));
				}
				if(uploadFile_Url.lastIndexOf("<%Friend_Id%>")!=-1){
					// The Receiver parameter takes the file_id, which the success handler also
					// sends as the friend or group id.
					uploadFile_Url = uploadFile_Url.replace("<%Friend_Id%>", String.valueOf(upFile.getFile_id()));
				}

				if(uploadFile_Url.lastIndexOf("<%File_Size%>")!=-1){
					uploadFile_Url = uploadFile_Url.replace("<%File_Size%>", String.valueOf(upFile.getFile_size()));
				}
				if(uploadFile_Url.lastIndexOf("<%File_Name%>")!=-1){
					String fileName = upFile.getName();
					try{
						// If encoding throws, the raw name is inserted instead.
						fileName = URLEncoder.encode(fileName, "UTF-8");
					}catch (Exception e) {
					}
					uploadFile_Url = uploadFile_Url.replace("<%File_Name%>", fileName);
				}

				// The first attempt is attempt 1; onFailure counts retries from here.
				upLoadRes(uploadFile_Url,1); 
			}
		}

		/**
		 * requestCount is the number of the current attempt; each retry calls this method again
		 * with the count plus one.
		 */
		private void upLoadRes(final String uploadFile_Url,final int requestCount) {
			final Context context = UpLoadResService.this;
			try {
				HttpRequestUtil.upLoad(context,new File(upFile.getPath()), uploadFile_Url,new AsyncHttpResponseHandler(){
					@Override
					public void onProgress(int bytesWritten, int totalSize) {
						// 上传进度，键与 LoadActivity 上传行相同（文件名+好友名）
						if (totalSize > 0) {
							// The percentage is computed in long because bytesWritten * 100 can
							// pass the int limit; e.g. 25,000,000 of 50,000,000 bytes gives 50.
							// The totalSize check avoids dividing by zero.
							SendReceiver.broadcastUpProgressResult((int) (bytesWritten * 100L / totalSize), upFile.getName() + upFile.getFriend_name());
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Util.SystemToPrintln(Tag, "onFailure.uploadFile_Url="+maskLoginKey(uploadFile_Url), 2);
						Util.SystemToPrintln(Tag, "onFailure.resultup2="+content, 2);
						// A retry happens only on attempts 1 and 2 with the network up, so there
						// are at most three attempts; with no network the upload fails at once.
						// The one-second sleep runs on the callback's thread.
						if(requestCount<3&&Network.checkNetWork(context)){
							try{
								Thread.sleep(1000);
							}catch(InterruptedException e){
								e.printStackTrace();;
							}
							upLoadRes(uploadFile_Url,requestCount+1);                    			
						}else{
							String temp = "上传文件失败, 请稍候尝试重新上传..";
							if(tempType ==1){
								temp = "发送文件失败, 请稍候尝试重新发送..";
							}
							SendReceiver.BroadcastMessageToast(temp);
							DB.getInstance(context).
							deleteUpFile(userId, upFile.getName(), upFile.getPath());
						}
					}

					@Override
					public void onSuccess(String content) {
						Util.SystemToPrintln(Tag, "onSuccess.uploadFile_Url="+maskLoginKey(uploadFile_Url), 2);
						Util.SystemToPrintln(Tag, "onSuccess.resultup2="+content, 2);
						JSONObject jsonObject = null;
						boolean suc = false;
						String url = "";
						try {
							// A JSON array body uses its first element, e.g.
							// [{"success":true,"url":"u"}]. A plain object fails the array parse
							// and is read in the catch. An empty array is parsed as an object,
							// fails again and leaves jsonObject null.
							JSONArray au = new JSONArray(content);
							if(au.length()>0){
								jsonObject = au.getJSONObject(0);
							}else{
								jsonObject = new JSONObject(content);
							}
						} catch (Exception e) {
							try {
								jsonObject = new JSONObject(content);
							} catch (Exception e2) {
								jsonObject =null;
							}
						}
						if(jsonObject != null){
							try {
								if(jsonObject.has("success")){
									suc = jsonObject.getBoolean("success");
								}
								if(jsonObject.has("url")){
									url = jsonObject.getString("url");
								}
							} catch (Exception e) {
							}
						}
						// Success needs both a true success flag and a non-blank url; missing keys
						// keep the defaults false and "".
						if(suc &&StringUtils.isNotBlank(url)){
							//上传成功,url
							String dateString = TimeUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss");  //"2013-05-12 12:00:00"
							upFile.setFile_status(1);
							DB.getInstance(context).insertUpFile(userId, upFile);
							String temp = "文件上传成功.";
							if(tempType ==1){
								temp = "发送文件成功";
							}
							SendReceiver.BroadcastMessageToast(temp);
							// The display name is the user name, or the login name if the user
							// name is blank.
							String userName = ShareDataUtils.getSharedStringData(context, "_userName");
							String loginName = ShareDataUtils.getSharedStringData(context, "_loginName");
							String sendName;
							if(StringUtils.isNotBlank(userName)){
								sendName = userName;
							}else{
								sendName = loginName;
							}
							// file_id is sent as the friend id for one-to-one chats and as the
							// group id for groups; any other chatType stores the record and toasts
							// but sends no message.
							switch (chatType) {
							case 1:  //一对一
								OfflineFileProtocol offlineFileProtocol = new OfflineFileProtocol();
								offlineFileProtocol.setUserID(userId);
								offlineFileProtocol.setDisplayName(sendName);
								offlineFileProtocol.setFriendID(upFile.getFile_id());
								offlineFileProtocol.setTransType(1);
								offlineFileProtocol.setFileName(upFile.getName());
								offlineFileProtocol.setFileUrl(url);
								offlineFileProtocol.setSendTime(dateString);
								offlineFileProtocol.setFileSize(upFile.getFile_size());
								ManageConfig.getInstance().CLIENT.sendOfflineFile(offlineFileProtocol);
								break;
							case 2: //群
								GroupOfflinFileProtocol groupOfflinFileProtocol = new GroupOfflinFileProtocol();
								groupOfflinFileProtocol.setSendID(userId);
								groupOfflinFileProtocol.setSendName(sendName);
								groupOfflinFileProtocol.setGroupID(upFile.getFile_id());
								groupOfflinFileProtocol.setFileName(upFile.getName());
								groupOfflinFileProtocol.setFileUrl(url);
								groupOfflinFileProtocol.setSendTime(dateString);
								groupOfflinFileProtocol.setFileSize((int)upFile.getFile_size());
								// Generates a new client id for this message and saves it as the
								// user's last group client id.
								groupOfflinFileProtocol.setClientId(getGroupClientId(userId));
								ManageConfig.getInstance().CLIENT.sendGroupOfflinFile(groupOfflinFileProtocol);
								break;
							default:
								break;
							}

						}else{
							String temp = "上传文件失败, 请稍候尝试重新上传..";
							if(tempType ==1){
								temp = "发送文件失败, 请稍候尝试重新发送..";
							}
							SendReceiver.BroadcastMessageToast(temp);
							DB.getInstance(context).
							deleteUpFile(userId, upFile.getName(), upFile.getPath());
						}
					}
				});
			}catch (FileNotFoundException e) {
				// A missing local file is only printed: no toast is sent and the upload record is
				// not deleted.
				e.printStackTrace();
			}
		}
	}

	private String getGroupClientId(){
		// Uses the service's current userId field rather than a runnable's copy.
		return getGroupClientId(userId);
	}

	private String getGroupClientId(int userId){
		// The id is the user id and the current milliseconds joined by an underscore, e.g. user 42
		// at 1234567890123 gives "42_1234567890123".
		String temp  = userId+"_"+System.currentTimeMillis();
		// Updates the user's existing history row, or inserts a new row with empty and zero
		// defaults if none exists, so the last group client id is stored either way.
		HistoryMessage hm = HistoryMessageDaoHelper.getHistoryMessageDao(userId);
		if(hm!=null){
			hm.setLastGroupclientId(temp);
			HistoryMessageDaoHelper.update(hm); //更新
		}else{//插入
			hm = new HistoryMessage(null,userId, "", 0l, temp, 0l);
			HistoryMessageDaoHelper.insert(hm);
		}
		return temp;
	}
}
