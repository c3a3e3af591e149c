/*
 * Collects a verification message and sends a friend request for the user id passed in as
 * "friendid". Setup runs only when the inherited bDelete flag is false; it reads the intent extras
 * and the current user's id and name from shared data. Pressing the send button checks the
 * network, then looks up the friend in the local database. A known friend gets a branch change to
 * 0, and anyone else gets an add-friend request carrying the typed text. Either path broadcasts
 * the change, opens a follow-up screen chosen by "permissions" and finishes.
 */
package cn.com.midelia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.midelia.databases.FriendInfo;
import cn.com.midelia.databases.utils.FriendInfoDaoHelper;
import cn.com.midelia.im.protocol.friend.AddFriendUserProtocol;
import cn.com.midelia.im.protocol.friend.UpdateFriendUserProtocol;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.receiver.SendReceiver;
import cn.com.midelia.util.Network;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.util.ToastUtils;

/**
 * 添加通讯录验证消息
 */
public class AddFriendSendMessageActivity extends cn.com.midelia.base.BaseActivity {

	public static final String TAG = "AddFriendSendMessageActivity";
	
	private LinearLayout backLayout = null;
	private ImageButton backImageButton = null;
	private TextView toptitle = null;
	private Button btnright;

	private EditText addfriend_authentication;
	private Activity activityContext;
	private int userId;
	private int friendId;
	private int permissions;
	private String nickname;
	
	private String userName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When bDelete is true, not even the layout is set and no view is bound.
		if(!bDelete){
			activityContext = this;
			setContentView(ResourceUtils.getLayoutId(activityContext, "addfriend_sendmessage"));
			
			if (getIntent() != null){
				// Missing extras leave friendId and permissions at -1.
				friendId = getIntent().getIntExtra("friendid",-1);
				permissions = getIntent().getIntExtra("permissions",-1);
				nickname = getIntent().getStringExtra("nickname");
			}
			
			// The sender's id and display name come from shared data, not from the intent.
			userId = ShareDataUtils.getSharedIntData(activityContext, "_userId");
			userName = ShareDataUtils.getSharedStringData(activityContext, "_userName");
			
			initView();
		}
	}

	private void initView(){
		backLayout = (LinearLayout) findViewById(R.id.top_backlinearlayout);
		backImageButton = (ImageButton) findViewById(R.id.top_imagebutton);
		toptitle = (TextView) findViewById(R.id.top_title);
		toptitle.setText("身份验证");
		
		btnright = (Button) findViewById(R.id.top_rightbutton);
		btnright.setVisibility(View.VISIBLE);
		btnright.setText("发送");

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
		
		// The click listener reads this field, so it must be bound before the send button can act.
		addfriend_authentication = (EditText)findViewById(ResourceUtils.getId(activityContext, "addfriend_authentication"));
	
		ClickListener listener = new ClickListener();
		
		btnright.setOnClickListener(listener);
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			activityContext = null;
			addfriend_authentication = null;
			// The ids are reset to the same -1 used when extras are missing.
			friendId = -1;
			permissions = -1;
			nickname = "";
			userName = null;
		} catch (Exception e) {
		} finally {
			Runtime.getRuntime().gc();
		}
	}
	
	
	/**
	 * Dispatches on the clicked view's id and reacts only to the top right send button; any other
	 * id does nothing.
	 */
	private class ClickListener implements android.view.View.OnClickListener {

		public ClickListener() {

		}

		@SuppressWarnings("static-access")
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			if (viewId == R.id.top_rightbutton) {
				// Without a network only a toast is shown and the screen stays open.
				if(!Network.checkNetWork(activityContext)){
					ToastUtils.showShortToast(activityContext, ResourceUtils.getStringId(activityContext, "network_not_error"));
				}else{
					
					// The local lookup by current user and friend id decides between updating an
					// existing entry and sending a new request.
					FriendInfo friend = FriendInfoDaoHelper.getFriendInfo(userId, friendId);
					
					if(friend != null){
						// For an existing friend, only the id and branch 0 are sent; the typed
						// message is not used.
						UpdateFriendUserProtocol protocol = new UpdateFriendUserProtocol();
						protocol.setId(friendId);
						protocol.setBranchID(0);
						ManageConfig.getInstance().CLIENT.changeFriendUserBranch(protocol);
					}else{
						// The request carries the typed comment, the sender's id, display name and
						// login name, and group 0.
						AddFriendUserProtocol protocol = new AddFriendUserProtocol();
						protocol.setFriendID(friendId);
						protocol.setForAddFriend(false);
						protocol.setGroupID(0);
						protocol.setComments(addfriend_authentication.getText().toString());
						protocol.setUserDisplayName(userName);
						protocol.setUserID(userId);
						protocol.setUserLoginName(ShareDataUtils.getSharedStringData(activityContext, "_loginName"));
						ManageConfig.getInstance().CLIENT.sendAddFriend(protocol);
					}
					
					SendReceiver.broadcastAddFriends();
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The profile reads friendId and isfriend (2 keeps the add button for a stranger).
					bundle.putInt("friendId", friendId);
					bundle.putInt("isfriend", friend != null ? 1 : 2);
					intent.putExtras(bundle);
					// Only a permissions value of exactly 99 leads to MainActivity, while any
					// other value, including the -1 default, opens FriendDetailActivity.
					if(permissions != 99){
						intent.setClass(activityContext, FriendDetailActivity.class);
					}else{
						intent.setClass(activityContext, MainActivity.class);
					}
					startActivity(intent);
					// Finishing here drops this screen, so Back from the next screen does not
					// return to it.
					finish();
				}
			}
		}
	}
}
