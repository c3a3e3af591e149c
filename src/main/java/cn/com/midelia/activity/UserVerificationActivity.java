/*
 * Shows one of two lists of stored ask messages for the current user. A targetId of -98 gives the
 * requests with agree and refuse buttons; any other id gives the read-only feedback. onCreate
 * resets the unread count on the matching recent-contacts row, loads the list and registers for
 * the recent-change broadcast, which repeats both steps. answer sends the chosen reply through
 * ManageConfig.CLIENT, deletes the message locally and reloads the list.
 */
package cn.com.midelia.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.midelia.base.BaseActivity;
import cn.com.midelia.bean.RecentlyEntity;
import cn.com.midelia.databases.AskMessage;
import cn.com.midelia.databases.constants.FocuConstants;
import cn.com.midelia.databases.utils.AskMessageDaoHelper;
import cn.com.midelia.db.DB;
import cn.com.midelia.im.protocol.friend.AddFriendUserAuthenticationProtocol;
import cn.com.midelia.im.protocol.group.JoinGroupResultProtocol;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.receiver.SendReceiver;
import cn.com.midelia.util.Network;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/**
 * 验证消息。由最近联系人的两行打开（RecentlyAdapter），extras：id、chatType。
 * id -98（chatType 4，“申请信息”）列出好友申请（10008）与入群申请（21012），可同意或拒绝：
 * 好友申请答 10009，入群申请答 21016；答复后该条移出列表。
 * id -96（chatType 6，“反馈信息”）列出好友与入群申请的结果（10010、21016 等），只显示。
 * 打开时把该行的未读数清零。
 */
public class UserVerificationActivity extends BaseActivity {
	public static final String TAG = "UserVerificationActivity";

	private Activity context;
	/**
	 * Read from the shared "_userId"; every database query here is keyed by it.
	 */
	private int userId = -1;
	/**
	 * Stays 0 without extras, which is not -98, so the feedback list and title are shown.
	 */
	private int targetId = 0;
	private int chatType = -1;
	private ArrayList<AskMessage> askMessages = new ArrayList<AskMessage>();
	private AskMessageAdapter adapter;

	private RecentlyChangeReceiver recentlyChangeReceiver = new RecentlyChangeReceiver();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the inherited bDelete flag is set, nothing below runs.
		if (bDelete) {
			return;
		}
		context = this;
		setContentView(ResourceUtils.getLayoutId(context, "user_verification"));
		if (getIntent() != null && getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			// Bundle.getInt yields 0 for a missing key.
			targetId = bundle.getInt("id");
			chatType = bundle.getInt("chatType");
		}
		userId = ShareDataUtils.getSharedIntData(context, "_userId");
		// initView must come before loadData, because loadData calls notifyDataSetChanged on the
		// adapter that initView creates.
		initView();
		clearUnread();
		loadData();
		registerRecentlyChangeReceiver();
	}

	private boolean isRequestList() {
		// Only -98 means requests; -96, 0 and any other id fall to the feedback branch.
		return targetId == -98;
	}

	private void initView() {
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.top_backlinearlayout);
		ImageButton backImageButton = (ImageButton) findViewById(R.id.top_imagebutton);
		TextView toptitle = (TextView) findViewById(R.id.top_title);
		toptitle.setText(isRequestList() ? "申请信息" : "反馈信息");
		View.OnClickListener backListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		backLayout.setOnClickListener(backListener);
		backImageButton.setOnClickListener(backListener);

		ListView listView = (ListView) findViewById(ResourceUtils.getId(context, "user_verification_listView"));
		adapter = new AskMessageAdapter();
		listView.setAdapter(adapter);
	}

	/**
	 * 最近联系人中本行的未读数清零（不为 0 时才写库并广播）。
	 */
	private void clearUnread() {
		RecentlyEntity recentlyEntity = DB.getInstance(context).selectRecently(userId, targetId, chatType);
		// It writes and broadcasts only when the count is non-zero. If the broadcast reaches this
		// page's own receiver, clearUnread finds 0 the second time and stops, so the two do not
		// loop.
		if (recentlyEntity != null && recentlyEntity.recently_size != 0) {
			recentlyEntity.recently_size = 0;
			DB.getInstance(context).insertRecently(userId, recentlyEntity);
			SendReceiver.broadcastRecentlyChange();
		}
	}

	private void loadData() {
		// The list is cleared and refilled from the database, so deleted or newly arrived rows
		// show after each call.
		askMessages.clear();
		if (isRequestList()) {
			askMessages.addAll(AskMessageDaoHelper.getAskMessages(userId,
					FocuConstants.ASK_TYPE_USER, FocuConstants.ASK_TYPE_GROUP));
		} else {
			askMessages.addAll(AskMessageDaoHelper.getAskMessages(userId,
					FocuConstants.ASK_TYPE_USER_FEEDBACK, FocuConstants.ASK_TYPE_GROUP_FEEDBACK));
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 同意或拒绝一条申请：好友申请发 10009，入群申请发 21016，然后删除该条。
	 */
	private void answer(AskMessage askMessage, boolean agree) {
		if (!Network.checkNetWork(context)) {
			ToastUtils.showShortToast(context, ResourceUtils.getStringId(context, "network_not_error"));
			return;
		}
		// CLIENT is tested for null before isLogined is called on it.
		if (ManageConfig.CLIENT == null || !ManageConfig.CLIENT.isLogined()) {
			ToastUtils.showShortToast(context, "正在登陆中.....");
			return;
		}
		// A null type or id becomes 0. A type that is neither request kind reaches the final else
		// and returns without deleting or showing a toast.
		int askType = askMessage.getAskType() == null ? 0 : askMessage.getAskType();
		int otherId = askMessage.getOtherId() == null ? 0 : askMessage.getOtherId();
		if (askType == FocuConstants.ASK_TYPE_USER) {
			AddFriendUserAuthenticationProtocol protocol = new AddFriendUserAuthenticationProtocol();
			protocol.setFriendID(otherId);
			protocol.setAgree(agree);
			// A friend reply carries group id 0.
			protocol.setGroupID(0);
			ManageConfig.CLIENT.sendAddFriendUserAuthentication(protocol);
		} else if (askType == FocuConstants.ASK_TYPE_GROUP) {
			JoinGroupResultProtocol protocol = new JoinGroupResultProtocol();
			protocol.setGroupId(askMessage.getGroupId() == null ? 0 : askMessage.getGroupId());
			protocol.setUserID(otherId);
			protocol.setAgree(agree);
			// defaultString turns a null name or number into "".
			protocol.setGroupName(StringUtils.defaultString(askMessage.getGroupName()));
			protocol.setGroupNumber(StringUtils.defaultString(askMessage.getGroupNumber()));
			ManageConfig.CLIENT.sendJoinGroupResult(protocol);
		} else {
			return;
		}
		// The message is deleted right after sending, without waiting for any server reply, and
		// loadData drops it from the list.
		AskMessageDaoHelper.delete(askMessage.getId());
		ToastUtils.showShortToast(context, agree ? "已同意" : "已拒绝");
		loadData();
	}

	private static String showName(AskMessage askMessage) {
		// The display name is used when non-blank, otherwise the login name, with null shown as
		// "".
		return StringUtils.isNotBlank(askMessage.getDisplayName()) ? askMessage.getDisplayName()
				: StringUtils.defaultString(askMessage.getLoginName());
	}

	private class AskMessageAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater = LayoutInflater.from(context);
		/**
		 * Dates use one formatter per adapter; for example 2:05 pm is shown as "14:05" after the
		 * date.
		 */
		private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

		@Override
		public int getCount() {
			return askMessages.size();
		}

		@Override
		public Object getItem(int position) {
			return askMessages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views and their holder are created once and reused through the tag on recycled
			// rows.
			if (convertView == null) {
				convertView = layoutInflater.inflate(ResourceUtils.getLayoutId(context, "user_verification_item"), null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(ResourceUtils.getId(context, "user_verification_item_image"));
				holder.title = (TextView) convertView.findViewById(ResourceUtils.getId(context, "user_verification_item_title"));
				holder.content = (TextView) convertView.findViewById(ResourceUtils.getId(context, "user_verification_item_content"));
				holder.date = (TextView) convertView.findViewById(ResourceUtils.getId(context, "user_verification_item_date"));
				holder.agree = (Button) convertView.findViewById(ResourceUtils.getId(context, "user_verification_item_agree"));
				holder.refuse = (Button) convertView.findViewById(ResourceUtils.getId(context, "user_verification_item_refuse"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final AskMessage askMessage = askMessages.get(position);
			int askType = askMessage.getAskType() == null ? 0 : askMessage.getAskType();
			String title;
			if (askType == FocuConstants.ASK_TYPE_USER) {
				// For example, a friend request whose display name is "X" is titled "X申请加为好友".
				title = showName(askMessage) + "申请加为好友";
			} else if (askType == FocuConstants.ASK_TYPE_GROUP) {
				title = showName(askMessage) + "申请加入" + StringUtils.defaultString(askMessage.getGroupName());
			} else if (askType == FocuConstants.ASK_TYPE_USER_FEEDBACK) {
				title = "好友申请反馈";
			} else {
				title = "入群申请反馈";
			}
			holder.title.setText(title);
			holder.content.setText(StringUtils.defaultString(askMessage.getContent()));
			holder.date.setText(askMessage.getDate() == null ? "" : dateFormat.format(askMessage.getDate()));
			boolean isGroup = askType == FocuConstants.ASK_TYPE_GROUP || askType == FocuConstants.ASK_TYPE_GROUP_FEEDBACK;
			// Both group types get the group avatar; all other types get the default person image.
			holder.image.setImageResource(isGroup ? R.drawable.group_avatar : R.drawable.default_man);

			boolean isRequest = askType == FocuConstants.ASK_TYPE_USER || askType == FocuConstants.ASK_TYPE_GROUP;
			// Only the two request types show the buttons; feedback rows hide them.
			holder.agree.setVisibility(isRequest ? View.VISIBLE : View.GONE);
			holder.refuse.setVisibility(isRequest ? View.VISIBLE : View.GONE);
			// Listeners are set again on every bind so that a recycled row answers the message now
			// at this position, captured in the final askMessage.
			holder.agree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					answer(askMessage, true);
				}
			});
			holder.refuse.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					answer(askMessage, false);
				}
			});
			return convertView;
		}

		private class ViewHolder {
			ImageView image;
			TextView title;
			TextView content;
			TextView date;
			Button agree;
			Button refuse;
		}
	}

	private void registerRecentlyChangeReceiver() {
		try {
			registerReceiver(recentlyChangeReceiver, new IntentFilter(
					"cn.com.midelia.dingdang.recentlychange.result"));
		} catch (Exception e) {
		}
	}

	private void unregisterRecentlyChangeReceiver() {
		try {
			unregisterReceiver(recentlyChangeReceiver);
		} catch (Exception e) {
		}
	}

	/**
	 * 本页打开时新到的申请或反馈（ManageConfig 存库后广播 recentlychange）：重新载入并清零未读。
	 */
	private class RecentlyChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// context is nulled in onDestroy, so a broadcast that arrives afterwards does no
			// database or list work.
			if (UserVerificationActivity.this.context != null) {
				clearUnread();
				loadData();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterRecentlyChangeReceiver();
		context = null;
	}
}
