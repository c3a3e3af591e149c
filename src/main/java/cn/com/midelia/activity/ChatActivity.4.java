package cn.com.midelia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;
import cn.com.midelia.R;
import cn.com.midelia.base.BaseActivity;
import cn.com.midelia.bean.ChatEntity;
import cn.com.midelia.bean.CorpEntity;
import cn.com.midelia.bean.UpFile;
import cn.com.midelia.context.MyApplication;
import cn.com.midelia.databases.FriendChatRecord;
import cn.com.midelia.databases.FriendChatRecordDao;
import cn.com.midelia.databases.FriendInfo;
import cn.com.midelia.databases.GroupChatRecord;
import cn.com.midelia.databases.GroupChatRecordDao;
import cn.com.midelia.databases.HistoryMessage;
import cn.com.midelia.databases.HistoryMessageDao;
import cn.com.midelia.databases.constants.FocuConstants;
import cn.com.midelia.databases.utils.FriendChatRecordDaoHelper;
import cn.com.midelia.databases.utils.FriendInfoDaoHelper;
import cn.com.midelia.databases.utils.GroupChatRecordDaoHelper;
import cn.com.midelia.databases.utils.HeadUrlDaoHelper;
import cn.com.midelia.db.DB;
import cn.com.midelia.im.protocol.friend.MessageProtocol;
import cn.com.midelia.im.protocol.friend.MessageStateProtocol;
import cn.com.midelia.im.protocol.group.GroupMessageProtocol;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.service.UpLoadPhotosService;
import cn.com.midelia.service.UpRecordService;
import cn.com.midelia.util.DataUtils;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.util.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings({ "unused"})
@SuppressLint("NewApi")
public class ChatActivity extends BaseActivity {

	/**
	 * 消息列表数据
	 */
	private ArrayList<ChatEntity> mDataArraylist = new ArrayList<ChatEntity>();
	// Send counter for the anti-flood window. It is reset to 0 when the scheduled task fires.
	private int message_number = 0;
	private int message_most = 3;
	private int message_Timer = 10 * 1000;// 10秒
	private boolean bTimerStart = false;// 防刷定时器是否启动

	// 防刷定时器。
	Timer chatTimer = new Timer();
	// This first task is never scheduled here. validateContent cancels it and schedules a fresh
	// one when a window opens.
	TimerTask task = new TimerTask() {
		public void run() {
			message_number = 0;
			bTimerStart = false;
		}
	};

	/**
	 * 获取聊天对象的名称
	 */
	private String chatObjectName = "";
	private EditText _ContentEditText;


	private String userHeadUrl;
	private String userName;
	private int userSex;
	/**
	 * 加载数据中消息个数
	 */
	private int dataCount = 0;

	/**
	 * 页面显示数据个数
	 */
	private int showCount = 0;

	/**
	 * 页面加载数据个数
	 */
	private int pageNumber = 10;

	/**
	 * 增加数据的页码
	 */
	private int selectedPage = 0;



	private Vector<GifFace> mSmile = new Vector<GifFace>();

	private PushRunnable pushRunnable = null;
	private String content;
	private int speechtime = 0;
	private CorpEntity corpEntity = null;
	private String textpath = "";
	private int chatType = -1;
	private int sex = -1;
	private ArrayList<String> showMd5List = new ArrayList<String>();
	private int userId = -1;
	private int otherId = -1;
	private final MessageProtocol messageProtocol = new MessageProtocol();
	private final GroupMessageProtocol groupMessageProtocol = new GroupMessageProtocol();
	// Once set, addMessage ignores new recordings.
	private boolean isExit = false;

	private ChatEntity fillFriendChatRecord(FriendChatRecord friendChatRecord,
			Vector<String> tempMd5) {
		ChatEntity chatEntity = new ChatEntity();
		if (friendChatRecord != null)
		{
			int friendid = friendChatRecord.getFriendId();
			// A record not yet saved has no id, which maps to 0.
			chatEntity.databaseId = friendChatRecord.getId() == null ? 0L
					: friendChatRecord.getId().longValue();
			// 表示所发人 发的好友信息
			chatEntity.dataId = friendChatRecord.getFriendId();
			// 根据dataId 获取发送人的姓名
			chatEntity.dataName = friendChatRecord.getFriendName();
			// 发送时间
			String senddate = TimeUtils.getStringFromTime(
					friendChatRecord.getSendDate(), "yyyy-MM-dd HH:mm:ss");
			chatEntity.sendTime = senddate;
			// 发送内容
			chatEntity.messageContent = friendChatRecord.getMessageContent();
			chatEntity.dataType = FocuConstants.TYPE_USER;

			// 判断聊天记录是否是我发送的
			chatEntity.isMySend = friendChatRecord.getIsMysend();
			// 好友文件名称
			chatEntity.fileName = friendChatRecord.getFileName();
			// 好友文件路径
			chatEntity.fileUrl = friendChatRecord.getFileUrl();
			// 消息类型
			chatEntity.messageType = friendChatRecord.getMessageType();
			chatEntity.isHandle = friendChatRecord.getIsHandler();
			// 图片MD5列表
			chatEntity.pictureMd5 = tempMd5;

			// 语音声音时长
			chatEntity.speechTime = friendChatRecord.getSpeechTime();

			// isMediaplay is 2 when already played and 1 otherwise.
			chatEntity.isMediaplay = friendChatRecord.getIsPlay().booleanValue() ? 2 : 1;
			// 自己的sex
			chatEntity.myuserSex = userSex;
			// 自己的名字
			chatEntity.myuserName = userName;
			// 自己的头像
			chatEntity.myuserHeadUrl = userHeadUrl;
			chatEntity.messageState = friendChatRecord.getMessageStatus();

			// Sex lookup order is friend info first, then the cached corp entry, then the
			// database. It stays 0 when none is found.
			int friendsex = 0;
			FriendInfo fi = FriendInfoDaoHelper.getFriendInfo(userId, friendid);
			if (fi != null)
			{
				friendsex = fi.getFriendSex();
			}
			else
			{
				CorpEntity ce = ManageConfig.getInstance().corpSparseArray.get(friendid);
				if(ce == null)
				{
					ce = DB.getInstance(this).selectCorpEntity(userId, friendid, 3);
					if(ce != null)
					{
						// Database hits are cached so later records for the same sender skip the
						// query.
						ManageConfig.getInstance().corpSparseArray.put(friendid, ce);
					}
				}
				if( ce != null )
				{
					friendsex = ce.corp_sex;
				}
			}
			chatEntity.otheruserSex = friendsex;
			// 其他人的头像
			chatEntity.otheruserHeadUrl = HeadUrlDaoHelper.getUrlPath(friendid,
					FocuConstants.TYPE_USER);
		}
		return chatEntity;
	}

	/**
	 * 群聊天信息封装
	 *
	 * @param groupChatRecord
	 * @param tempMd5
	 * @return
	 */
	private ChatEntity fillGroupChatRecord(GroupChatRecord groupChatRecord,
			Vector<String> tempMd5)
	{
		ChatEntity chatEntity = new ChatEntity();
		if (groupChatRecord != null)
		{
			// In a group record the sex and avatar come from the sender, not the group.
			int friendid = groupChatRecord.getSendId();
			chatEntity.databaseId = groupChatRecord.getId();
			chatEntity.dataId = groupChatRecord.getGroupId();
			chatEntity.sendId = groupChatRecord.getSendId();
			chatEntity.sendName = groupChatRecord.getSendName();
			String senddate = TimeUtils.getStringFromTime(
					groupChatRecord.getSendDate(), "yyyy-MM-dd HH:mm:ss");
			chatEntity.sendTime = senddate;
			chatEntity.messageContent = groupChatRecord.getMessageContent();
			chatEntity.isMySend = groupChatRecord.getIsMysend();
			chatEntity.messageType = groupChatRecord.getMessageType();
			chatEntity.dataType = FocuConstants.TYPE_GROUP;
			chatEntity.pictureMd5 = tempMd5;
			chatEntity.sex = groupChatRecord.getSendSex();
			chatEntity.loginName = groupChatRecord.getSendLoginName();
			chatEntity.speechTime = groupChatRecord.getSpeechTime();
			chatEntity.myuserSex = userSex;
			// 自己的名字
			chatEntity.myuserName = userName;
			// 自己的头像
			chatEntity.myuserHeadUrl = userHeadUrl;
			int friendsex = 0;
			FriendInfo fi = FriendInfoDaoHelper.getFriendInfo(userId, friendid);
			if (fi != null)
			{
				friendsex = fi.getFriendSex();
			}
			else
			{
				CorpEntity fe = ManageConfig.getInstance().corpSparseArray.get(friendid);
				if( fe == null )
				{
					fe = DB.getInstance(this).selectCorpEntity(userId, friendid, 3);
					if(fe != null)
					{
						ManageConfig.getInstance().corpSparseArray.put(friendid, fe);
					}
				}
				if( fe != null )
				{
					friendsex = fe.corp_sex;
				}
			}
			chatEntity.otheruserSex = friendsex;
			// 其他人的头像
			chatEntity.otheruserHeadUrl = HeadUrlDaoHelper.getUrlPath(friendid,
					FocuConstants.TYPE_USER);
		}
		return chatEntity;
	}

	/**
	 * 初始化数据
	 */
	@SuppressWarnings("static-access")
	public void initData()
	{
		// This resets the list and the page, but not showCount, which keeps shifting the offset.
		mDataArraylist.clear();
		dataCount = 0;
		selectedPage = 0;

		// 个人聊天
		if (chatType == 1)
		{
			// 获取一页聊天记录，并把未读消息标记为已读
			List<FriendChatRecord> friendChatRecordList = FriendChatRecordDaoHelper
					.getChatRecords(
							userId,
							otherId,
							pageNumber,
							(selectedPage * pageNumber) + showCount,
							FriendChatRecordDao.Properties.SendDate);

			// 加载的消息记录条数
			dataCount = friendChatRecordList.size();
			if (friendChatRecordList.size() > 0)
			{
				JSONArray array = new JSONArray();
				for (int i = 0; i < friendChatRecordList.size(); i++)
				{
					FriendChatRecord friendChatRecord = friendChatRecordList
							.get(i);
					Vector<String> tempMd5 = DataUtils
							.stringToVector(friendChatRecord.getPictureMd5());
					// Each record goes to the head of the list. The list therefore ends up in the
					// reverse of the query order.
					mDataArraylist.add(
							0,
							fillFriendChatRecord(friendChatRecord,
									tempMd5));
					if (tempMd5 != null && tempMd5.size() > 0)
					{
						// showMd5List is not cleared here, so it keeps growing across reloads.
						showMd5List.addAll(tempMd5);

					}
					// 已读
					if (friendChatRecord.getIsMysend() == false
							&& friendChatRecord.getMessageStatus().intValue() != 2)
					{
						try
						{
							JSONObject json = new JSONObject();
							json.put("clientid",friendChatRecord.getClientId());
							json.put("serverid", Integer.parseInt(friendChatRecord.getServerId()));
							json.put("state", 2);
							array.put(json);
							// The status changes only after the JSON entry is built. A server id
							// that fails to parse leaves that record's status as it was.
							friendChatRecord.setMessageStatus(2);
						}
						catch(Exception e)
						{

						}
					}
				}
				// Statuses are sent and saved only when at least one changed and a client exists.
				// Otherwise the changes made above stay in memory only.
				if(array.length() > 0 && ManageConfig.CLIENT != null)
				{
					MessageStateProtocol messageState = new MessageStateProtocol();
					messageState.setSendID(userId);
					messageState.setReceID(otherId);

					messageState.setData(array.toString());
					// 向服务端发送消息状态
					ManageConfig.CLIENT.sendFriendMessageState(messageState);
					// The whole loaded page is written back, not just the changed records.
					FriendChatRecordDaoHelper.update(friendChatRecordList);
				}
			}

		}
		// 群聊天
		else if (chatType == 2)
		{
			List<GroupChatRecord> groupChatRecordList = GroupChatRecordDaoHelper
					.getChatRecords(
							userId,
							otherId,
							pageNumber,
							(selectedPage * pageNumber) + showCount,
							GroupChatRecordDao.Properties.SendDate);

			// 加载的消息记录条数
			dataCount = groupChatRecordList.size();

			for (int i = 0; i < groupChatRecordList.size(); i++)
			{
				if (groupChatRecordList.size() > 0)
				{
					GroupChatRecord groupChatRecord = groupChatRecordList
							.get(i);
					Vector<String> tempMd5 = DataUtils
							.stringToVector(groupChatRecord.getPictureMd5());
					mDataArraylist.add(
							0,
							fillGroupChatRecord(groupChatRecord,
									tempMd5));
					if (tempMd5 != null && tempMd5.size() > 0)
					{
						showMd5List.addAll(tempMd5);
					}
				} else
				{
					break;
				}
			}
		}

		changeBottom();

	}

	/**
	 * 将录音消息在页面显示并上传
	 */
	private void addMessage(File file) {
		// Nothing happens once the screen is exiting or when no file is given.
		if (file != null&&!isExit) {
			// The file name goes into the input box so getInputContent() returns it as the record
			// content. The box is cleared at the end.
			_ContentEditText.setText(file.getName());
			switch (chatType)
			{
			case 1: // 好友消息

				FriendChatRecord friendChatRecord = new FriendChatRecord(null,
						userId, otherId, chatObjectName,
						getInputContent(), FocuConstants.MESSAGE_TYPE_SOUND,
						true, "", file.getName(), file.getAbsolutePath(),
						file.length(), speechtime, false, true,
						getFriendClientId(),"",0,new Date());// 封装好友信息
				long friendResult = insertFriendChatRecord(friendChatRecord);
				// The entry is shown only when the insert returned a positive row id. The upload
				// starts either way.
				if (friendResult > 0) {
					mDataArraylist.add(fillFriendChatRecord(
							friendChatRecord, new Vector<String>()));
				}
				// 上传录音
				UpRecord(file, chatType, speechtime);
				break;
			case 2: // 组
				String groupClientId = getGroupClientId();

				GroupChatRecord groupChatRecord = new GroupChatRecord(null,
						userId, otherId, userId,
						ShareDataUtils.getSharedIntData(ChatActivity.this, "_userSex"),
						ShareDataUtils.getSharedStringData(ChatActivity.this, "_userName"), "", getInputContent(),
						FocuConstants.MESSAGE_TYPE_SOUND, true, "",
						speechtime, file.getName(), groupClientId,"",0,new Date());// 封装群信息
				long result2 = insertGroupChatRecord(groupChatRecord);
				if (result2 > 0) {
					mDataArraylist.add(fillGroupChatRecord(
							groupChatRecord, new Vector<String>()));
				}
				// 上传录音
				UpRecord(file, chatType, speechtime);
				break;
			default:
				break;
			}

			changeBottom();

			_ContentEditText.setText("");
		}
	}

	/**
	 * 启动服务上传录音文件
	 */
	private void UpRecord(File file, int stauts, int time) {
		UpFile up = new UpFile();
		up.setFile_size(file.length());
		up.setFile_id(otherId);
		up.setName(file.getName());
		up.setPath(file.getAbsolutePath());
		up.setState(3);
		Intent intent = new Intent(this, UpRecordService.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("key", up);
		bundle.putInt("stauts", stauts);
		bundle.putString("chatObjectName", chatObjectName);
		bundle.putInt("sex", sex);

		bundle.putInt("userId", userId);

		bundle.putInt("speechTime", time);// 语音时长
		intent.putExtras(bundle);
		startService(intent);

	}

	/**
	 * 获取聊天列表的图片，并发送至服务器
	 */
	private void UpRecord(String filePath, String md5, String time) {
		// 创建文件对象
		File file = null;
		if (StringUtils.isNotBlank(filePath))
		{
			file = new File(filePath);
		}

		// The upload is skipped when the path is blank or no chat partner is set.
		if (file != null && otherId != -1) {
			UpFile upFileContext = new UpFile();
			upFileContext.setFile_size(file.length());
			upFileContext.setName(file.getName());
			upFileContext.setPath(file.getAbsolutePath());
			upFileContext.setState(2);
			upFileContext.setMd5(md5);
			upFileContext.setFile_id(otherId); // 上传目标的id
			ManageConfig.getInstance();
			// up_index is shared and post-incremented, so each upload gets the next index.
			upFileContext.setIndex(ManageConfig.up_index++);
			// 启动上传服务
			Intent intent = new Intent(this, UpLoadPhotosService.class);

			// 获取文件上传对象，属于bundle对象
			Bundle bundle = new Bundle();
			bundle.putParcelable("key", upFileContext);
			bundle.putInt("stauts", chatType);
			bundle.putString("path", filePath);
			bundle.putInt("friend_id", otherId);
			bundle.putString("freind_name", chatObjectName);
			bundle.putString("time",time);
			bundle.putInt("sex", sex);
			intent.putExtras(bundle);
			// 启动服务
			startService(intent);

		}
	}

	/**
	 * 防刷联
	 */
	private void validateContent(Context context, int type, boolean readdb) {
		String editmessage;
		// Anti-flood check. At most message_most sends are allowed per window. The window opens at
		// the first send and lasts message_Timer ms. Example: with 3 and 10000, a fourth send
		// within those 10 s only shows the send_delay toast.
		if (message_number < message_most) {
			message_number++;
			if (!bTimerStart) {
				// A cancelled java.util.Timer cannot schedule again, and a TimerTask cannot be
				// scheduled twice. So both are rebuilt here before the reset is scheduled.
				task.cancel();
				chatTimer.cancel();
				chatTimer = new Timer();
				task = new TimerTask() {
					public void run() {
						message_number = 0;
						bTimerStart = false;
					}
				};
				chatTimer.schedule(task, message_Timer);
				bTimerStart = true;
			}
			// Any running PushRunnable is stopped before the new message is sent.
			if (pushRunnable != null) {
				pushRunnable.setRunning(false);
			}
			synchronized (mSmile) {
				mSmile.clear();
			}
			// Type 1 reads the input box, type 6 uses content, and any other type uses textpath.
			if (type == 1) {
				editmessage = getInputContent();
			} else if (type == 6) {
				editmessage = content;
			} else {
				editmessage = textpath;
			}
			// The counter was already raised above, so an empty attempt still uses one of the
			// allowed sends.
			if (editmessage.length() == 0) {
				Toast.makeText(this, R.string.chat_not_null, Toast.LENGTH_LONG)
						.show();
			} else {
				sendContent(editmessage, type);
			}
		} else {
			Toast.makeText(this, R.string.send_delay, Toast.LENGTH_SHORT)
					.show();
		}
	}




	/**
	 * 打电话 视频提示消息框
	 *
	 * @param opt
	 */
	private void callTimeMessage(String opt) {
		if (chatType == 1) {
			String clientid = getFriendClientId();
			FriendChatRecord friendChatRecord = new FriendChatRecord(null,
					userId, otherId, chatObjectName, opt,
					FocuConstants.MESSAGE_TYPE_TEXT, true, "", "", "", 0l,
					0, false, false, clientid,"",0,new Date());// 封装好友信息
			long result1 = insertFriendChatRecord(friendChatRecord);
			if (result1 > 0) {
				// showCount makes later page queries skip this message.
				showCount++;
				String sendTime = TimeUtils.getStringFromTime(
						friendChatRecord.getSendDate(),
						"yyyy-MM-dd HH:mm:ss");
				mDataArraylist.add(fillFriendChatRecord(friendChatRecord,
						new Vector<String>()));
				changeBottom();
					changeRecently(opt, sendTime);
			}

		}
	}



	/**
	 * 获取当前的时间
	 *
	 * @return
	 */
	private String getTime() {
		// 获取当前日期
		return TimeUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 插入群聊天记录
	 *
	 */
	private long insertGroupChatRecord(GroupChatRecord groupChatRecord) {

		GroupChatRecordDao groupChatRecordDao = MyApplication.getInstance()
				.getDaoSession().getGroupChatRecordDao();
		return groupChatRecordDao.insert(groupChatRecord);

	}

	/**
	 * 插入单个好友的聊天记录
	 *
	 */
	private long insertFriendChatRecord(FriendChatRecord friendChatRecord) {
		FriendChatRecordDao friendChatRecordDao = MyApplication.getInstance()
				.getDaoSession().getFriendChatRecordDao();
		return friendChatRecordDao.insert(friendChatRecord);

	}

	/**
	 * 获取个人聊天ClientId
	 *
	 * @return
	 */
	private String getFriendClientId() {
		// The client id is the user id, an underscore and the current milliseconds. Example: user
		// 42 at 1234567890123 gives "42_1234567890123". Two calls in the same millisecond give the
		// same id.
		String friendClientId = userId + "_"
				+ System.currentTimeMillis();
		// 保存最后一次的ClientId
		HistoryMessageDao historyMessageDao = MyApplication.getInstance()
				.getDaoSession().getHistoryMessageDao();
		if (historyMessageDao != null) {
			// Only the first HistoryMessage row for this user is updated. A row is created when
			// none exists.
			List<HistoryMessage> list = historyMessageDao.queryBuilder()
					.where(HistoryMessageDao.Properties.UserId
							.eq(userId)).list();
			HistoryMessage historyMessage = null;
			if (list != null && list.size() > 0) {
				historyMessage = list.get(0);
			}
			if (historyMessage != null) {
				historyMessage.setLastClientId(friendClientId);
				historyMessageDao.update(historyMessage);
			} else {
				historyMessageDao
						.insert(new HistoryMessage(
								null,userId,
								friendClientId,
								0l,"",0l));
			}

		}

		return friendClientId;
	}

	/**
	 * 获取群聊天ClientId
	 *
	 * @return
	 */
	private String getGroupClientId() {
		String groupClientId = userId + "_"
				+ System.currentTimeMillis();

		HistoryMessageDao historyMessageDao = MyApplication.getInstance()
				.getDaoSession().getHistoryMessageDao();
		if (historyMessageDao != null) {
			// Same as the friend case, but this fills the group field and leaves the friend field
			// empty in a new row.
			List<HistoryMessage> list = historyMessageDao.queryBuilder()
					.where(HistoryMessageDao.Properties.UserId
							.eq(userId)).list();
			HistoryMessage historyMessage = null;
			if (list != null && list.size() > 0) {
				historyMessage = list.get(0);
			}
			if (historyMessage != null) {
				historyMessage.setLastGroupclientId(groupClientId);
				historyMessageDao.update(historyMessage);
			} else {
				historyMessageDao.insert(new HistoryMessage(
						null,userId,"",
						0l, groupClientId,0l));
			}

		}
		return groupClientId;
	}

	/**
	 * 保存并发送消息
	 *
	 * @param
	 */
	private void sendContent(final String inputContent, final int type) {
		// One timestamp is used for both the list entry and the protocol message.
		final String time = getTime();
		if (chatType == 1)
		{
			String friendClientId = getFriendClientId();
			FriendChatRecord friendChatRecord = null;
			// 好友消息
			if (type == 1) {
				friendChatRecord = new FriendChatRecord(null, userId,
						otherId, chatObjectName, inputContent,
						FocuConstants.MESSAGE_TYPE_TEXT, true, "", "", "", 0l,
						0, false, false, friendClientId,"",0,new Date());
			} else if (type == 6)
			{
				friendChatRecord = new FriendChatRecord(null, userId,
						otherId, chatObjectName, inputContent,
						6, true, "", "", "", 0l,
						0, false, false, friendClientId,"",0,new Date());
			}
			long result1 = insertFriendChatRecord(friendChatRecord);
			if (result1 > 0) {
				Vector<String> tempMd5 = DataUtils
						.stringToVector(friendChatRecord
								.getPictureMd5());
				ChatEntity chatEntity = fillFriendChatRecord(
						friendChatRecord, tempMd5);
				mDataArraylist.add(chatEntity);
				// 页面显示的消息数量
				showCount++;
				changeBottom();
				if(type == 6)
				{
					// A quick reply shows a fixed label in the recent list instead of its content.
					changeRecently("[\u5feb\u6377\u56de\u590d]", time);
				}
				else
				{
					changeRecently(inputContent, time);
				}
			}
			// The protocol object is a field shared by all sends and is initialized before each
			// one.
			messageProtocol.initialize();
			if(type == 6)
			{
				messageProtocol.setMesType(4);
			}
			messageProtocol.setContent(inputContent);
			messageProtocol.setReceID(getFriendId());
			messageProtocol.setSendID(userId);
			messageProtocol.setSendTime(time);
			messageProtocol.setClientId(friendClientId);
			ManageConfig.getInstance();
			// The message goes to the server even when the local insert returned no row id.
			ManageConfig.CLIENT.sendMessge(messageProtocol);
		}
		// 群聊天
		else if (chatType == 2)
		{
			String groupClientId = getGroupClientId();
			GroupChatRecord groupChatRecord = new GroupChatRecord(null, userId,
					otherId, userId,
					ShareDataUtils.getSharedIntData(ChatActivity.this, "_userSex"),
					ShareDataUtils.getSharedStringData(ChatActivity.this, "_userName"),
					"", inputContent, FocuConstants.MESSAGE_TYPE_TEXT,
					true, "", 0, "", groupClientId,"",0,new Date());// 封装群信息

			long result2 = insertGroupChatRecord(groupChatRecord);
			if (result2 > 0)
			{
				Vector<String> tempMd5 = DataUtils
						.stringToVector(groupChatRecord
								.getPictureMd5());
				ChatEntity chatEntity = fillGroupChatRecord(
						groupChatRecord, tempMd5);
				mDataArraylist.add(chatEntity);
				// 页面显示的消息数量
				showCount++;
				changeBottom();
				changeRecently(inputContent, time);
			}

			// Same shared-object pattern as messageProtocol, for group sends.
			groupMessageProtocol.initialize();
			groupMessageProtocol.setContent(inputContent);
			groupMessageProtocol.setGroupID(otherId);
			groupMessageProtocol.setSendTime(time);
			groupMessageProtocol.setSendSex(ShareDataUtils.getSharedIntData(ChatActivity.this, "_userSex"));
			groupMessageProtocol.setSendLoginName(ShareDataUtils.getSharedStringData(ChatActivity.this, "_userloginNumner"));
			groupMessageProtocol.setSendName(ShareDataUtils.getSharedStringData(ChatActivity.this, "_userName"));
			groupMessageProtocol.setClientId(groupClientId);
			ManageConfig.getInstance();
			ManageConfig.CLIENT.sendGroupMessage(groupMessageProtocol);
		}

		// 清空输入框
		_ContentEditText.setText(null);

		Runtime.getRuntime().gc();

	}

}
