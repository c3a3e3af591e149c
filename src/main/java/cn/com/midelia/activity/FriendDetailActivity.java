/*
 * Shows one contact's profile, filled from local records or the server, and lets the user chat
 * with, add or delete the contact and open a bottom "more" sheet. onCreate reads the intent
 * extras, registers five broadcast receivers and posts message 1 to handler. Handler case 1 tries
 * the local FriendInfo record, then a CorpEntity from ManageConfig's in-memory array or the
 * database, then the entity passed in the intent, and otherwise sends a server lookup. Three of
 * the receivers post message 1 again to refresh the views; the delete and add-friend receivers
 * close the screen. onDestroy unregisters the receivers before it clears handler and the view
 * fields.
 */
package cn.com.midelia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.bean.CorpEntity;
import cn.com.midelia.databases.FriendChatRecord;
import cn.com.midelia.databases.FriendInfo;
import cn.com.midelia.databases.constants.FocuConstants;
import cn.com.midelia.databases.utils.FriendChatRecordDaoHelper;
import cn.com.midelia.databases.utils.FriendInfoDaoHelper;
import cn.com.midelia.databases.utils.HeadUrlDaoHelper;
import cn.com.midelia.db.DB;
import cn.com.midelia.im.protocol.friend.DeleteFriendUserProtocol;
import cn.com.midelia.im.protocol.organization.GetOrganizationUserCheckProtocol;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.receiver.SendReceiver;
import cn.com.midelia.util.AddressReplace;
import cn.com.midelia.util.IntentUtils;
import cn.com.midelia.util.Network;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.util.ToastUtils;
import cn.com.midelia.util.Util;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Its state lives in fields shared by onCreate, the handler, the receivers and the click
 * listeners, so changing the order of field updates can change what the other callbacks see.
 */
public class FriendDetailActivity extends cn.com.midelia.base.BaseActivity {
	public static final String TAG = "FriendDetailActivity";
	private ImageView _HeadImageView;
	private TextView _SexTextView;
	private TextView _NicknameTextView;
	private TextView _SignatureTextView;
	private TextView _MobileTextView;
	private TextView _PhoneTextView;
	private TextView _EmailTextView;
	private Button _SendMsgButton;
	private Button _AddFriendButton;
	private Button _DeleteFriendButton;
	private Button _MoreFriendInfoButton;
	private Button _MoreUpdateRemarkButton;
	private Button _MoreChangeGroupButton;
	private Button _MoreDeleteFriendButton;
	private Button _MoreDeleteChatButton;
	private Button _MoreCancleButton;
	private ImageView _PhoneImageView;
	private ImageView _MobileImageView;
	private ImageView _SMSImageView;
	private ImageView _EmailImageView;
	
	private int friendType = -1;
	/**
	 * Relation flag from the "isfriend" extra. The value 2 shows the add-friend button, hides the
	 * delete button and hides the remark and group entries of the more sheet. Any other value,
	 * including the -1 default when no extras arrive, gets the friend layout.
	 */
	private int isfriend = -1;
	/**
	 * Key for every lookup in the handler and for every request sent from this screen; it stays -1
	 * when the intent has no extras.
	 */
	private int friendId = -1;
	/**
	 * Shown as 男 for 1, 女 for 2 and 保密 for any other value; 2 also selects the female default
	 * avatar.
	 */
	private int sex = -1;
	private int zhanghao = -1;
	/**
	 * Nickname when the source record has a non-blank one, otherwise the login name.
	 */
	private String nick = "";
	/**
	 * Read from shared data in onCreate; it scopes every database query and delete in this class.
	 */
	private int userId = -1;
	
	private String loginName = "";
	/**
	 * From the "institute" extra with an explicit -1 default; the value 88 hides the remark, group
	 * and delete entries of the more sheet.
	 */
	private int institute = -1;
	/**
	 * Sent as the current group to the group-change screen; nothing in this class assigns it, so
	 * that screen receives 0.
	 */
	private int friendgroupid = 0;
	
	/**
	 * Set by the handler from the in-memory array or the database; the handler's catch block
	 * resets it to null.
	 */
	private CorpEntity corpEntity;
	/**
	 * Entity passed in through the "corpentity" extra; the handler reads it only when neither
	 * friendInfo nor corpEntity was found.
	 */
	private CorpEntity corpEntity1;
	
	private Button morebutton;
	private TextView toptitle;
	private LinearLayout backLayout;
	private ImageButton backImageButton;
	private Activity context;
	/**
	 * Local friend record; when it is non-null it takes precedence over both CorpEntity sources.
	 */
	private FriendInfo friendInfo;
	
	/**
	 * Loaded from a string resource in onCreate and shown whenever Network.checkNetWork reports no
	 * connection.
	 */
	private String netWorkMsg  = "";


	/**
	 * Passed to Util.openBrowser; a what of 1 shows msg.obj as a short toast, 2 as a long toast,
	 * and msg.obj must be a String.
	 */
	private Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1:
				ToastUtils.showShortToast(context, (String)msg.obj);
				break;
			case 2:
				ToastUtils.showLongToast(context, (String)msg.obj);
				break;
			}
		}
		
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// All setup runs only while the inherited bDelete flag is false; otherwise not even
		// super.onCreate is called.
		if (!bDelete) {
			super.onCreate(savedInstanceState);
			// Must be assigned before initView, because getView returns a detached View instead of
			// a looked-up one while context is null.
			context = this;
			setContentView(ResourceUtils.getLayoutId(context,"friend_personl_message"));
			initView();
			netWorkMsg = getString(ResourceUtils.getStringId(context,
					"network_not_error"));
			userId = ShareDataUtils.getSharedIntData(context, "_userId");
			
			// Bundle.getInt returns 0 for a missing key, so extras without "isfriend" or
			// "friendId" give 0 rather than -1; only institute keeps -1 through its explicit
			// default.
			if(getIntent() != null && getIntent().getExtras() != null){
				Bundle b = getIntent().getExtras();
				corpEntity1 = (CorpEntity)b.getSerializable("corpentity");
				isfriend = b.getInt("isfriend");
				friendId = b.getInt("friendId");
				institute = b.getInt("institute",-1);
			}
			
			if(isfriend == 2){
				_AddFriendButton.setVisibility(View.VISIBLE);
				_SendMsgButton.setVisibility(View.VISIBLE);
				_DeleteFriendButton.setVisibility(View.GONE);
			}else{
				_DeleteFriendButton.setVisibility(View.VISIBLE);
				_AddFriendButton.setVisibility(View.GONE);
				_SendMsgButton.setVisibility(View.VISIBLE);
			}
			// The receivers are registered before the first load is posted, so their broadcasts
			// can trigger refreshes from that point on.
			registerFriendInfoReceiver();
			registerMyFriendDeleteReceiver();
			registerAddFriendReceiverReceiver();
			registerMyFriendMobileGroupReceiver();
			registerMyFriendUserRemarkChangeReceiver();
			// The first load is queued instead of called directly, so it runs on the main thread
			// after onCreate returns.
			handler.sendEmptyMessage(1);
			
		}
	}
	
	/**
	 * The top bar uses generated R ids, while the profile views are found by resource name through
	 * getView.
	 */
	private void initView(){
		backLayout = (LinearLayout) this.findViewById(R.id.top_backlinearlayout);
		backImageButton = (ImageButton)findViewById(R.id.top_imagebutton);
		toptitle = (TextView) this.findViewById(R.id.top_title);
		toptitle.setText("个人资料");
		morebutton = (Button)this.findViewById(R.id.top_rightbutton);
		morebutton.setVisibility(View.VISIBLE);
		morebutton.setText("更多");
		morebutton.setOnClickListener(new Button.OnClickListener() {
			
			public void onClick(View v) {
				showAlert(context);
			}
		});
		backLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		backImageButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		_HeadImageView = (ImageView)getView("friend_personl_message_Image");
		_SexTextView = (TextView)getView("friend_personl_message_sexandage");
		_NicknameTextView = (TextView)getView("friend_personl_message_nick");
		_SignatureTextView = (TextView)getView("friend_personl_message_sig");
		_MobileTextView = (TextView)getView("friend_personl_message_shouji");
		_PhoneTextView = (TextView)getView("friend_personl_message_dianhua");
		_EmailTextView = (TextView)getView("friend_personl_message_email");
		_SendMsgButton = (Button)getView("friends_detail_send_chats");
		_AddFriendButton = (Button)getView("friends_detail_addfriend");
		_DeleteFriendButton = (Button)getView("friends_detail_delete");
		_MobileImageView = (ImageView)getView("friend_personl_message_phone");
		_PhoneImageView = (ImageView)getView("friend_personl_message_tel");
		_EmailImageView = (ImageView)getView("friend_personl_message_mail");
		_SMSImageView = (ImageView)getView("friend_personl_message_sms");
		
		// A single listener serves all four views and dispatches on the clicked view's id.
		ClickListener listener = new ClickListener();
		_HeadImageView.setOnClickListener(listener);
		_SendMsgButton.setOnClickListener(listener);
		_AddFriendButton.setOnClickListener(listener);
		_DeleteFriendButton.setOnClickListener(listener);
	} 
	
	/**
	 * Resolves a resource name to an id through ResourceUtils; with no context it returns a new
	 * View that is not part of the layout.
	 */
	private View getView(String id){
		if(context != null)
			return this.findViewById(ResourceUtils.getId(context,id));
		else 
			return new View(this);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Asks the runtime for a garbage collection on every resume; the runtime may ignore the
		// request.
		Runtime.getRuntime().gc();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receivers are unregistered before handler is cleared, because each of them posts to
		// handler.
		unregisterFriendUserRemarkChangeReceiver();
		unregisterFriendMobileGroupReceiver();
		unregisterFriendDeleteReceiver();
		unregisterAddFriendReceiverReceiver();
		unregisterFriendInfoReceiver();
		// Any exception while clearing references is swallowed, and the finally block still
		// requests a garbage collection.
		try {
			context = null;
			if (handler != null) {
				// Removes a pending load so it cannot run after the views below are cleared.
				handler.removeMessages(1);
				handler = null;
			}
			if(corpEntity != null){
				corpEntity = null;
			}
			if(corpEntity1 != null){
				corpEntity1 = null;
			}
			if (messageHandler != null) {
				messageHandler = null;
			}
			this._HeadImageView  = null;
			this._SexTextView  = null;
			this._NicknameTextView  = null;
			this._SignatureTextView  = null;
			this._MobileTextView  = null;
			this._EmailTextView  = null;
			this._SendMsgButton  = null;
			this._AddFriendButton  = null;
			this._DeleteFriendButton  = null;
			this._MoreFriendInfoButton  = null;
			this._MoreUpdateRemarkButton  = null;
			this._MoreChangeGroupButton  = null;
			this._MoreDeleteFriendButton  = null;
			this._MoreCancleButton  = null;
		} catch (Exception e) {
		} finally {
			Runtime.getRuntime().gc();
		}
	}
	
	/**
	 * These public methods with one View argument have the signature that a layout's onClick
	 * attribute requires.
	 */
	public void onclick_back(View v){
		finish();
	}

	public void onclick_more(View v){
		showAlert(context);
	}
	
	/**
	 * Opens the user-info web page for loginName and friendId only when a network connection is
	 * available; otherwise it shows the network toast.
	 */
	public void onclick_detailInfo(View v){
		if(!Network.checkNetWork(context)){
			ToastUtils.showShortToast(context, netWorkMsg);
		}else{
			Util.openBrowser(AddressReplace.selectHtmlAddress(context, "M_VIEW_USER_INFO"),context,messageHandler,loginName,"详细信息",friendId,-1,false);
		}
	}
	
	/**
	 * Uses whatever text the handler last put in the view, so before the first load it sends an
	 * empty address.
	 */
	public void onclick_sendEmail(View v){
		IntentUtils.sendEmail(context, this._EmailTextView.getText().toString());
	}
	public void onclick_sendSMS(View v){
		IntentUtils.sendSms(context, this._MobileTextView.getText().toString(),"");
	}
	
	public void onclick_dialPhone(View v){
		IntentUtils.dialPhone(context, this._PhoneTextView.getText().toString());
	}
	public void onclick_dialMobile(View v){
		IntentUtils.dialPhone(context, this._MobileTextView.getText().toString());
	}
	
	/**
	 * Confirms, checks the network, then shows a progress dialog and sends a delete request that
	 * does not remove this user from the other side. FriendUserDeleteReceiver closes the progress
	 * dialog when the result broadcast arrives.
	 */
	public void friendDelete() {
		new AlertDialog.Builder(context)
			 .setTitle("删除好友")
			 .setMessage("确定删除好友吗?")
			 .setPositiveButton("删除", new DialogInterface.OnClickListener() {
				  public void onClick(DialogInterface dialog,int whichButton) {
					  
					  if(!Network.checkNetWork(context)){
					   	Toast.makeText(context, netWorkMsg, Toast.LENGTH_SHORT).show();
					  }else{
						   Util.startProgressDialog(context, true, true);
						   DeleteFriendUserProtocol deleteFriendUserProtocol = new DeleteFriendUserProtocol();
						   deleteFriendUserProtocol.setOtherID(friendId);
						   deleteFriendUserProtocol.setOtherRemoveYourself(false);
						   ManageConfig.getInstance();
						   ManageConfig.CLIENT.deleteFriendUser(deleteFriendUserProtocol);
					   	}
				   }
			}).setNegativeButton("取消", null).show();
	}
	
	
	/**
	 * Does nothing while friendInfo is null, which is the case before the first load or when no
	 * local friend record exists.
	 */
	public void sendMessage(View v){
		if(friendInfo != null){
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("id", friendInfo.getFriendId());
			bundle.putString("recently_nickname",nick);
			bundle.putSerializable("corpentity", friendInfo);
			bundle.putString("status", "0");
			// The Integer 1 is stored as a Serializable under "dope", the same key and value the
			// send-chat button uses.
			bundle.putSerializable("dope",  1);
			intent.putExtras(bundle);
			intent.setClass(this,ChatActivity.class);
			startActivity(intent);

			this.finish();
			
			sex = friendInfo.getFriendSex();
			if(StringUtils.isNotBlank(friendInfo.getFriendNickName())){
				nick = friendInfo.getFriendNickName();
			}else{
				nick = friendInfo.getFriendLoginName();
			}
			loginName = friendInfo.getFriendLoginName();
			
			_EmailTextView.setText(friendInfo.getFriendEmail());
			_MobileTextView.setText(friendInfo.getFriendMobile());
			_PhoneTextView.setText(friendInfo.getFriendPhone());
			_SignatureTextView.setText(friendInfo.getFriendWatchword());
		}
	}
	
	private FriendUserRemarkChangeReceiver friendUserRemarkChangeReceiver = new FriendUserRemarkChangeReceiver();
	/**
	 * Each register and unregister helper swallows its exceptions; Android's unregisterReceiver
	 * throws when the receiver is not registered, so onDestroy stays quiet after a failed
	 * registration.
	 */
	private void registerMyFriendUserRemarkChangeReceiver() {
		try {
			registerReceiver(this.friendUserRemarkChangeReceiver,
					new IntentFilter(
							"cn.com.midelia.dingdang.friendsuserremarkchange.result"));
		} catch (Exception e) {

		}
	}
	private void unregisterFriendUserRemarkChangeReceiver() {
		try {
			unregisterReceiver(this.friendUserRemarkChangeReceiver);
		} catch (Exception e) {
		}
	}
	/**
	 * A remark change reloads the profile through message 1 so the new nickname appears.
	 */
	private class FriendUserRemarkChangeReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			handler.sendEmptyMessage(1);
		}
	}
	
	private FriendUserMobileGroupReceiver friendUserMobileGroupReceiver = new FriendUserMobileGroupReceiver();
	private void registerMyFriendMobileGroupReceiver() {
		try {
			registerReceiver(this.friendUserMobileGroupReceiver,
					new IntentFilter(
							"cn.com.midelia.dingdang.friendsusermobilegroup.result"));
		} catch (Exception e) {

		}
	}
	private void unregisterFriendMobileGroupReceiver() {
		try {
			unregisterReceiver(this.friendUserMobileGroupReceiver);
		} catch (Exception e) {
		}
	}
	/**
	 * A group change also reloads the profile through message 1.
	 */
	private class FriendUserMobileGroupReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			handler.sendEmptyMessage(1);
		}
	}
	
	private FriendUserDeleteReceiver friendUserDeleteReceiver = new FriendUserDeleteReceiver();
	private void registerMyFriendDeleteReceiver() {
		try {
			registerReceiver(this.friendUserDeleteReceiver,
					new IntentFilter(
							"cn.com.midelia.dingdang.friendsuserdelete.result"));
		} catch (Exception e) {

		}
	}
	private void unregisterFriendDeleteReceiver() {
		try {
			unregisterReceiver(this.friendUserDeleteReceiver);
		} catch (Exception e) {
		}
	}
	/**
	 * The delete result closes the progress dialog from friendDelete, reloads the profile, opens
	 * MainActivity and finishes this screen.
	 */
	private class FriendUserDeleteReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			Toast.makeText(context, "已删除该好友！", Toast.LENGTH_LONG).show();
			Util.closeProgressDialog();
			handler.sendEmptyMessage(1);
			startActivity(new Intent(FriendDetailActivity.this,MainActivity.class));
			finish();
		}
	}
	
	private AddFriendReceiver addFriendReceiver = new AddFriendReceiver();
	private void registerAddFriendReceiverReceiver() {
		try {
			registerReceiver(this.addFriendReceiver,
					new IntentFilter(
							"cn.com.midelia.dingdang.addfriend.result"));
		} catch (Exception e) {

		}
	}
	private void unregisterAddFriendReceiverReceiver() {
		try {
			unregisterReceiver(this.addFriendReceiver);
		} catch (Exception e) {
		}
	}
	/**
	 * The add-friend result only toasts and finishes; the add-friend click leaves this screen open
	 * so that this receiver can close it.
	 */
	private class AddFriendReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			Toast.makeText(context, "发送成功！", Toast.LENGTH_LONG).show();
			finish();
		}
	}
	

	
	/**
	 * Case 1 is the only load path; onCreate and three receivers post it. Every time it runs, it
	 * sets the name, sex label, avatar and contact icons even when no source was found, using the
	 * current field values.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					try {
						friendInfo = FriendInfoDaoHelper.getFriendInfo(userId,friendId);
						
						// A hit in the in-memory array is also copied to the temp table, so a
						// later load can find it through selectTempCorpEntity.
						corpEntity = ManageConfig.getInstance().corpSparseArray.get(friendId);
						if(corpEntity != null){
							//插入
							final Context dbContext = context;
							final CorpEntity cachedEntity = corpEntity;
							new Thread(new Runnable(){
								@Override
								public void run() {
									DB.getInstance(dbContext).insertTempCorpEntity(userId,cachedEntity);
								}
							}).start(); 
							
						}else{
							//临时数据查找
							corpEntity = DB.getInstance(context).selectCorpEntity(userId,friendId,3);
							if(corpEntity ==  null){
								corpEntity = DB.getInstance(context).selectTempCorpEntity(userId,friendId,3);
							}
						}
						
						// Source priority: the friend record, then the looked-up CorpEntity, then
						// the entity from the intent.
						if(friendInfo != null){
							sex = friendInfo.getFriendSex();
							if(StringUtils.isNotBlank(friendInfo.getFriendNickName())){
								nick = friendInfo.getFriendNickName();
							}else{
								nick = friendInfo.getFriendLoginName();
							}
							loginName = friendInfo.getFriendLoginName();
							
							_EmailTextView.setText(friendInfo.getFriendEmail());
							_MobileTextView.setText(friendInfo.getFriendMobile());
							_PhoneTextView.setText(friendInfo.getFriendPhone());
							_SignatureTextView.setText(friendInfo.getFriendWatchword());
						}else{
							if(corpEntity != null){
								sex = corpEntity.corp_sex;
								if(StringUtils.isNotBlank(corpEntity.corp_nickname)){
									nick = corpEntity.corp_nickname;
								}else{
									nick = corpEntity.corp_name;
								}
								loginName = corpEntity.corp_name;
								
								_MobileTextView.setText(corpEntity.corp_phone);
								_PhoneTextView.setText(corpEntity.corp_tel);
								_EmailTextView.setText(corpEntity.corp_emile);
								_SignatureTextView.setText(corpEntity.corp_signature);
								
							}else if(corpEntity1 != null){
								sex = corpEntity1.corp_sex;
								loginName = corpEntity1.corp_name;
								if(StringUtils.isNotBlank(corpEntity1.corp_nickname)){
									nick = corpEntity1.corp_nickname;
								}else{
									nick = corpEntity1.corp_name;
								}
								_MobileTextView.setText(corpEntity1.corp_phone);
								_PhoneTextView.setText(corpEntity1.corp_tel);
								_EmailTextView.setText(corpEntity1.corp_emile);
								_SignatureTextView.setText(corpEntity1.corp_signature);
								
							}else{
								// nothing cached locally: ask the server for the user
								if(ManageConfig.getInstance() != null){
									GetOrganizationUserCheckProtocol getOrganizationUserCheckProtocol = new GetOrganizationUserCheckProtocol();
									getOrganizationUserCheckProtocol.setId(friendId);
									ManageConfig.getInstance();
									ManageConfig.CLIENT.getOrganizationUserCheck(getOrganizationUserCheckProtocol);
								}
							}
						}
					}catch (Exception e) {
						// A failure drops both CorpEntity sources, but the view code below still
						// runs with whatever nick, loginName and sex already hold.
						e.printStackTrace();
						corpEntity = null;
						corpEntity1 = null;
					}
					if(_NicknameTextView != null){
						// For example, nick "Amy" and loginName "amy01" display as "Amy(amy01)";
						// with no source found, both stay empty and it shows "()".
						_NicknameTextView.setText(nick + "(" + loginName + ")");
					}
					if(_SexTextView != null){
						String sex_and_age = "保密";
						if(sex == 1){
							sex_and_age = "男";
						}else if(sex == 2){
							sex_and_age = "女";
						}
						_SexTextView.setText(sex_and_age);
					}
					if(_HeadImageView != null){
						// The default avatar is set first and stays when HeadUrlDaoHelper has no
						// non-blank URL; otherwise ImageLoader replaces it.
						_HeadImageView.setImageResource(sex == 2?R.drawable.default_woman:R.drawable.default_man);
						String userLogo = HeadUrlDaoHelper.getUrlPath(friendId, FocuConstants.TYPE_USER);
						if(StringUtils.isNotBlank(userLogo)){
							ImageLoader.getInstance().displayImage(userLogo, _HeadImageView);
						}
					}
					// A non-blank mobile number shows both the call and the SMS icons; the phone
					// and email icons each follow their own text.
					if(StringUtils.isNotBlank(_MobileTextView.getText().toString())){
						_MobileImageView.setVisibility(View.VISIBLE);
						_SMSImageView.setVisibility(View.VISIBLE);
					}else{
						_MobileImageView.setVisibility(View.GONE);
						_SMSImageView.setVisibility(View.GONE);
					}
					if(StringUtils.isNotBlank(_PhoneTextView.getText().toString())){
						_PhoneImageView.setVisibility(View.VISIBLE);
					}else{
						_PhoneImageView.setVisibility(View.GONE);
					}
					if(StringUtils.isNotBlank(_EmailTextView.getText().toString())){
						_EmailImageView.setVisibility(View.VISIBLE);
					}else{
						_EmailImageView.setVisibility(View.GONE);
					}
					break;
			}
		}
	};

	
	/**
	 * Builds a new bottom-anchored sheet on every call and rebinds the _More button fields to that
	 * sheet's views, so the fields always point at the latest sheet.
	 */
	public Dialog showAlert(Context context){

		Dialog dlg = new Dialog(context,R.style.MMTheme_DataSheet);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout)inflater.inflate(ResourceUtils.getLayoutId(context, "friend_personl_message_more"), null);
		layout.setMinimumWidth(10000);
		
		_MoreFriendInfoButton = (Button)layout.findViewById(ResourceUtils.getId(context, "personl_message_more_look_more_data"));
		_MoreUpdateRemarkButton = (Button)layout.findViewById(ResourceUtils.getId(context, "personl_message_more_update_remark"));
		_MoreChangeGroupButton = (Button)layout.findViewById(ResourceUtils.getId(context, "personl_message_more_mobile_packet"));
		_MoreDeleteFriendButton = (Button)layout.findViewById(ResourceUtils.getId(context, "personl_message_more_delete_friend"));
		_MoreCancleButton = (Button)layout.findViewById(ResourceUtils.getId(context, "personl_message_more_cancle"));
		_MoreDeleteChatButton = (Button)layout.findViewById(ResourceUtils.getId(context, "personl_message_more_delete_record"));

		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();

		lp.x = 0;
		final int cMakeBottom = -1000;
		lp.y = cMakeBottom;
		lp.gravity = Gravity.BOTTOM;

		dlg.onWindowAttributesChanged(lp);

		dlg.setCanceledOnTouchOutside(true);
		
		dlg.setContentView(layout);	
		dlg.show();
		OpertionMoreListener mListener = new OpertionMoreListener(dlg);
		// The delete entry is hidden in both branches; only the group and remark entries depend on
		// isfriend.
		if(isfriend == 2){
			//检查是否是陌生人
			_MoreDeleteFriendButton.setVisibility(View.GONE);
			_MoreChangeGroupButton.setVisibility(View.GONE);
			_MoreUpdateRemarkButton.setVisibility(View.GONE);
		}else{
			_MoreDeleteFriendButton.setVisibility(View.GONE);
			_MoreChangeGroupButton.setVisibility(View.VISIBLE);
			_MoreUpdateRemarkButton.setVisibility(View.VISIBLE);
		}
		
		// Applied after the isfriend check, so institute 88 hides these entries whatever the
		// relation is.
		if(institute == 88){
			_MoreDeleteFriendButton.setVisibility(View.GONE);
			_MoreChangeGroupButton.setVisibility(View.GONE);
			_MoreUpdateRemarkButton.setVisibility(View.GONE);
		}
		// Every entry shares one listener, which holds this sheet's dialog so it can dismiss it.
		_MoreCancleButton.setOnClickListener(mListener);
		_MoreDeleteFriendButton.setOnClickListener(mListener);
		_MoreFriendInfoButton.setOnClickListener(mListener);
		_MoreChangeGroupButton.setOnClickListener(mListener);
		_MoreUpdateRemarkButton.setOnClickListener(mListener);
		_MoreDeleteChatButton.setOnClickListener(mListener);
		return dlg;
	}
	
	/**
	 * Dispatches on the clicked entry's id. Branches that find no network return early and leave
	 * the sheet open; every other path reaches the dismiss at the end.
	 */
	private class OpertionMoreListener implements android.view.View.OnClickListener {
		
		Dialog dialog = null;	
		
		public OpertionMoreListener(Dialog dialog) {

			this.dialog = dialog;
		}

		public void onClick(View v) {

			Intent intent = new Intent();
			int i = v.getId();
			if (i == R.id.personl_message_more_look_more_data) {
				if(!Network.checkNetWork(context)){
					Toast.makeText(context, netWorkMsg, Toast.LENGTH_SHORT).show();
					return;
				}else{
					// Opens the chat-log web page for this contact, passing 0 where the
					// detail-info page passes -1.
					Util.openBrowser(AddressReplace.selectHtmlAddress(context, "M_VIEW_O2O_CHAT_LOGS"),context,messageHandler,loginName,"聊天记录",friendId,0,false);
				}
			} else if (i == R.id.personl_message_more_update_remark) {
				if(!Network.checkNetWork(FriendDetailActivity.this)){
					Toast.makeText(FriendDetailActivity.this, netWorkMsg, Toast.LENGTH_SHORT).show();
					return;
			   	}else{
				   intent.putExtra("friendid", friendId);
				   intent.putExtra("nickname", nick);
				   intent.setClass(context, FriendDetailChangeNameActivity.class);
				   context.startActivity(intent);
			   	}
			} else if (i == R.id.personl_message_more_mobile_packet) {
				if(!Network.checkNetWork(FriendDetailActivity.this)){
					Toast.makeText(FriendDetailActivity.this, netWorkMsg, Toast.LENGTH_SHORT).show();
					return;
			   	}else{
				   intent.putExtra("friendid", friendId);
				   intent.putExtra("friendgroupid", friendgroupid);
				   intent.setClass(context, FriendDetailMobileGroupActivity.class);
				   context.startActivity(intent);
			   	}
			} else if (i == R.id.personl_message_more_delete_friend) {
				friendDelete();
			}else if(i == R.id.personl_message_more_delete_record){
				// Cancel has no action of its own and goes straight to the dismiss below.
				deleteChatrecord();
			}else if (i == R.id.personl_message_more_cancle) {
				
			}
			
			dialog.dismiss();
		}
		/**
		 * Always removes this contact's entry from the recently table and broadcasts that change.
		 * It then deletes the local chat records and broadcasts a chat change only if any exist;
		 * when none exist it shows a message that they are already deleted.
		 */
		public void deleteChatrecord(){
			new AlertDialog.Builder(context)
			 .setTitle("删除聊天记录")
			 .setMessage("确认删除聊天记录？")
			 .setPositiveButton("删除",new DialogInterface.OnClickListener() {
				  public void onClick(DialogInterface dialog,int whichButton) {

					  // Built from ints, so no quoting is needed; userId 5 and friendId 9 give "
					  // _user_id  = 5 and  _recently_id  = 9 and  _recently_type  = 1".
					  String whereClause = " _user_id  = " + userId + " and  _recently_id  = " + friendId + " and  _recently_type  = 1";
					  DB.getInstance(context).delete(" recently ", whereClause);
					  SendReceiver.broadcastRecentlyChange();
					  List<FriendChatRecord> records = FriendChatRecordDaoHelper.getChatRecords(userId, friendId);
					  if(records.size() <= 0){
						   Toast.makeText(context, "本地聊天记录已删除.", Toast.LENGTH_LONG).show();
					   }else{
						  
						   FriendChatRecordDaoHelper.delete(userId, friendId);
						   Toast.makeText(context, "刪除本地聊天记录成功。", Toast.LENGTH_LONG).show();
						  SendReceiver.broadcastChatChange();
					   }
				   }
			}).setNegativeButton("取消", null).show();
		}
	}
	
	
	/**
	 * Posts a reload when the friend-info result broadcast arrives.
	 */
	private FriendInfoReceiver friendInfoReceiver = new FriendInfoReceiver();
	private void registerFriendInfoReceiver() {
		try {
			registerReceiver(this.friendInfoReceiver,
					new IntentFilter(
							"cn.com.midelia.haoxun.friendinfo.result"));
		} catch (Exception e) {

		}
	}
	private void unregisterFriendInfoReceiver() {
		try {
			unregisterReceiver(this.friendInfoReceiver);
		} catch (Exception e) {
		}
	}
	private class FriendInfoReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			handler.sendEmptyMessage(1);
		}
	}
	
	/**
	 * Handles the send-chat, add-friend and delete buttons; the first two check the network before
	 * they start another activity.
	 */
	private class ClickListener implements View.OnClickListener{

		public void onClick(View v) {
			
				int i = v.getId();
				if (i == R.id.friends_detail_send_chats) {
					if(!Network.checkNetWork(FriendDetailActivity.this)){
						Toast.makeText(FriendDetailActivity.this, netWorkMsg, Toast.LENGTH_SHORT).show();
				   }else{
					   Intent intent = new Intent();
					   Bundle bundle = new Bundle();
					   // Integer.parseInt(friendId+"") gives back friendId itself, so the chat
					   // screen receives the same id.
					   bundle.putInt("id", Integer.parseInt(friendId+""));
					   bundle.putInt("type", 1);
					   bundle.putString("recently_nickname",nick);
					   bundle.putInt("sex", sex);
					   bundle.putSerializable("dope",  1);
					   intent.putExtras(bundle);
					   intent.setClass(context,ChatActivity.class);
					   FriendDetailActivity.this.startActivity(intent);
					   // Chat replaces this screen, while add-friend keeps it open until
					   // AddFriendReceiver finishes it.
					   FriendDetailActivity.this.finish();
				   }
				} else if (i == R.id.friends_detail_addfriend) {
					if(!Network.checkNetWork(FriendDetailActivity.this)){
						Toast.makeText(FriendDetailActivity.this, netWorkMsg, Toast.LENGTH_SHORT).show();
				   }else{
					   Intent in = new Intent();
					   in.putExtra("friendid", friendId);
					   in.putExtra("nickname", nick);
					   in.setClass(context, AddFriendSendMessageActivity.class);
					   FriendDetailActivity.this.startActivity(in);
					 
				   }
				} else if (i == R.id.friends_detail_delete) {
					friendDelete();
				}
		}
	}
	
}
