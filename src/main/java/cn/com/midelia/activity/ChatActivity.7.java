/*
 * Drives the chat screen for either a one-to-one or a group conversation, keeping the current user
 * id, the other party's id and the chat type as shared state. Four broadcast receivers react to
 * outside changes: two close the screen when this chat's friend or group goes away, one reloads
 * the messages, and one refreshes the title with the friend's current name.
 */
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
	/**
	 * The initial -1 matches neither type, so the friend and group receivers take no action until
	 * a type is set.
	 */
	private int chatType = -1;//1为O2O，2为GROUP
	private String path;
	private int institute = -1;
	
	private int userId = -1 ;
	
	/**
	 * Holds the friend id in a one-to-one chat or the group id in a group chat, since the
	 * receivers compare both against it.
	 */
	private int otherId = -1 ;
	
	
	/**
	 * Each receiver is created once, when the activity is constructed, and lives as long as the
	 * activity.
	 */
	private FriendRemarkChangeReceiver friendRemarkChangeReceiver = new FriendRemarkChangeReceiver();
	
	private ChatChangeReceiver changeReceiver = new ChatChangeReceiver();
	
	private FriendUserDeleteReceiver friendUserDeleteReceiver = new FriendUserDeleteReceiver();
	
	private GroupsChangeReceiver groupsChangeReceiver = new GroupsChangeReceiver();
	private FriendMessageStateReceiver friendMessageStateReceiver = new FriendMessageStateReceiver();
	private class GroupsChangeReceiver extends BroadcastReceiver{

		 @Override
		 public void onReceive(Context context, Intent intent) {
			 int groupId = intent.getIntExtra("groupid", -1);
			 
			 int operatetype = intent.getIntExtra("operatetype", -1);
				
			 // The screen closes only if all four checks pass, for example groupid 7, otherId 7,
			 // chatType 2 and operatetype 12; any other operatetype leaves it open. Requiring
			 // groupId != -1 stops a broadcast without the extra from matching while otherId is
			 // still -1.
			 if(groupId != -1 && groupId == otherId && chatType == 2 && operatetype == 12){
				 activityContext.finish();
			 }
	
		 }
	 }

	private class FriendUserDeleteReceiver extends BroadcastReceiver{

		 @Override
		 public void onReceive(Context context, Intent intent) {
			 
			 int friendid = intent.getIntExtra("friendid", -1);
			 
			 // A deleted friend closes only a one-to-one chat with that same friend; group chats
			 // ignore this broadcast.
			 if(friendid != -1 && friendid == otherId && chatType == 1){
				 activityContext.finish();
			 }
	
		 }
	 }

	private class ChatChangeReceiver extends BroadcastReceiver{

		 @Override
		 public void onReceive(Context context, Intent intent) {
			
			 // Reloads on every broadcast it receives, without checking which chat changed.
			 initData();
	
		 }
	 }

	private class FriendRemarkChangeReceiver extends BroadcastReceiver{

		 @Override
		 public void onReceive(Context context, Intent intent) {
			
			 FriendInfo tempFriendInfo = FriendInfoDaoHelper.getFriendInfo(userId, otherId, 0);
			 
			 // If no record is found, the title is left unchanged.
			 if(tempFriendInfo!=null){
				 // A nickname that is empty or only whitespace falls back to the login name.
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
	
}
