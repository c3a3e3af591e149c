/*
 * Holds the state of a chat screen: the list of ChatEntity messages shown, counters for paging
 * records into the view, ids and names for both sides of the chat, and one message protocol object
 * each from the friend and group protocol packages. A simple flood guard is kept in a message
 * counter, a cap, an interval and a flag, and a TimerTask on chatTimer puts the counter back to
 * zero and the flag back to false.
 */
package cn.com.midelia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;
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
	private int message_number = 0;
	private int message_most = 3;
	// 10 * 1000 gives 10000 milliseconds, the unit java.util.Timer uses for delays and periods.
	private int message_Timer = 10 * 1000;// 10秒
	private boolean bTimerStart = false;// 防刷定时器是否启动

	// 防刷定时器。
	Timer chatTimer = new Timer();
	// run executes on chatTimer's own background thread, not the UI thread; this single TimerTask
	// instance can be scheduled only once, because Timer rejects a task that was already scheduled
	// or cancelled.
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
	// Both protocol objects are final and built with the activity, so one instance of each serves
	// its whole lifetime.
	private final MessageProtocol messageProtocol = new MessageProtocol();
	private final GroupMessageProtocol groupMessageProtocol = new GroupMessageProtocol();
	private boolean isExit = false;

}
