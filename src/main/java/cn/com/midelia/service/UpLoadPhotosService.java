/*
 * Uploads a chat picture in the background and, when the server accepts it, passes the returned
 * URL and MD5 to the peer or group and records the sent picture locally. Each start request copies
 * its extras into service fields and starts an UpLoadThread, which snapshots those fields when it
 * is constructed. The thread fills the login key into the upload URL and calls upLoadPhoto, which
 * retries up to three attempts with one-second pauses. On success it writes the chat record,
 * updates the recent-contact list and broadcasts the send result.
 */
package cn.com.midelia.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.widget.Toast;

import cn.com.midelia.bean.RecentlyEntity;
import cn.com.midelia.bean.UpFile;
import cn.com.midelia.databases.FriendChatRecord;
import cn.com.midelia.databases.GroupChatRecord;
import cn.com.midelia.databases.constants.FocuConstants;
import cn.com.midelia.databases.utils.FriendChatRecordDaoHelper;
import cn.com.midelia.databases.utils.GroupChatRecordDaoHelper;
import cn.com.midelia.db.DB;
import cn.com.midelia.im.protocol.friend.CustomFaceUrlProtocol;
import cn.com.midelia.im.protocol.group.GroupCustomFaceUrlProtocol;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.receiver.SendReceiver;
import cn.com.midelia.socket.HttpUpBySocket;
import cn.com.midelia.util.ShareDataUtils;

import java.util.Date;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadPhotosService extends Service {
	/**
	 * These fields hold the values from the latest start request only; each upload thread copies
	 * them at construction, so a later request does not change an upload already running.
	 */
	private int friend_id = 0;
	private String friend_name = null;
	private String time = null;
	private int sex = 0 ;
	private int userId = -1;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The current user id is read once per service instance and used as sender and owner in
		// every stored record.
		userId = ShareDataUtils.getSharedIntData(this,"_userId");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if( !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			Toast.makeText(getApplication().getApplicationContext(), "没有SD卡", Toast.LENGTH_SHORT).show();
		}else
		{
			try{
				if (intent != null && intent.getExtras() != null) {
					Bundle bundle =intent.getExtras();
					// The extras keys must match these exact spellings, including "stauts" and
					// "freind_name", or the values come back as defaults.
					UpFile upFile = (UpFile)bundle.getParcelable("key");
					String path = bundle.getString("path");
					int stauts = bundle.getInt("stauts");
					friend_id = bundle.getInt("friend_id");
					friend_name= bundle.getString("freind_name");
					time = bundle.getString("time");
					sex = bundle.getInt("sex");
					UpLoadThread upthread = new UpLoadThread(upFile,stauts,path);
					Thread thread = new Thread(upthread);
					thread.start();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private class UpLoadThread implements Runnable
	{
		private UpFile upFile;
		private int stauts;
		private String pictruepath;
		/**
		 * Field initializers run inside the constructor, so these copies are taken on the thread
		 * that calls onStartCommand, before the new thread starts.
		 */
		private final int friend_id = UpLoadPhotosService.this.friend_id;
		private final String friend_name = UpLoadPhotosService.this.friend_name;
		private final String time = UpLoadPhotosService.this.time;
		private final int sex = UpLoadPhotosService.this.sex;
		
		public UpLoadThread(UpFile upFile,int stauts,String pictruepath)
		{
			this.upFile = upFile;
			this.stauts = stauts;
			this.pictruepath = pictruepath;
		}

		@Override
		public void run() {
			String upLoadFile_Url = ShareDataUtils.getSharedStringData(getApplication().getApplicationContext(), "_requestHtmlUrl")+"isomery/pc/upload/pc.invoke.uploadFace.action?UNIFIED_LOGIN_KEY=<%ME_UnifiedLogin%>";
			// The placeholder is swapped for the stored unified login value before any attempt is
			// made.
			if(upLoadFile_Url.lastIndexOf("<%ME_UnifiedLogin%>")!=-1){
				upLoadFile_Url = upLoadFile_Url.replace("<%ME_UnifiedLogin%>",ShareDataUtils.getSharedStringData(getApplication().getApplicationContext(), "_userUnifiedLogin"));
			}
			upLoadPhoto(upLoadFile_Url,0);
		}
		
		private void upLoadPhoto(String upLoadFile_Url,int requestCount)
		{
			// Attempts use counts 0, 1 and 2, so the third failure leads to the call with count 3,
			// which only broadcasts a failure toast.
			if(requestCount>=3)
			{
				SendReceiver.BroadcastMessageToast("图片上传失败..");
			}else{
				
				String resultup2 = null;
				try {
					// An exception from the upload leaves resultup2 null, which is handled below
					// as a failed attempt and retried.
					resultup2 = HttpUpBySocket.uploadPhotoPost(upLoadFile_Url, upFile.getPath(),upFile.getIndex());
				} catch (Exception e) {
					
				}				
				System.out.println(" resultup2 == "+resultup2);
				if (resultup2 != null) {
						try {
							JSONObject json=null;
							int receiveId;
							// Uploads addressed to MYDEVICES_ID are sent to the current user's own
							// id.
							if(upFile.getFile_id()==FocuConstants.MYDEVICES_ID.intValue())
							{
								receiveId = userId;
							}else
							{
								receiveId = upFile.getFile_id();
							}
							JSONArray jsonArray = new JSONArray(resultup2);
							// The loop keeps only the last element of the response array, so
							// success and url are read from that element.
							for(int i=0;i<jsonArray.length();i++){
								 json = jsonArray.getJSONObject(i);
							}
							if (json.getBoolean("success")) {
								// stauts selects the channel: 1 sends the friend protocol and
								// stores a friend chat record, 2 sends the group protocol and
								// stores a group record; any other value sends and stores nothing
								// but still updates the recent list below.
								switch (stauts) {
									case 1:
										CustomFaceUrlProtocol customFaceUrlProtocol = new CustomFaceUrlProtocol();				
										JSONObject jsonObjectFriend = new JSONObject();
										jsonObjectFriend.put("MD5", upFile.getMd5());
										jsonObjectFriend.put("URL", json.getString("url"));
										customFaceUrlProtocol.setReceID(receiveId);
										customFaceUrlProtocol.setMd5Url(jsonObjectFriend.toString());
										ManageConfig.getInstance().CLIENT.sendCustomFaceUrl(customFaceUrlProtocol);
										FriendChatRecordDaoHelper.insert(new FriendChatRecord(null,userId,friend_id,friend_name,pictruepath,FocuConstants.MESSAGE_TYPE_PICTURE,true,
												"","","",0l,0,false,false,"","",0,new Date()));
										break;
									case 2:
										GroupCustomFaceUrlProtocol groupCustomFaceUrlProtocol = new GroupCustomFaceUrlProtocol();
										JSONObject jsonObjectTmp = new JSONObject();
										jsonObjectTmp.put("MD5", upFile.getMd5());
										jsonObjectTmp.put("URL", json.getString("url"));
										groupCustomFaceUrlProtocol.setGroupID(receiveId);
										groupCustomFaceUrlProtocol.setMd5Url(jsonObjectTmp.toString());
										ManageConfig.getInstance().CLIENT.sendGroupCustomFaceUrl(groupCustomFaceUrlProtocol);
										GroupChatRecord groupChatRecord=new GroupChatRecord(null,userId,friend_id,userId,
												ShareDataUtils.getSharedIntData(getApplicationContext(), "_userSex",0),ShareDataUtils.getSharedStringData(getApplicationContext(), "_userName"),
												ShareDataUtils.getSharedStringData(getApplicationContext(), "_userloginNumner"),pictruepath,FocuConstants.MESSAGE_TYPE_PICTURE,true,"",0,"","","",0,new Date());
										GroupChatRecordDaoHelper.insert(groupChatRecord);
										break;
								}
								// A friend_id of -1 skips the recent-contact update; otherwise an
								// existing entry for this user, contact and type is reused, or a
								// new one is built with the snapshot sex.
								if (friend_id!=-1) {
									RecentlyEntity entity = DB.getInstance(UpLoadPhotosService.this).selectRecently(userId,friend_id, stauts);
									if (entity==null) {
										entity = new RecentlyEntity();
										entity.recently_id = friend_id;
										entity.recently_type = stauts;
										entity.recently_sex = sex;
									}
									// A blank friend name keeps the nickname already stored on an
									// existing entry.
									if (StringUtils.isNotBlank(friend_name)) {
										entity.recently_nickname=friend_name;
									}
									entity.recently_size=0;
									entity.recently_date=time;
									entity.recently_msgcontent = "图片";
									entity.timelong = System.currentTimeMillis();
									DB.getInstance(UpLoadPhotosService.this).insertRecently(userId,entity);
									SendReceiver.broadcastRecentlyChange();
								}
								// The send-picture broadcast carries status 2 together with the
								// local picture path.
								SendReceiver.BroadcastSendPictrue(pictruepath, stauts,2,"");
								// Clearing the path and status afterwards means this thread cannot
								// report the same picture again.
								pictruepath=null;
								stauts=0;
								
							}else{
								try {
									// A response whose success flag is false waits one second and
									// retries with the next count.
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								upLoadPhoto(upLoadFile_Url,requestCount+1);
							}
						} catch (JSONException e) {
							// A response that cannot be parsed as JSON is printed and is not
							// retried.
							e.printStackTrace();
						}
					
				}else
				{
					
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					upLoadPhoto(upLoadFile_Url,requestCount+1);	
				}
			}
		}
		
	}

	
}
