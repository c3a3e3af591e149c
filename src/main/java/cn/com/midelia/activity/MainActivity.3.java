/*
 * Holds the state of the app's main tab screen, an Activity that also implements the
 * AnyChatBaseEvent callback interface. The state covers references to its pager, header and
 * contact-section views, and the four list adapters. It also covers the data lists for recent
 * contacts, the organization tree, friends and groups. Only fields are declared. Each collection
 * starts empty rather than null, and two flags are volatile so a value written on one thread is
 * seen by the others.
 */
package cn.com.midelia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.adapter.FriendsAdapter;
import cn.com.midelia.adapter.GroupAdapter;
import cn.com.midelia.adapter.HomePagerAdapter;
import cn.com.midelia.adapter.OrganizationAdapter;
import cn.com.midelia.adapter.RecentlyAdapter;
import cn.com.midelia.bean.ChildEntity;
import cn.com.midelia.bean.CorpEntity;
import cn.com.midelia.bean.FriendAndGroupEntity;
import cn.com.midelia.bean.RecentlyEntity;
import cn.com.midelia.databases.GroupInfo;
import cn.com.midelia.databases.constants.FocuConstants;
import cn.com.midelia.databases.utils.EnterpriseDaoHelper;
import cn.com.midelia.databases.utils.GroupInfoDaoHelper;
import cn.com.midelia.db.DB;
import cn.com.midelia.im.protocol.makecall.MakeCallGetHisPortocol;
import cn.com.midelia.im.protocol.organization.GetSubDiectoryResultProtocol;
import cn.com.midelia.im.protocol.organization.GetSubDirectoryProtocol;
import cn.com.midelia.manage.FocuTempData;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.widget.HorizontalScrollView;
import cn.com.midelia.widget.PhoneMeetingPopupWindow;
import cn.com.midelia.widget.XListView;

import com.bairuitech.anychat.AnyChatBaseEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONObject;

/**
 * 主标签页面
 * */
@SuppressLint("NewApi")
public class MainActivity extends Activity implements AnyChatBaseEvent {
    /**
     * Null until assigned; typed as the Activity supertype, so only Activity members are reachable
     * through it.
     */
    private Activity activityContext;
    /**
     * Package-private and primitive, so it reads 0 until something sets it.
     */
    int userId;
    private LayoutInflater layoutInflater; // 布局layout
    private View ve;

    // view
    private ViewPager mTabpage;
    private RelativeLayout toplayout;
    private LinearLayout contentsearchLayout;
    private LinearLayout voicesearchLayout;
    private ImageButton voicesearButton;
    private ImageButton addImageButton;
    private LinearLayout phoneLinLayout;
    private TextView tvcontacttitle;
    private RelativeLayout focu_main_headtitle_userstatus_relativelayout;
    private PhoneMeetingPopupWindow myPopupWindow;

    private LinearLayout friendLinLayout;
    private LinearLayout organizationLinLayout;
    private LinearLayout groupLinLayout;
    private LinearLayout recentlynetworkLayout;
    private LinearLayout corpnetworkLayout;
    private LinearLayout friendnetworkLayout;
    private RelativeLayout friendReLayout;
    private RelativeLayout groupReLayout; // 群组布局
    private RelativeLayout phoneReLayout;
    /**
     * An ExpandableListView, so friends appear as child rows under expandable group rows, unlike
     * the flat group_listview.
     */
    private ExpandableListView friendListView;
    private ListView group_listview;
    private LinearLayout organRelayout;

    /**
     * All four adapters start null, and an Android list view shows no rows until an adapter is
     * attached to it.
     */
    private FriendsAdapter friendsAdapter;
    private GroupAdapter groupAdapter;
    private RecentlyAdapter recentlyAdapter;
    private OrganizationAdapter organizationAdapter;
    /**
     * volatile makes each single read and write visible across threads, but a check-then-set done
     * by two threads is still not atomic.
     */
    private volatile boolean isDataResult = false; // 返回数据的状态

    private boolean isMainRequest = false; // 区分是主线程的请求还是其他线程的请求
    /**
     * Also volatile, for the same cross-thread visibility; a boolean field defaults to false.
     */
    private volatile boolean isDismiss; // 取消提示框

    private HorizontalScrollView _OrganizationScrollView;
    private LinearLayout _LinearLayout;
    private XListView _OrganizationList;

    /**
     * Starts at -1 before any organization choice has been stored.
     */
    private int organizationSelectId = -1; // 根据用户机构的选择存储的id


    // 最近联系人
    private ArrayList<RecentlyEntity> recentlyEntitiyList = new ArrayList<>();

    // 组织架构
    private int organCheck = -1; // 选择的id
    /**
     * items and showItems are two separate list objects at construction, so adding to one does not
     * change the other.
     */
    private ArrayList<CorpEntity> items = new ArrayList<>(); // 整个corp列表
    private ArrayList<CorpEntity> showItems = new ArrayList<>(); // 显示的corp列表

    // title 点击事件的ArrayList集合
    private MyArrayList<ChildEntity> checkList = new MyArrayList<>();
    /**
     * Defaults to false until a removal is flagged.
     */
    private boolean isRemove = false; // 是否删除

    /**
     * Begins at -22, a different starting value from the -1 given to organizationSelectId and
     * organCheck.
     */
    private int orgRequestId = -22; // 当前发出的请求的id
    // 线性布局的参数
    private LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

    //是否是包含手机的用户
    private boolean isCorpUser;

    //是否是全部机构
    private boolean isFullCorp;


    /**
     * Maps a String key to its own list of CorpEntity. It starts empty, and get on an absent key
     * returns null rather than an empty list.
     */
    private HashMap<String,ArrayList<CorpEntity>> corpMap = new HashMap<String, ArrayList<CorpEntity>>();



    private int contactsTyle = 3;//组织架构

    //好友集合
    private ArrayList<FriendAndGroupEntity> friendAndGroupEntityList = new ArrayList<>();

    //群组集合
    private ArrayList<GroupInfo> groupInfos = new ArrayList<>();

}//end MainActivity()
