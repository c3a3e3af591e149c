package cn.com.midelia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import cn.com.midelia.R;
import cn.com.midelia.base.BaseActivity;
import cn.com.midelia.bean.ChatEntity;
import cn.com.midelia.bean.CorpEntity;
import cn.com.midelia.databases.FriendChatRecord;
import cn.com.midelia.databases.FriendInfo;
import cn.com.midelia.databases.GroupInfo;
import cn.com.midelia.databases.utils.FriendInfoDaoHelper;
import cn.com.midelia.databases.utils.GroupInfoDaoHelper;
import cn.com.midelia.db.DB;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.util.AddressReplace;
import cn.com.midelia.util.ImageUtils;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

@SuppressLint("NewApi")
public class ChatActivity extends BaseActivity{
	private Activity activityContext ;
	private EditText _ContentEditText = null ;
	private ArrayList<ChatEntity> mDataArraylist = new ArrayList<ChatEntity>();
	
	private ChatMsgViewAdapter adapter ;
	private String recently_nick ;
	private CorpEntity corpEntity = null;
	private GroupInfo groupInfo = null ;
	private TextView toptitle ;
	private final Handler handler = new Handler();
	private int chatType = -1;//1为O2O，2为GROUP
	private String path;
	private int institute = -1;
	
	private int userId = -1 ;
	
	private int otherId = -1 ;
	
	
	private FriendRemarkChangeReceiver friendRemarkChangeReceiver = new FriendRemarkChangeReceiver();
	
	private ChatChangeReceiver changeReceiver = new ChatChangeReceiver();
	
	private FriendUserDeleteReceiver friendUserDeleteReceiver = new FriendUserDeleteReceiver();
	
	private GroupsChangeReceiver groupsChangeReceiver = new GroupsChangeReceiver();
	private FriendMessageStateReceiver friendMessageStateReceiver = new FriendMessageStateReceiver();
	
	
	 /**
	  * Tapping our own id opens the personal page instead of the friend detail page.
	  */
	 public void selectFriend(int friendId) {
			
			if(friendId == userId){
				
				startActivity(new Intent(this, PersonalActivity.class));
				
			}else{
			Intent intent =new Intent();
			
			Bundle bundle = new Bundle();
			bundle.putSerializable("corpentity",corpEntity);
			bundle.putInt("friendId", friendId);
			bundle.putInt("institute", institute);
			FriendInfo tempFriendInfo = FriendInfoDaoHelper.getFriendInfo(userId,friendId);
			if(tempFriendInfo != null){
				int selfGroupId = tempFriendInfo.getFriendSelfGroupId();
				// isfriend is 1 when the stored group id is non-negative or exactly -5. Any other
				// value, or no stored record, gives 2.
				if(selfGroupId>=0 || selfGroupId == -5){
					
					bundle.putInt("isfriend", 1);
				}else{
					bundle.putInt("isfriend", 2);
					
				}
			}else{
				bundle.putInt("isfriend", 2);
			}
			intent.putExtras(bundle);
			intent.setClass(this,FriendDetailActivity.class);
			startActivity(intent);
			}
		}
	 
	public void selectGroup(int groupId){
		Intent intent = new Intent(this,GroupDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("groupinfo", groupInfo);
		bundle.putInt("groupid", groupId);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED so broadcasts from other
	 * apps never reach it. Older releases lack the three-argument overload and use the plain call.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
	       
	 private void registerFriendRemarkChangeReceiver(){
		  try{
		  registerAppReceiver(friendRemarkChangeReceiver, new IntentFilter("cn.com.midelia.dingdang.friendsuserremarkchange.result"));
		  }catch (Exception e) {
		  
		  }
	  }
	  
	  /**
	   * unregisterReceiver throws if the receiver is not registered. The empty catch keeps
	   * teardown harmless when registration failed or unregister runs twice. The other unregister
	   * helpers follow the same rule.
	   */
	  private void unregisterFriendRemarkChangeReceiver(){
		  try{
		  unregisterReceiver(friendRemarkChangeReceiver);
			  }catch (Exception e) {
		  
		  }
	  }
	  private void registerChatChangeReceiver(){
		  try{
		  registerAppReceiver(changeReceiver, new IntentFilter("cn.com.midelia.dingdang.chatchange.result"));
		  }catch (Exception e) {
		  
		  }
	  }
	  
	  
	  private void unregisterChatChangeReceiver(){
		  try{
		  unregisterReceiver(changeReceiver);
			  }catch (Exception e) {
				  
			  }
	  }
	  
	  private void registerFriendUserDeleteReceiver(){
		  try{
		  registerAppReceiver(friendUserDeleteReceiver, new IntentFilter("cn.com.midelia.dingdang.friendsuserdelete.result"));		  
		  }catch (Exception e) {
		  
		  }
	  }
	  
	  
	  private void unregisterFriendUserDeleteReceiver(){
		  try{
		  unregisterReceiver(friendUserDeleteReceiver);
			  }catch (Exception e) {
				  
			  }
	  }
	  private void registerGroupsChangeReceiver(){
		  try{
		  registerAppReceiver(groupsChangeReceiver, new IntentFilter("cn.com.midelia.dingdang.groupschange.result"));		  
		  }catch (Exception e) {
		  
		  }
	  }
	  private void unregisterGroupsChangeReceiver(){
		  try{
		  unregisterReceiver(groupsChangeReceiver);
			  }catch (Exception e) {
				  
			  }
	  }
	  private void registerFriendMessageStateReceiver(){
		  try {
			  registerAppReceiver(friendMessageStateReceiver , new IntentFilter("cn.com.midelia.haoxun.friendmessagestate.result"));
		} catch (Exception e) {
			
		}
	  }
	  private void unregisterFriendMessageStateReceiver(){
		  try {
			  unregisterReceiver(friendMessageStateReceiver);
		} catch (Exception e) {
		  		  
		  }
		}
	 
     /**
	  * 隐藏软键盘
	  */
	private void InputMethodManager() {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
        imm.hideSoftInputFromWindow(_ContentEditText.getWindowToken(),0);
	}
     /**
     * 打开聊天记录网页
     * @param v
     */
	public  void showOhterMessage(View v){
		// chatType 1 takes the one-to-one branch. Every other value is treated as a group chat.
		if(chatType == 1){
			if(corpEntity != null){
				String loginName = corpEntity.corp_name;
				
				Util.openBrowser(AddressReplace.selectHtmlAddress(activityContext, "M_VIEW_O2O_CHAT_LOGS"), activityContext, handler, loginName, "聊天记录", otherId, 0 ,false);
			}else{
				FriendInfo friendInfo = FriendInfoDaoHelper.getFriendInfo(userId, otherId);
				if(friendInfo != null){
					String loginName = friendInfo.getFriendLoginName();
				
					Util.openBrowser(AddressReplace.selectHtmlAddress(activityContext, "M_VIEW_O2O_CHAT_LOGS"), activityContext, handler, loginName, "聊天记录", otherId, 0 , false);
								
				}else{
					// The login name is resolved in order: the corp table with type 3, then the
					// in-memory corpSparseArray, then the temp corp table. The first non-null hit
					// wins.
					String loginName = "";
					
					CorpEntity tempCorp = DB.getInstance(activityContext).selectCorpEntity(userId,otherId, 3);
					
					if(tempCorp == null){
						tempCorp = ManageConfig.getInstance().corpSparseArray.get(otherId);
						
						if(tempCorp != null){
							// The entry found only in memory is copied to the temp table on a
							// background thread, so later lookups find it in the database.
							// Failures there are dropped silently and do not affect the browser
							// call below.
							final CorpEntity corp = tempCorp ;
							new Thread(new Runnable() {
								public void run() {
									try {
									
										if(corp != null){
											DB.getInstance(activityContext).insertTempCorpEntity(userId, corp);
										}
										
									}
									catch (Exception e) {
										
									}
								}

								
							}).start();	
						}else{
							tempCorp = DB.getInstance(activityContext).selectTempCorpEntity(userId,otherId, 3);
						}
					}
					if(tempCorp != null){
						loginName = tempCorp.corp_name;
					}
					
					
					// If every lookup leaves the name blank, no browser page is opened.
					if(StringUtils.isNotBlank(loginName)){

					Util.openBrowser(AddressReplace.selectHtmlAddress(activityContext, "M_VIEW_O2O_CHAT_LOGS"), activityContext, handler, loginName, "聊天记录", otherId, 0 , false);
					}
					}
			}
		}else{
			
			// groupInfo is loaded lazily and kept in the field, so later calls skip the database.
			// If it is still null, nothing is opened.
			if (groupInfo == null) {
				
				groupInfo = GroupInfoDaoHelper.getGroupInfo(userId, otherId);
 			
			}
			
			if (groupInfo != null) {
	
				Util.openBrowser(AddressReplace.selectHtmlAddress(activityContext, "M_VIEW_GROUP_CHAT_LOGS"), activityContext, handler, groupInfo.getGroupName(), "聊天记录", groupInfo.getGroupId().intValue(), 0, false);
			}	
		}	
	}

	/**
	 * Updates the delivery state of messages already on screen. Records are matched to list
	 * entries by database id.
	 */
	private class FriendMessageStateReceiver extends BroadcastReceiver {
	
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("state", "是否已经接收到状态");
			// A missing "records" extra is ignored, so a malformed broadcast cannot clear
			// anything.
			if(intent == null || intent.getSerializableExtra("records") == null){
				
				return;
				
			}
			List<FriendChatRecord> records = (List<FriendChatRecord>) intent.getSerializableExtra("records");
			if(records != null && records.size() > 0){
				
				boolean flag = false ;
				for (int i = 0; i < records.size(); i++) {
					
					FriendChatRecord record = records.get(i);
					
					long databaseId = record.getId();
					
					int statte = record.getMessageStatus();
					
					
					if(mDataArraylist != null){
						
						// The scan does not stop at the first hit. Every entry sharing the
						// database id gets the new state.
						for (int j = 0; j < mDataArraylist.size(); j++) {
							
							ChatEntity entity = mDataArraylist.get(j);
							
							
							if(entity.databaseId == databaseId){
								entity.messageState = statte ;
								flag = true ;
								
							}
						}
					}
					
				}
				
				
				// The list is redrawn only when at least one entry actually changed.
				if(flag){
					
					
					if(adapter != null){
						
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	private class GroupsChangeReceiver extends BroadcastReceiver{

		 @Override
		 public void onReceive(Context context, Intent intent) {
			 int groupId = intent.getIntExtra("groupid", -1);
			 
			 int operatetype = intent.getIntExtra("operatetype", -1);
				
			 // The chat closes only when all of these hold: it is a group chat, the broadcast
			 // names this group, and operatetype is 12. A missing groupid extra defaults to -1 and
			 // is ignored.
			 if(groupId != -1 && groupId == otherId && chatType == 2 && operatetype == 12){
				 activityContext.finish();
			 }
	
		 }
	 }

	private class FriendUserDeleteReceiver extends BroadcastReceiver{

		 @Override
		 public void onReceive(Context context, Intent intent) {
			 
			 int friendid = intent.getIntExtra("friendid", -1);
			 
			 // The chat closes only for a one-to-one chat with the friend named in the broadcast.
			 // A missing friendid defaults to -1 and is ignored.
			 if(friendid != -1 && friendid == otherId && chatType == 1){
				 activityContext.finish();
			 }
	
		 }
	 }

	private class ChatChangeReceiver extends BroadcastReceiver{

		 @Override
		 public void onReceive(Context context, Intent intent) {
			
			 // Any chat change reloads the whole conversation rather than patching single entries.
			 initData();
	
		 }
	 }

	private class FriendRemarkChangeReceiver extends BroadcastReceiver{

		 @Override
		 public void onReceive(Context context, Intent intent) {
			
			 FriendInfo tempFriendInfo = FriendInfoDaoHelper.getFriendInfo(userId, otherId, 0);
			 
			 if(tempFriendInfo!=null){
				 // The nickname is preferred and the login name is the fallback. When no friend
				 // record exists, the title keeps its current text.
				 if(StringUtils.isNotBlank(tempFriendInfo.getFriendNickName())){
					recently_nick = tempFriendInfo.getFriendNickName();
				 }else{
					 recently_nick = tempFriendInfo.getFriendLoginName();
				 }
				 
				 Log.i("chatActivitys", "在friendRemarkchangeReceiver的recently_nick的是：["+recently_nick+"]");
				 
				 toptitle.setText(recently_nick);
			 }
			
		 }
	}



	        private class PictureAdapter extends BaseAdapter {

		        ArrayList<String> aList = null;

		        public PictureAdapter(ArrayList<String> aList) {
			        this.aList = aList;
		        }

		        @Override
		        public int getCount() {

			        return aList.size();
		        }

		        @Override
		        public Object getItem(int position) {

			        return aList.get(position);
		        }

		        @Override
		        public long getItemId(int position) {

			        return position;
		        }

		        @Override
		        public View getView(int position, View convertView, ViewGroup parent) {

			        View view = null;
			        String path = aList.get(position);
			        if (path != null) {
				        ViewHondler viewHondler;
				        // A recycled row reuses the holder stored in its tag, so findViewById runs
				        // only once per inflated row.
				        if (convertView == null) {
					        convertView = LayoutInflater.from(activityContext).inflate(ResourceUtils.getLayoutId(activityContext, "show_picture_listview_item"), null);
					        viewHondler = new ViewHondler();
					        viewHondler.image = (ImageView) convertView.findViewById(ResourceUtils.getId(activityContext, "show_picture_listview_item_image"));
					        viewHondler.name_text = (TextView) convertView.findViewById(ResourceUtils.getId(activityContext, "show_picture_listview_item_name"));
					        convertView.setTag(viewHondler);
				        } else {
					        viewHondler = (ViewHondler) convertView.getTag();
				        }
				        Bitmap bitmap = ImageUtils.getimage(path, 0);
				        if (bitmap != null) {
					        viewHondler.image.setImageBitmap(bitmap);
				        }
				        // The label is numbered from one, so position 0 shows the capture string
				        // followed by 1.
				        viewHondler.name_text.setText(getString(ResourceUtils.getStringId(activityContext, "focu_capture")) + (position +1)  );
				        view = convertView;
			        }
			        return view;
		        }

		        class ViewHondler {
			        ImageView image;
			        TextView name_text;
		        }
	        }

	/**
	 *  聊天界面。
	 */
	private class ChatMsgViewAdapter extends BaseAdapter {

		LinearLayout _left_linear;
		LinearLayout _right_linear;
		ImageView left_imageView;
		TextView textView;

		/**
		 * 是否显示左边视图的名称
		 */
		private boolean showLeftName = true;

		private MediaPlayer mediaPlayer = new MediaPlayer();
		String yinpin = "";
		int m = 0;
		AnimationDrawable animationDrawable = null;
		LeftViewHolder left_viewHolder = null;
		RightViewHolder right_viewHolder = null;
		RightApproveViewHolder rightApproveViewHolder = null;
		IDoApproveViewHolder idoApproveViewHolder = null;
		HeDoApproveViewHolder hedoApproveViewHoder = null;
		RightMapViewHolder rightMapViewHolder = null;
		LeftMapViewHolder leftMapViewHolder = null;
		private ImageLoader imageLoader = ImageLoader.getInstance();
		private boolean isChange = false;

		private Context adapterContext;

		public ChatMsgViewAdapter(Context context) {

			adapterContext = context;
		}

		public int getCount() {

			// A null list is reported as empty instead of throwing.
			return mDataArraylist == null ? 0 : mDataArraylist.size();
		}

		public Object getItem(int position) {

			return mDataArraylist.get(position);
		}

		public long getItemId(int position) {

			return position;
		}

		// 0 为自己发送的消息，1 为收到的消息
		public int getItemViewType(int position) {

			ChatEntity entity = mDataArraylist.get(position);
			return entity.isMySend ? 0 : 1;
		}

		public int getViewTypeCount() {

			return 2;
		}
		
		private int getId(Context context, String idString){
			
			return ResourceUtils.getId(context, idString);
		}
		
		private void initViewRight(View convertView,RightViewHolder  rightViewHolder){
			
			rightViewHolder.tvImage = (ImageView) convertView.findViewById(R.id.iv_userhead);
			rightViewHolder.tvContent = (TextView) convertView.findViewById(R.id.chat_item_msg_text_right_content);
			rightViewHolder.erase = (TextView) convertView.findViewById(R.id.right_erase);
			rightViewHolder.tvName = (TextView) convertView.findViewById(R.id.chat_item_left_name);
			rightViewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.datetime);
			rightViewHolder.tvSpeech_time = (TextView) convertView.findViewById(ResourceUtils.getId(adapterContext, "chat_item_msg_text_right_date"));
			rightViewHolder.tv_sound = (TextView) convertView.findViewById(ResourceUtils.getId(adapterContext, "chat_item_msg_text_right_sound"));
			rightViewHolder.chat_item_msg_text_right_linear =(LinearLayout) convertView.findViewById(ResourceUtils.getId(adapterContext, "chat_item_msg_text_right_linear"));
			rightViewHolder.sendmessage_state = (ProgressBar) convertView.findViewById(ResourceUtils.getId(adapterContext,"chat_item_msg_text_right_progressbar"));
			rightViewHolder.sendmessage_error = (ImageView) convertView.findViewById(ResourceUtils.getId(adapterContext,"chat_item_msg_text_right_imageview"));
			rightViewHolder._MessageStateView = (TextView) convertView.findViewById(getId(adapterContext,"messagestate_textview"));
			
		}
		
		/**
		 * 重置右边视图的内容和可见性
		 * @param rightViewHolder
		 */
		private void initDataRight(RightViewHolder rightViewHolder){

			rightViewHolder.tvContent.setText(null);
			rightViewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			rightViewHolder.tvContent.setBackgroundResource(0);
			rightViewHolder.tvName.setText(null);
			rightViewHolder.tvSendTime.setText(null);
			rightViewHolder.tvSpeech_time.setText(null);
			rightViewHolder.tvSpeech_time.setVisibility(View.GONE);
			rightViewHolder.sendmessage_state.setVisibility(View.INVISIBLE);
			rightViewHolder.tv_sound.setVisibility(View.GONE);
			rightViewHolder.tvContent.setVisibility(View.GONE);
			rightViewHolder.sendmessage_error.setVisibility(View.GONE);
			rightViewHolder._MessageStateView.setVisibility(View.GONE);
		}
		
		private void initViewLeft(View convertView,LeftViewHolder leftViewHolder){
			
			leftViewHolder.tvContent = (TextView) convertView.findViewById(R.id.chat_item_msg_text_left_content);
			leftViewHolder.erase = (TextView) convertView.findViewById(R.id.left_erase);
			leftViewHolder.tvName = (TextView) convertView.findViewById(R.id.chat_item_left_name);
			leftViewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.datetime);
			leftViewHolder.tvImage = (ImageView) convertView.findViewById(R.id.iv_userhead);
			leftViewHolder.tvSpeech_time = (TextView) convertView.findViewById(ResourceUtils.getId(adapterContext, "chat_item_msg_text_left_date"));
			leftViewHolder.is_mediaplay =(ImageView)convertView.findViewById(ResourceUtils.getId(adapterContext, "is_mediaplay"));
			leftViewHolder.chat_item_msg_text_left_linear =(LinearLayout) convertView.findViewById(ResourceUtils.getId(adapterContext, "chat_item_msg_text_left_linear"));
			leftViewHolder.tv_sound = (TextView) convertView.findViewById(ResourceUtils.getId(adapterContext, "chat_item_msg_text_left_sound"));
			
		}
		
		/**
		 * The left row starts with its content visible and the sender name hidden. This differs
		 * from the right row, which starts with the content hidden.
		 */
		private void initDataLeft(LeftViewHolder leftViewHolder){
			leftViewHolder.tvContent.setText(null);
			leftViewHolder.tvContent.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			leftViewHolder.tvContent.setBackgroundResource(0);
			leftViewHolder.tvName.setText(null);
			leftViewHolder.tvSendTime.setText(null);
			leftViewHolder.tvSpeech_time.setText(null);
			leftViewHolder.tvSpeech_time.setVisibility(View.GONE);
			leftViewHolder.is_mediaplay.setVisibility(View.GONE);
			leftViewHolder.tv_sound.setVisibility(View.GONE);
			leftViewHolder.tvContent.setVisibility(View.VISIBLE);
			leftViewHolder.tvName.setVisibility(View.GONE);
			
		}
	}

	/**
	 * 聊天界面左边
	 */
	private static class LeftViewHolder {

		public ImageView tvImage;

		public TextView tvName;
		
		public TextView tvSendTime;
		
		public TextView tvContent;
		
		public TextView erase;
		
		public TextView tvSpeech_time;
		
		public ImageView is_mediaplay; 
		
		public LinearLayout chat_item_msg_text_left_linear;
		
		public TextView tv_sound;

		/**
		 * sendId and isComMsg are carried per row. isComMsg defaults to true for both sides.
		 */
		public int sendId;
		
		public boolean isComMsg = true;

	}

	/**
	 * 聊天界面右边
	 */
	private static class RightViewHolder {

		public ImageView tvImage;
		
		public TextView erase;

		public TextView tvName;
		
		public TextView tvSendTime;
		
		public TextView tvContent;
		
		public TextView tvSpeech_time;
		
		public LinearLayout chat_item_msg_text_right_linear;
		
		public ProgressBar sendmessage_state;
		
		public ImageView sendmessage_error;
		
		public TextView _MessageStateView ;
		public TextView tv_sound;

		public int sendId;
		
		public boolean isComMsg = true;

	}

	/**
	 * 申请审批左边视图。
	 */
	private static class IDoApproveViewHolder {

		public ImageView tvImage;

		public TextView tvName;
		
		public TextView tvSendTime;
		
		public TextView tvcontent;
		
		public ImageView tvapproveImage;

	}

	/**
	 * 待审批左边视图。
	 */
	private static class HeDoApproveViewHolder {

		public ImageView tvImage;

		public TextView tvName;
		
		public TextView tvSendTime;
		
		public TextView tvcontent;
		
		public ImageView tvapproveImage;
		
	}

	/**
	 * 我审批右边视图。
	 */
	private static class RightApproveViewHolder {

		public ImageView tvImage;

		public TextView tvName;
		
		public TextView tvSendTime;
		
		public TextView tvContent;
		
		public LinearLayout decisionLayout;
		
		public LinearLayout btnYes;
		
		public LinearLayout btnNo;

	}
  
	/**
	 * 地图右边。
	 */
	private static class RightMapViewHolder {

		public ImageView ivMapImage;

		public ImageView ivImage;

		public TextView tvName;
		
		public TextView tvSendTime;
		
		public TextView tvAddress;
		
		public LinearLayout mapLayout;
		
		public TextView _MessageStateView ;
		
		public  ProgressBar sendmessage_state;

		public ImageView sendmessage_error;

	}

	/**
	 * 地图左边。
	 */

	private static class LeftMapViewHolder {

		public ImageView ivMapImage;

		public ImageView ivImage;

		public TextView tvName;

		public TextView tvAddress;
		
		public TextView tvSendTime;
		
		public LinearLayout mapLayout;

	}
	
}
