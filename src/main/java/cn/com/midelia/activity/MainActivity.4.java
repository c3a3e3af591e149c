/*
 * Declares the state of an Android activity that shows a friend list in expandable groups, a
 * nested view pager, settings rows and several entry layouts, and that takes AnyChat base events.
 * The view fields start null and must be bound before use. Expanded groups are tracked in three
 * related fields: a position, a count and a map. A shared handler and image loader serve the whole
 * screen.
 */
package cn.com.midelia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.com.midelia.adapter.MySonViewPagerAdapter;
import cn.com.midelia.bean.FriendAndGroupEntity;
import cn.com.midelia.comparator.FriendInfoComparator;
import cn.com.midelia.databases.FriendGroup;
import cn.com.midelia.databases.FriendInfo;
import cn.com.midelia.databases.constants.FocuConstants;
import cn.com.midelia.databases.utils.FriendGroupDaoHelper;
import cn.com.midelia.databases.utils.FriendInfoDaoHelper;
import cn.com.midelia.databases.utils.HeadUrlDaoHelper;
import cn.com.midelia.manage.FocuTempData;
import cn.com.midelia.microblog.bean.AndroidPagination;
import cn.com.midelia.microblog.bean.HeadBean;
import cn.com.midelia.microblog.bean.ResponseFromBean;
import cn.com.midelia.microblog.util.MicroblogUtil;
import cn.com.midelia.sns.dto.UserDTO;
import cn.com.midelia.sns.dto.feed.FeedDTO;
import cn.com.midelia.util.AddressReplace;
import cn.com.midelia.util.DataUtils;
import cn.com.midelia.util.Network;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.util.ToastUtils;
import cn.com.midelia.widget.MyViewPager;

import com.bairuitech.anychat.AnyChatBaseEvent;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * The lint suppression covers the whole class, so calls above the minimum SDK level are not
 * flagged anywhere in it. Implementing AnyChatBaseEvent obliges the class to supply that
 * interface's callback methods.
 */
@SuppressLint("NewApi")
public class MainActivity extends Activity implements AnyChatBaseEvent {

    /**
     * Inflater that turns layout resources into View objects, such as the pages placed in the
     * nested pager.
     */
    private LayoutInflater layoutInflater;
    // 浮动分组头的箭头图标
    private ImageView tubiao;

    /**
     * Expandable list holding the friend groups and their entries.
     */
    private ExpandableListView friendListView;

    private RelativeLayout friendReLayout;

    private Button setting_qiehuan;

    private Activity activityContext;

    private View _dynamicView;
    // 头像
    private ImageView _dynamicHead;

    private MyViewPager sonviewpager;
    // 子viewpager的页面
    private ArrayList<View> sonviewpagersList = new ArrayList<View>();

    /**
     * Starts as an empty list rather than null, so it can be iterated before any entity is added.
     */
    private ArrayList<FriendAndGroupEntity> tempFriendAndGroupEntityList = new ArrayList<FriendAndGroupEntity>();

    // 退出按钮
    private Button exit_Button;
    
    // 保存当前用户的ID
    int userId;

    // 群组占用的高
    private int indicatorGroupHeight;
    // 展开的群组的position
    private int the_group_expand_position = -1;

    // 展开的群组的数量
    private int count_expand = 0;

    // 保存有哪些组被展开了
    private Map<Integer, Integer> ids = new HashMap<Integer, Integer>();

    // 群组信息
    private LinearLayout view_flotage = null;
    // 群组分组信息
    private TextView group_content = null;

    // 设置------个人信息

    private RelativeLayout seting_Info;

    // 设置------认证设置

    private RelativeLayout seting_authentication;

    // 设置------声音与震动

    private RelativeLayout seting_soundvibration;

    // 设置------修改密码

    private RelativeLayout seting_change_password;

    /**
     * Further settings rows; like the other view fields, they stay null until found in the layout.
     */
    private RelativeLayout setting_groupMessage;

    private RelativeLayout setting_sharefriend;

    private RelativeLayout setting_mydimension;
    
    // 引导界面中的入口布局
    private LinearLayout messageLayout, settingLayout, voiceLayout, corpLayout,dynamic_corpLayout,contactsLayout;

    // 动态
    private RelativeLayout newsRelative;
    // 文件
    private RelativeLayout fileLayout;
    // 应用
    private RelativeLayout relativeLayout;
    // 网络布局
    private LinearLayout movingnetworkLayout;

    // 异步加载图片
    private ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Both arguments are -1, the value of MATCH_PARENT, so a view given these params fills its
     * parent in both width and height.
     */
    private LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);

    /**
     * Created with no Looper argument during construction, which happens on the main thread for an
     * activity, so runnables posted here run on the UI thread.
     */
    private Handler viewpagerHandler = new Handler();

    private ImageView dynamic_message;

    private TextView userNickNameTextView4;

    /**
     * Plain ints, so both read 0 until they are assigned.
     */
    private int userstatus;
    private int userSex;
    private ImageView userheadImageView4;
    /**
     * Null until it is assigned.
     */
    private String userName;

}
