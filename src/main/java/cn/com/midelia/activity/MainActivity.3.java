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
    private Activity activityContext;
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
    private ExpandableListView friendListView;
    private ListView group_listview;
    private LinearLayout organRelayout;

    private FriendsAdapter friendsAdapter;
    private GroupAdapter groupAdapter;
    private RecentlyAdapter recentlyAdapter;
    private OrganizationAdapter organizationAdapter;
    /**
     * Volatile because these flags are read and written from different threads.
     */
    private volatile boolean isDataResult = false; // 返回数据的状态

    private boolean isMainRequest = false; // 区分是主线程的请求还是其他线程的请求
    private volatile boolean isDismiss; // 取消提示框

    private HorizontalScrollView _OrganizationScrollView;
    private LinearLayout _LinearLayout;
    private XListView _OrganizationList;

    /**
     * Stays -1 until the first branch is requested in non-full mode.
     */
    private int organizationSelectId = -1; // 根据用户机构的选择存储的id


    // 最近联系人
    private ArrayList<RecentlyEntity> recentlyEntitiyList = new ArrayList<>();

    // 组织架构
    private int organCheck = -1; // 选择的id
    private ArrayList<CorpEntity> items = new ArrayList<>(); // 整个corp列表
    private ArrayList<CorpEntity> showItems = new ArrayList<>(); // 显示的corp列表

    // title 点击事件的ArrayList集合
    private MyArrayList<ChildEntity> checkList = new MyArrayList<>();
    private boolean isRemove = false; // 是否删除

    private int orgRequestId = -22; // 当前发出的请求的id
    // 线性布局的参数
    private LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

    //是否是包含手机的用户
    private boolean isCorpUser;

    //是否是全部机构
    private boolean isFullCorp;


    /**
     * Children of each loaded branch, keyed by the branch id as a string.
     */
    private HashMap<String,ArrayList<CorpEntity>> corpMap = new HashMap<String, ArrayList<CorpEntity>>();



    /**
     * Current contacts tab: 1 and 2 are friends and groups, 3 is organization, 4 is phone meeting.
     */
    private int contactsTyle = 3;//组织架构

    //好友集合
    private ArrayList<FriendAndGroupEntity> friendAndGroupEntityList = new ArrayList<>();

    //群组集合
    private ArrayList<GroupInfo> groupInfos = new ArrayList<>();


    /**
     * 填充viewpage
     */
    private void fillViewPage(){
        // 装载Viewpager
        ArrayList<View> views = new ArrayList<View>();
        // Page order fixes the tab indexes: 0 recent, 1 contacts, 2 dynamic, 3 settings.
        views.add(main_tab_recently());// 第一个编号为0
        views.add(main_tab_friends());//第二个编号为1
        views.add(main_tab_dynamic());//第三个编号为2
        views.add(main_tab_new_setting());//第四个编号为3
        mTabpage.setAdapter(new HomePagerAdapter(views));
        // Starts on page 0, but corp users are moved to the contacts page at index 1.
        mTabpage.setCurrentItem(0);//滑到第0界面
        if(this.isCorpUser){
            mTabpage.setCurrentItem(1);//滑到第1界面
        }
    }

    /**
     * 最近联系人
     */
    private View main_tab_recently() {
        View view = layoutInflater.inflate(R.layout.recently_contacted, null);
        recentlynetworkLayout = (LinearLayout) view
                .findViewById(ResourceUtils.getId(activityContext,
                        "network_linear"));
        // The network hint starts hidden.
        changeView(recentlynetworkLayout, View.GONE);

        ListView recentlyListView = (ListView) view
                .findViewById(ResourceUtils
                        .getId(activityContext, "recently_listview"));
        recentlyAdapter = new RecentlyAdapter(this,
                recentlyEntitiyList);
        recentlyListView.setAdapter(recentlyAdapter);

        recentlynetworkLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setiing();

            }
        });
        return view;
    }

    /***
     * 关闭刷新列表项
     */
    private void onLoadOrganization() {
        // Null check, because this can run before the organization list has been built.
        if(_OrganizationList != null){
            _OrganizationList.stopRefresh();
            _OrganizationList.stopLoadMore();
        }
    }

    /**
     * 组织架构
     */
    private View main_tab_organization() {
        View view = layoutInflater.inflate(R.layout.organizational_structure,
                null);
        // 组织架构model
        corpnetworkLayout = (LinearLayout) view
                .findViewById(ResourceUtils.getId(activityContext,
                        "network_linear"));
        changeView(corpnetworkLayout, View.GONE);
        _OrganizationList = (XListView) view
                .findViewById(R.id.organization_listview);
        _OrganizationList.setPullLoadEnable(false);
        _OrganizationList.setPullRefreshEnable(true);
        _OrganizationList.setXListViewListener(new OrganizationListener());
        organizationAdapter = new OrganizationAdapter(this, showItems);
        _OrganizationList.setAdapter(organizationAdapter, false);
        _OrganizationList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // The clicked row index is shifted down by one before indexing items, so list row
                // 1 maps to items[0]. The adapter is built on showItems, but the lookup reads
                // items.
                CorpEntity corpEntity = items.get(position-1);
                int corpId = corpEntity.corp_id;

                // Type 0 is a branch: it is pushed onto the breadcrumb, the title row is rebuilt,
                // and its children are loaded. Type 3 opens a chat with that user. Every other
                // type is ignored.
                switch (corpEntity.corp_type) {
                    case 0:
                        isRemove = false;
                        organCheck = corpId;
                        checkList.add(new ChildEntity(corpId,corpEntity.corp_name,"",false));
                        addTitleView();
                        organizationAdapterChange(corpEntity.corp_id,
                                true);
                        break;
                    case 3:
                        openChats(corpId, 1, corpEntity.corp_sex,
                                corpEntity.corp_nickname, corpEntity, null,2);
                        break;
                    default:
                        break;
                }
            }
        });

        _OrganizationScrollView = (HorizontalScrollView) view
                .findViewById(R.id.horizontalScrollView1);
        _LinearLayout = (LinearLayout) view.findViewById(R.id.or_LinearLayout);

        // focu_main_headtitle_userstatus_relativelayout must already be assigned before this
        // method runs.
        focu_main_headtitle_userstatus_relativelayout
                .setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        statusHandler.sendEmptyMessage(1);
                    }
                });

        corpnetworkLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setiing();

            }
        });
        return view;
    }//end main_tab_organization()

    /**
     * 获取TextView
     * */
    private TextView getTitleView() {
        return (TextView) layoutInflater.inflate(R.layout.focu_organization,
                null);
    }

    /**
     * 添加组织架构的布局中的TextView
     * */
    private void addTitleView() {
        if(_LinearLayout != null){
            _LinearLayout.removeAllViews();
            TextView tempTextView; // 中间变量
            Log.i("buzhou","在addtitleView出现的获取到checkList集合的个数为"+checkList.size());
            // Each entry adds a separator view and then a clickable name view. The first separator
            // is empty, so A then B renders as "", "A", " > ", "B". The count string is appended
            // only when ishowCount is set.
            for (int i = 0; i < checkList.size(); i++) {
                ChildEntity childEntity = checkList.get(i);
                tempTextView = getTitleView();
                String content = "";
                if(i != 0){
                    content = " > ";
                }
                tempTextView.setText(content);
                _LinearLayout.addView(tempTextView, layoutParams);
                tempTextView = getTitleView();
                content = childEntity.selectName;
                if(childEntity.ishowCount){
                    content += childEntity.count;
                }
                tempTextView.setText(content);
                tempTextView.setOnClickListener(new TitleOnClick(childEntity));
                _LinearLayout.addView(tempTextView,layoutParams);
            }
            scrollToEnd();
        }
    }

    /**
     * 跳转到ScrollView中最底部的位置
     */
    private void scrollToEnd() {
        // The scroll is posted rather than run inline, so it runs after the new breadcrumb views
        // have been added. Measured widths are only meaningful after layout.
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (_LinearLayout != null && _OrganizationScrollView != null) {
                    try {
                        Thread.sleep(10);
                        int width = _LinearLayout.getMeasuredWidth();
                        int scrollXWidth = _OrganizationScrollView.getWidth();
                        // The row is scrolled so its right end is visible. For example, 800 px of
                        // breadcrumbs in a 480 px view gives toX = 320. Content narrower than the
                        // view gives a negative value, which is clamped to 0.
                        int toX = width - scrollXWidth;
                        if (toX < 0) {
                            toX = 0;
                        }
                        _OrganizationScrollView.scrollTo(toX, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 获取比例用户数
     * */
    private String getAllCount(int oline,int count){
        // For example, getAllCount(3, 10) gives "(3/10)": online users first, then the total.
        return String.format("(%s/%s)", oline, count);
    }

    /**
     * 获取缓存的机构的信息
     * */
    private String getCacheEnterpriseData(long dataId){
        // The expiry period comes from shared preferences. When no value is stored,
        // FocuConstants.EXPIRE_ENTERPRISE_DEFAULT is used.
        long expireDate = ShareDataUtils.getSharedlongData(activityContext,
                "_enterpriseDataExpired", FocuConstants.EXPIRE_ENTERPRISE_DEFAULT.longValue());
        return EnterpriseDaoHelper.getCache(userId, dataId, expireDate);
    }

    /**
     *
     * 组织架构内的数据更改
     * @param showProgress 是否显示进度框*/
    private void organizationAdapterChange(int branchId,boolean showProgress) {
        Log.i("buzhou","进入organizationAdapterChange中");
        //这里需要判断当前用户是否有对应的手机端，如果有则进行请求，如果没有则返回
        if(isCorpUser){
            // In full-organization mode, each branch's children are cached in corpMap under the
            // branch id as a string. A cache hit only refreshes counts and statuses and does no
            // network call. A miss loads the branch through GetOrganization.
            if(isFullCorp){//全部机构
                String cacheId = String.valueOf(branchId);
                boolean isCache = corpMap.containsKey(cacheId);
                if(isCache){
                    ArrayList<CorpEntity> tempCorpEntities = corpMap.get(cacheId);
                    CorpEntity tempCorpEntity;
                    for(int i = 0 ; i < tempCorpEntities.size() ; i ++ ){
                        tempCorpEntity = tempCorpEntities.get(i);
                        // Branch rows (type 0) get their total and online counts from the
                        // database. User rows (type 3) get status and client type from statusMap,
                        // and a user missing from the map is shown as 0 for both.
                        switch (tempCorpEntity.corp_type) {
                            case 0:
                                tempCorpEntity.corp_allcount = DB.getInstance(activityContext).getAllCount(userId,tempCorpEntity.corp_id);
                                tempCorpEntity.corp_olinecount = DB.getInstance(activityContext).getOlineCount(userId,tempCorpEntity.corp_id);
                                break;
                            case 3:
                                FocuTempData.TempStatus tempStatus = FocuTempData.statusMap.get(tempCorpEntity.corp_id);
                                tempCorpEntities.get(i).corp_status = tempStatus == null ? 0 : tempStatus.state;
                                tempCorpEntities.get(i).client_type = tempStatus == null ? 0 : tempStatus.clientType;
                                break;
                            default:
                                break;
                        }
                    }

                    // The first row of the top-level query supplies the counts for every
                    // breadcrumb entry that shows a count. If the query returns no rows, the old
                    // count strings are kept.
                    ArrayList<CorpEntity> tempParent = DB.getInstance(activityContext).selectCorpEntityAllCount(userId,0);
                    if(tempParent.size() > 0){
                        CorpEntity tempCorpEntity1 = tempParent.get(0);
                        for(int i = 0 ; i < checkList.size() ; i ++){
                            ChildEntity childEntity = checkList.get(i);
                            if(childEntity.ishowCount){
                                childEntity.count = getAllCount(
                                        tempCorpEntity1.corp_olinecount,
                                        tempCorpEntity1.corp_allcount);
                            }
                        }
                    }
                    showCorpUsers(branchId,tempCorpEntities);
                }else{
                    // Both flags are reset before the progress message 2004 is sent, so a result
                    // from an earlier request cannot close the new dialog. Without showProgress,
                    // the load runs with no dialog.
                    if(showProgress){
                        isDataResult = false;
                        isDismiss = false;
                        Log.i("buzhou","开启进度框");
                        mainHandler.sendEmptyMessage(2004);
                    }

                    Log.i("buzhou","进入线程的刷新线程中");

                    new GetOrganization().execute(branchId,showProgress);
                }
            }else{
                // Records the selected branch and the request id before the cached result is
                // handed to ManageConfig, so the result handling can match it to this branch.
                // isMainRequest marks the call as coming from this screen.
                organizationSelectId = branchId;
                isMainRequest = true;
                orgRequestId = branchId;
                Log.i("buzhou", "当前获取的branchId的值为："+branchId);
                String content = getCacheEnterpriseData(branchId);
                try {
                    // A blank cache is turned into an exception on purpose, so a blank cache,
                    // unparsable JSON and a failure inside receOrganizationGetSubDirectory all end
                    // in the same catch path: show the progress dialog and ask the server for this
                    // branch.
                    if(StringUtils.isNotBlank(content)){
                        isDismiss = false;
                        GetSubDiectoryResultProtocol resultProtocol = new GetSubDiectoryResultProtocol();
                        resultProtocol.fromJson(new JSONObject(content));
                        ManageConfig.getInstance().receOrganizationGetSubDirectory(resultProtocol, false);
                    }else{
                        throw new Exception("data is null");
                    }
                } catch (Exception e) {
                    isDataResult = false;
                    isDismiss = false;
                    Log.i("buzhou", "开启进度框");
                    mainHandler.sendEmptyMessage(2004);
                    GetSubDirectoryProtocol getSubDirectoryProtocol = new GetSubDirectoryProtocol();
                    // Request id and command id both carry the branch id, so the reply identifies
                    // which branch it answers.
                    getSubDirectoryProtocol.setRequestID(branchId);
                    getSubDirectoryProtocol.setCommandID(branchId);
                    Log.i("buzhou","在organizationAdapterChange中请求的机构列表");
                    ManageConfig.getInstance().CLIENT.getOrganizationSubDirectory(getSubDirectoryProtocol);
                }
            }
            // Runs after either branch of the load, whether the data came from a cache or a
            // request was sent.
            Runtime.getRuntime().gc();
        }
    }


    /**
     * 电话会议。电话记录请求.
     */
    public void getHistoryCall(View v) {
        MakeCallGetHisPortocol requestPortocol = new MakeCallGetHisPortocol();
        // Asks for the first page of history, 20 records, of history type 1.
        requestPortocol.setHisType(1);
        requestPortocol.setPageNum(1);
        requestPortocol.setPageSize(20);
        ManageConfig.getInstance().CLIENT.getHistoryCall(requestPortocol);
    }

    /**
     * 通讯录
     */
    private View main_tab_friends() {
        View view = layoutInflater.inflate(R.layout.contact, null);
        friendnetworkLayout = (LinearLayout) view
                .findViewById(ResourceUtils.getId(activityContext,
                        "network_linear"));
        changeView(friendnetworkLayout, View.GONE);
        organRelayout = (LinearLayout) view
                .findViewById(R.id.contact_organization_id); // 联系人组织布局
        friendReLayout = (RelativeLayout) view
                .findViewById(R.id.contact_friend_id); // 朋友布局初始化
        groupReLayout = (RelativeLayout) view
                .findViewById(R.id.contact_group_id); // 群组初始化
        phoneReLayout = (RelativeLayout) view
                .findViewById(R.id.contact_phonemetting_id); // 电话会议初始化

        // 组织架构，朋友，和群组的自滑动

        organizationLinLayout = (LinearLayout) view
                .findViewById(R.id.organization); // 组织架构按钮
        friendLinLayout = (LinearLayout) view
                .findViewById(R.id.contactlinLayout);// 联系人按钮
        groupLinLayout = (LinearLayout) view.findViewById(R.id.grouplinlayout);// 群组按钮
        phoneLinLayout = (LinearLayout) view// 电话会议按钮
                .findViewById(R.id.phonelinLayout);

        toplayout = (RelativeLayout) view.findViewById(R.id.contact_toplayout);
        contentsearchLayout = (LinearLayout) view
                .findViewById(R.id.contextsearchlayout);
        voicesearchLayout = (LinearLayout) view
                .findViewById(R.id.voicesearch_layout);
        voicesearButton = (ImageButton) view.findViewById(R.id.voice_serch);

        addImageButton = (ImageButton) view
                .findViewById(R.id.top_addImagebutton);//初始化添加按钮
        // The add button starts hidden.
        addImageButton.setVisibility(View.GONE);
        tvcontacttitle = (TextView) view.findViewById(R.id.top_title); // 标头
        tvcontacttitle.setText("组织架构");
        addImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In friend and group mode (1 or 2), the add button opens the add screen. In every
                // other mode it shows the phone meeting popup.
                if(contactsTyle == 1 || contactsTyle == 2){ //添加好友 或者添加分组
                    Intent intent = new Intent();
                    intent.setClass(MainActivity.this, EditAddGroupFriendActivity.class);
                    MainActivity.this.startActivity(intent);
                }else {
                    myPopupWindow = new PhoneMeetingPopupWindow(activityContext,
                            itemOnclickListener);
                    // 设置背景
                    myPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                    // 顶部添加按钮
                    myPopupWindow.showAsDropDown(toplayout, 0, -toplayout.getHeight());
                }
            }
        });

        // These organization fields and organizationAdapter are also assigned in
        // main_tab_organization. Whichever of the two methods runs last owns them, and later
        // clicks and refreshes go to that view.
        _OrganizationList = (XListView) view
                .findViewById(R.id.organization_listview);
        _OrganizationList.setPullLoadEnable(false);
        _OrganizationList.setPullRefreshEnable(true);
        _OrganizationList.setXListViewListener(new OrganizationListener());
        if (showItems == null) {
        }
        organizationAdapter = new OrganizationAdapter(this, showItems);
        _OrganizationList.setAdapter(organizationAdapter, false);
        _OrganizationList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // The clicked row index is shifted down by one before indexing items, so list row
                // 1 maps to items[0]. The adapter is built on showItems, but the lookup reads
                // items.
                CorpEntity corpEntity = items.get(position-1);
                int corpId = corpEntity.corp_id;
                Log.i("buzhou","在组织架构的点击事件中当前点击的corpEntity的类型为："+corpEntity.corp_type);
                switch (corpEntity.corp_type) {
                    // Type 0 is a branch: it is pushed onto the breadcrumb, the title row is
                    // rebuilt, and its children are loaded. Type 3 opens a chat with that user.
                    // Every other type is ignored.
                    case 0:
                        isRemove = false;
                        organCheck = corpId;
                        checkList.add(new ChildEntity(corpId,corpEntity.corp_name,"",false));
                        addTitleView();
                        organizationAdapterChange(corpEntity.corp_id,
                                true);
                        break;
                    case 3:
                        openChats(corpId, 1, corpEntity.corp_sex,
                                corpEntity.corp_nickname, corpEntity, null,2);
                        break;
                    default:
                        break;
                }
            }
        });

        _OrganizationScrollView = (HorizontalScrollView) view
                .findViewById(R.id.horizontalScrollView1);
        _LinearLayout = (LinearLayout) view.findViewById(R.id.or_LinearLayout);

        friendListView = (ExpandableListView) friendReLayout
                .findViewById(R.id.friend_Listview1);
        // The empty header view is added before setAdapter is called on this list. Older Android
        // versions reject addHeaderView once an adapter is set.
        ve = new View(this);
        friendListView.addHeaderView(ve);

        initView();

        friendsAdapter = new FriendsAdapter(this,friendAndGroupEntityList);
        friendListView.setAdapter(friendsAdapter);

        // Friends and groups are loaded only after their adapters are bound to the lists.
        getFriends(userId);

        group_listview = (ListView) view.findViewById(R.id.contact_group_ListView);

        groupAdapter = new GroupAdapter(this,groupInfos);
        group_listview.setAdapter(groupAdapter);
        group_listview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GroupInfo groupInfo = null;
                // Guards against a click position past the end of the list. Such a click opens
                // nothing.
                if(groupInfos.size() > position){
                    groupInfo = groupInfos.get(position);
                }
                if(groupInfo != null){
                    openChats(groupInfo.getGroupId(),2,groupInfo.getGroupLevel(),groupInfo.getGroupName(),null, groupInfo,3);
                }
            }
        });

        getGroups(userId);

        TabFriendsOnClickListener tabFriendsOnClickListener = new TabFriendsOnClickListener();
        friendLinLayout.setOnClickListener(tabFriendsOnClickListener);
        organizationLinLayout.setOnClickListener(tabFriendsOnClickListener);
        groupLinLayout.setOnClickListener(tabFriendsOnClickListener);
        phoneLinLayout.setOnClickListener(tabFriendsOnClickListener);

        // 显示相应的布局
        visionRelative(organRelayout, friendReLayout, groupReLayout,phoneReLayout);

        contentsearchLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 弹出搜索界面
                Intent intent = new Intent();
                // Search target depends on the current contact tab: 3 searches the organization, 1
                // and 2 search friends and groups, and 4 only shows a toast and returns without
                // starting anything.
                if(contactsTyle == 3){ // 组织架构
                    intent.setClass(activityContext, UnitSearchActivity.class);

                }else if(contactsTyle == 1 || contactsTyle == 2){ // 朋友和群组
                    intent.setClass(activityContext, FriendSearchActivity.class);
                }else if(contactsTyle == 4){ // 电话
                    Toast.makeText(MainActivity.this, "暂时不能查询电话会议记录", 3000).show();
                    return;
                }
                startActivity(intent);
            }
        });
        // 语音识别的功能实现
        voicesearButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,
                        VoiceActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });
        voicesearchLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this,
                        VoiceActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });

        friendnetworkLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setiing();
            }
        });
        return view;
    }//end main_tab_friends()


    /**
     * 获得群组内数据
     * */
    private void getGroups(final int userId){
        new Thread(){
            @Override
            public void run() {
                // The list is refilled in place rather than replaced, because groupAdapter holds
                // this same list object. Message 3002 is sent only after the list has been
                // refilled.
                List<GroupInfo> tempGroupInfos = GroupInfoDaoHelper.getGroupInfos(userId);
                groupInfos.clear();
                groupInfos.addAll(tempGroupInfos);
                mainHandler.sendEmptyMessage(3002);
            }
        }.start();
    }//end getGroups(final int userId)

}//end MainActivity()
