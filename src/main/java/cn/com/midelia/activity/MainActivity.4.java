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
 * Suppresses the lint API-level check for the whole class, so newer calls are not flagged against
 * the minimum SDK.
 */
@SuppressLint("NewApi")
public class MainActivity extends Activity implements AnyChatBaseEvent {

    private LayoutInflater layoutInflater;
    // 浮动分组头的箭头图标
    private ImageView tubiao;

    private ExpandableListView friendListView;

    private RelativeLayout friendReLayout;

    private Button setting_qiehuan;

    private Activity activityContext;

    private View _dynamicView;
    // 头像
    private ImageView _dynamicHead;

    /**
     * When offline, shows the network_not_error toast and returns false so the caller can stop.
     */
    private boolean checkNetwork() {
        if (!Network.checkNetWork(activityContext)) {
            ToastUtils.showShortToast(activityContext,
                    ResourceUtils.getStringId(activityContext, "network_not_error"));
            return false;
        }
        return true;
    }

    private MyViewPager sonviewpager;
    // 子viewpager的页面
    private ArrayList<View> sonviewpagersList = new ArrayList<View>();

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
     * -1 is MATCH_PARENT for both width and height.
     */
    private LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);

    /**
     * Rebuilds the friend groups on a new thread. The shared list is cleared first, so anything
     * reading it must hold the same lock to avoid seeing a half-built list.
     */
    private void getFriends(final int userId) {
        new Thread() {
            public void run() {
                // 线程同步保证
                // 所有数据被正确更新
                synchronized (tempFriendAndGroupEntityList) {
                    tempFriendAndGroupEntityList.clear();
                    ArrayList<FriendGroup> friendGroups = FriendGroupDaoHelper
                            .getFriendGroups(userId);
                    for (int i = 0; i < friendGroups.size(); i++) {
                        FriendGroup tempFriendGroup = friendGroups.get(i);
                        FriendAndGroupEntity friendAndGroupEntity = new FriendAndGroupEntity();
                        friendAndGroupEntity.group_id = tempFriendGroup.getGroupId();
                        friendAndGroupEntity.group_name = tempFriendGroup.getGroupName();
                        friendAndGroupEntity.group_position = tempFriendGroup.getPosition();
                        friendAndGroupEntity.group_allcount = tempFriendGroup.getAllCount();
                        ArrayList<FriendInfo> friendEntities = new ArrayList<FriendInfo>();
                        // 组在线好友总数
                        int olinecount = 0;
                        ArrayList<Integer> integers = DataUtils.stringToarray(tempFriendGroup
                                .getUsers());
                        for (int j = 0; j < integers.size(); j++) {
                            Integer integer = integers.get(j);
                            if (null != integer) {
                                // userId is an int, so the Integer is unboxed and compared by
                                // value. The current user is never listed as their own friend.
                                if (integer == userId) {
                                    continue;
                                }
                                FriendInfo friendInfo = FriendInfoDaoHelper.getFriendInfo(
                                        userId, integer);
                                // Ids with no stored FriendInfo are dropped, so the friends list
                                // can be shorter than the group's user list.
                                if (friendInfo != null) {
                                    // 更新状态
                                    FocuTempData.TempStatus tempStatus = FocuTempData.statusMap
                                            .get(integer);
                                    if (tempStatus != null) {
                                        // States 0 and 3 count as offline. For example, states 1,
                                        // 3 and 0 in one group give an online count of 1.
                                        if ((tempStatus.state != 0) && (tempStatus.state != 3)) {
                                            olinecount++;
                                        }
                                        friendInfo.setFriendStatus(tempStatus.state);
                                        friendInfo.setFriendClientType(tempStatus.clientType);
                                    } else {
                                        friendInfo.setFriendStatus(0);
                                        friendInfo.setFriendClientType(0);
                                    }
                                    friendEntities.add(friendInfo);
                                }
                            }
                        }
                        // Sorting runs after the statuses are set, so the comparator sees the
                        // current state of each friend.
                        Collections.sort(friendEntities, new FriendInfoComparator());
                        friendAndGroupEntity.group_olinecount = olinecount;
                        friendAndGroupEntity.friendEntities = friendEntities;
                        tempFriendAndGroupEntityList.add(friendAndGroupEntity);
                    }
                    // 通知主线程好友列表已更新
                    mainHandler.sendEmptyMessage(3001);
                }
            };
        }.start();
    }

    /**
     * 显示第一个布局，隐藏其余三个布局
     */
    private void visionRelative(View visiLayout, View goneLayout1, View goneLayout2,
            View goneLayout3) {
        changeView(visiLayout, View.VISIBLE);
        changeView(goneLayout1, View.GONE);
        changeView(goneLayout2, View.GONE);
        changeView(goneLayout3, View.GONE);
    }

    /**
     * 主界面中的“引导界面”的布局
     */
    private View main_tab_guideMain() {
        // Inflating with a null parent ignores the layout parameters of the XML root.
        View mainGuideMain = layoutInflater.inflate(R.layout.guide_main, null);
        messageLayout = (LinearLayout) mainGuideMain.findViewById(R.id.mesagelayout);
        settingLayout = (LinearLayout) mainGuideMain.findViewById(R.id.settingLayout);
        corpLayout = (LinearLayout) mainGuideMain.findViewById(R.id.corpLayout);
        dynamic_corpLayout = (LinearLayout) mainGuideMain.findViewById(R.id.dynamic_corpLayout);
        voiceLayout = (LinearLayout) mainGuideMain.findViewById(R.id.voiceLayout);
        contactsLayout = (LinearLayout) mainGuideMain.findViewById(R.id.contactsLayout);
        // 加载子viewpager
        sonviewpager = (MyViewPager) mainGuideMain.findViewById(R.id.guide_sonviewpager);
        // Must run after sonviewpager is looked up, because it sets the adapter on it.
        fillSonViewPager();

        messageLayout.setOnClickListener(onGuideClickListener);
        settingLayout.setOnClickListener(onGuideClickListener);
        corpLayout.setOnClickListener(onGuideClickListener);
        dynamic_corpLayout.setOnClickListener(onGuideClickListener);
        voiceLayout.setOnClickListener(onGuideClickListener);
        contactsLayout.setOnClickListener(onGuideClickListener);
        return mainGuideMain;
    }

    /**
     * Each call appends five more placeholder pages to the same list.
     */
    private void fillSonViewPager() {
        // 增加5张占位图片
        for (int i = 0; i < 5; i++) {
            ImageView iamge = new ImageView(MainActivity.this);
            iamge.setBackgroundResource(R.drawable.advertisement);
            sonviewpagersList.add(iamge);
        }

        sonviewpager.setAdapter(new MySonViewPagerAdapter(sonviewpagersList));
        sonviewpager.setCurrentItem(0);
        sonviewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // With a single page there is nothing to rotate to, so any pending rotation is removed.
        // Otherwise the first one is posted after 5000 ms.
        if (sonviewpagersList.size() > 1) {
            viewpagerHandler.postDelayed(viewpagerRunnable, 5 * 1000);
        } else {
            viewpagerHandler.removeCallbacks(viewpagerRunnable);
        }
    }

    private Handler viewpagerHandler = new Handler();

    /**
     * 主界面中的“动态”布局
     */
    private View main_tab_dynamic() {
        View mainDynamic = layoutInflater.inflate(R.layout.moving, null);
        newsRelative = (RelativeLayout) mainDynamic.findViewById(ResourceUtils.getId(
                activityContext, "moving_news_relativeLayout"));
        Boolean _existsMicroblog = ShareDataUtils.getSharedBooleanData(activityContext,
                "_existsMicroblog");
        // The news entry shows only while the stored _existsMicroblog flag is true.
        changeView(newsRelative, _existsMicroblog ? View.VISIBLE : View.GONE);
        movingnetworkLayout = (LinearLayout) mainDynamic.findViewById(ResourceUtils.getId(
               activityContext, "network_linear"));
        changeView(movingnetworkLayout, View.GONE);
        relativeLayout = (RelativeLayout) mainDynamic.findViewById(R.id.moving_app);
        relativeLayout.setOnClickListener(new myMovingOnClickListener());
        fileLayout = (RelativeLayout) mainDynamic.findViewById(R.id.moving_file_relativeLayout);
        fileLayout.setOnClickListener(new myMovingOnClickListener());
        newsRelative.setOnClickListener(new myMovingOnClickListener());
        // 初始化头像外的布局
        _dynamicView = mainDynamic.findViewById(ResourceUtils.getId(activityContext,
                "dynamic_frameLayout"));
        // 初始化头像
        _dynamicHead = (ImageView) mainDynamic
                .findViewById(ResourceUtils.getId(activityContext, "dynamic_head"));
        // The stored headBean JSON decides whether the new-feed avatar is shown at startup. A
        // blank value or bad JSON leaves it hidden.
        String temp = ShareDataUtils.getSharedStringData(activityContext, "headBean", "");
        if (StringUtils.isNotBlank(temp)) {
            try {
                Gson gson = new Gson();
                HeadBean headBean = gson.fromJson(temp, HeadBean.class);
                if (headBean != null && headBean.isShow()) {
                    if (_dynamicView.getVisibility() != View.VISIBLE) {
                        _dynamicView.setVisibility(View.VISIBLE);
                    }
                    // dynamic_message is null-checked because it may not be set when this runs.
                    if (dynamic_message != null) {
                        dynamic_message.setVisibility(View.VISIBLE);
                    }
                    if (StringUtils.isNotBlank(headBean.getHeadUrl())) {
                        imageLoader.displayImage(headBean.getHeadUrl(), _dynamicHead);
                    }

                }
            } catch (Exception e) {
            }
        }
        movingnetworkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 手机中有网络设置
                setiing();// 设置网络
            }
        });
        return mainDynamic;
    }

    // 动态请求的回调
    private void dynamicResult(String dataString) {
        // Only ret 0 with a non-null result is handled. Every other response leaves the stored
        // head and the views unchanged.
        ResponseFromBean responseFromBean = MicroblogUtil.fromBean(dataString, ResponseFromBean.class);
        if (responseFromBean.getRet() == 0) {
            if (responseFromBean.getResult() != null) {
                AndroidPagination<FeedDTO> pagination = MicroblogUtil.fromList(responseFromBean.getResult(), FeedDTO.class);
                List<FeedDTO> feedDTOList = pagination.getList();
                if (feedDTOList != null && feedDTOList.size() > 0) {
                    // Only the newest feed, at index 0, is compared against the stored one.
                    FeedDTO feedDTO = feedDTOList.get(0);
                    // 得到sharedPerferme的数据
                    String temp = ShareDataUtils.getSharedStringData(activityContext, "headBean", "");
                    // Nothing is written unless a headBean is already stored, so the first saved
                    // value must come from elsewhere.
                    if (feedDTO != null && StringUtils.isNotBlank(temp)) {
                        int feedId = feedDTO.getId();
                        try {
                            Gson gson = new Gson();
                            HeadBean oldHeadBean = gson.fromJson(temp, HeadBean.class);
                            // Only a strictly larger feed id counts as new. For example, with a
                            // stored id of 120 a feed of 125 is saved and shown, and a later
                            // response with 125 again changes nothing.
                            if (oldHeadBean != null && feedId > oldHeadBean.getDynamicId()) {
                                UserDTO userDTO = feedDTO.getCreateUser();
                                if (userDTO != null) {
                                    HeadBean headBean = new HeadBean();
                                    headBean.setDynamicId(feedId);
                                    headBean.setHeadUrl(userDTO.getHeadUrl());
                                    headBean.setShow(true);
                                    Gson g = new Gson();
                                    ShareDataUtils.setSharedStringData(activityContext, "headBean", g.toJson(headBean));
                                    if (headBean.isShow()) {
                                        if (_dynamicView.getVisibility() != View.VISIBLE) {
                                            _dynamicView.setVisibility(View.VISIBLE);
                                        }
                                        if (dynamic_message != null) {
                                            dynamic_message.setVisibility(View.VISIBLE);
                                        }
                                        if (StringUtils.isNotBlank(headBean.getHeadUrl())) {
                                            imageLoader.displayImage(headBean.getHeadUrl(), _dynamicHead);
                                        }

                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }

    private ImageView dynamic_message;

    /**
     * 隐藏显示
     */
    private void changeView(View view, int visibility) {
        // Null views are ignored, and visibility is only set when it actually changes. This makes
        // repeated calls cheap.
        if (view != null) {
            if (view.getVisibility() != visibility) {
                view.setVisibility(visibility);
            }
        }
    }

    /** 主界面中的“设置”的布局 */
    private View main_tab_settings() {
        View mainSetting = layoutInflater.inflate(R.layout.setting, null);
        seting_Info = (RelativeLayout) mainSetting.findViewById(R.id.set_info);
        seting_authentication = (RelativeLayout) mainSetting.findViewById(R.id.authentication_settings);
        seting_soundvibration = (RelativeLayout) mainSetting.findViewById(R.id.sound_vibration);
        seting_change_password = (RelativeLayout) mainSetting.findViewById(R.id.change_password);
        exit_Button = (Button) mainSetting.findViewById(R.id.setting_button);
        setting_groupMessage = (RelativeLayout) mainSetting.findViewById(ResourceUtils.getId(
                activityContext, "group_message_settings"));
        setting_qiehuan = (Button) mainSetting.findViewById(ResourceUtils.getId(activityContext,
                "qiehuan_zhanghao"));
        setting_sharefriend = (RelativeLayout) mainSetting.findViewById(R.id.sharefriend);
        setting_mydimension = (RelativeLayout) mainSetting
                .findViewById(R.id.two_dimensioncode_settings);
        // 没有修改密码的权限时隐藏修改密码
        if (!AddressReplace.showUI(activityContext, "M_CHANGE_PASSWORD")) {
            changeView(seting_change_password, View.GONE);
            seting_authentication.setBackgroundResource(ResourceUtils.getDrawableId(
                    activityContext, "login_edit3"));
        }
        MySetingOnClickListener listener = new MySetingOnClickListener();
        seting_Info.setOnClickListener(listener);
        seting_authentication.setOnClickListener(listener);
        seting_soundvibration.setOnClickListener(listener);
        seting_change_password.setOnClickListener(listener);
        exit_Button.setOnClickListener(listener);
        setting_groupMessage.setOnClickListener(listener);
        setting_qiehuan.setOnClickListener(listener);
        setting_sharefriend.setOnClickListener(listener);
        setting_mydimension.setOnClickListener(listener);
        // 清除的缓存
        RelativeLayout _ClearFilesRelativeLayout = (RelativeLayout) mainSetting
                .findViewById(R.id.clearfiles_relativelayout);
        // These rows are optional in the layout, so listeners are attached only when the row
        // exists.
        if (_ClearFilesRelativeLayout != null) {
            _ClearFilesRelativeLayout.setOnClickListener(listener);
        }
        // 清空聊天记录
        RelativeLayout _ClearChatRelativeLayout = (RelativeLayout) mainSetting
                .findViewById(R.id.clearchat_relativelayout);
        if (_ClearChatRelativeLayout != null) {
            _ClearChatRelativeLayout.setOnClickListener(listener);
        }
        RelativeLayout _CallRelativeLayout = (RelativeLayout) mainSetting
                .findViewById(R.id.call_relativelayout);
        if (_CallRelativeLayout != null) {
            _CallRelativeLayout.setOnClickListener(listener);
        }
        // 关于
        View _AboutView = mainSetting.findViewById(R.id.jingle);
        if (_AboutView != null) {
            // Only the text "true", in any case, shows the About row. Any other resource value
            // hides it.
            Boolean showAbout = Boolean.valueOf(getString(ResourceUtils.getStringId(
                    activityContext, "init_showabout")));
            changeView(_AboutView, showAbout.booleanValue() ? View.VISIBLE : View.GONE);
            _AboutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent1 = new Intent(MainActivity.this, FocuGoodFastActivity.class);
                    startActivity(intent1);
                }
            });
        }
        return mainSetting;
    }

    private TextView userNickNameTextView4;

    /**
     * 个人中心（更多）的布局
     */
    private View main_tab_new_setting() {
        View mainNewSetting = layoutInflater.inflate(R.layout.new_setting, null);
        RelativeLayout viewGroup = (RelativeLayout) mainNewSetting.findViewById(R.id.system_setting);
        MySetingOnClickListener listener = new MySetingOnClickListener();
        viewGroup.setOnClickListener(listener);
        // 界面顶部的头像
        userheadImageView4 = (ImageView) mainNewSetting.findViewById(R.id.new_setting_user_head);
        // A userSex of 2 picks the female placeholder, and every other value, including 0, picks
        // the male one. A stored head URL then replaces the placeholder.
        if (userSex == 2) {
            userheadImageView4.setImageResource(R.drawable.default_woman);
        } else {
            userheadImageView4.setImageResource(R.drawable.default_man);
        }
        String userLogo = HeadUrlDaoHelper.getUrlPath(userId, FocuConstants.TYPE_USER);
        if (StringUtils.isNotBlank(userLogo)) {
            imageLoader.displayImage(userLogo, userheadImageView4);
        }
        userNickNameTextView4 = (TextView) mainNewSetting.findViewById(R.id.setting_nickname);
        userNickNameTextView4.setText(userName);
        RelativeLayout persionInfo = (RelativeLayout) mainNewSetting
                .findViewById(R.id.setting_persioninfo_layout);
        persionInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, PersonalMoreActivity.class);
                intent.putExtra("title", "个人信息");
                intent.putExtra("userstatus", userstatus);
                startActivity(intent);
            }
        });

        RelativeLayout about_us = (RelativeLayout) mainNewSetting
                .findViewById(R.id.setting_about_us);
        about_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, AboutUsActivity.class);
                intent.putExtra("title", "关于好讯");
                startActivity(intent);
            }
        });

        LinearLayout exit = (LinearLayout) mainNewSetting.findViewById(R.id.setting_exit_login);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popExit();
            }
        });
        LinearLayout switchAccount = (LinearLayout) mainNewSetting
                .findViewById(R.id.setting_switching_account);
        switchAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popChangUser();
            }
        });
        return mainNewSetting;
    }

    private int userstatus;
    private int userSex;
    private ImageView userheadImageView4;
    private String userName;

    /**
     * friendListView and friendReLayout must already be set, because both are used here without
     * null checks.
     */
    public void initView() {
        friendListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                the_group_expand_position = groupPosition;
                // The map is used as a set keyed by group position. Expanding the same group twice
                // leaves count_expand unchanged.
                ids.put(groupPosition, groupPosition);
                count_expand = ids.size();
            }
        });
        friendListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                ids.remove(Integer.valueOf(groupPosition));
                // Scrolls the collapsed group's row to the top so the list does not jump to
                // unrelated rows.
                friendListView.setSelectedGroup(groupPosition);
                count_expand = ids.size();
            }
        });
        // 点击浮动的分组头时收起该分组
        view_flotage = (LinearLayout) friendReLayout.findViewById(R.id.topGroup);
        view_flotage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeView(view_flotage, View.GONE);
                // Collapses the group the floating header stands for, then brings that group's row
                // to the top in its place.
                friendListView.collapseGroup(the_group_expand_position);
                friendListView.setSelectedGroup(the_group_expand_position);
            }
        });
        group_content = (TextView) friendReLayout.findViewById(R.id.content_001);
        tubiao = (ImageView) friendReLayout.findViewById(R.id.tubiao);
        tubiao.setBackgroundResource(R.drawable.large_arrow);
        // Clears any scroll listener on the list.
        friendListView.setOnScrollListener(null);
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // At the very top the real group row is visible, so the floating copy is hidden.
        if (firstVisibleItem == 0) {
            changeView(view_flotage, View.GONE);
        }
        // The row under the top-left corner decides which group the floating header represents.
        // This is -1 when no row is there, for example in an empty list.
        int npos = view.pointToPosition(0, 0);
        if (npos != -1) {
            long pos = friendListView.getExpandableListPosition(npos);
            int childPos = ExpandableListView.getPackedPositionChild(pos);
            int groupPos = ExpandableListView.getPackedPositionGroup(pos);
            // 顶部是分组时记录分组的高
            if (childPos == -1) {
                // Converts the adapter position into a visible-child index before reading the
                // row's height.
                View groupView = friendListView.getChildAt(npos
                        - friendListView.getFirstVisiblePosition());
                // The height is only measured while a group row is at the top. A child row there
                // keeps the last measured value.
                indicatorGroupHeight = groupView.getHeight();
            }
            // Until a group row has been measured the height is 0, and no floating-header work is
            // done.
            if (indicatorGroupHeight == 0) {
                return;
            }
            // The floating header shows only while the group at the top is expanded.
            if (count_expand > 0) {
                the_group_expand_position = groupPos;
                if (the_group_expand_position == groupPos
                        && friendListView.isGroupExpanded(groupPos)) {
                    changeView(view_flotage, View.VISIBLE);
                } else {
                    changeView(view_flotage, View.GONE);
                }
            }
            if (count_expand == 0) {
                changeView(view_flotage, View.GONE);
            }
        }
        // 下一个分组顶上来时把浮动分组头往上推
        if (the_group_expand_position != -1) {
            int showHeight = getHeight();
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view_flotage
                    .getLayoutParams();
            // Pushes the floating header up by the part the next group covers. For example, with a
            // 60 px header and the next group's row starting at 25 px, the margin is -35, so only
            // 25 px stay visible. When nothing is pushing, showHeight equals indicatorGroupHeight
            // and the margin is 0.
            layoutParams.topMargin = -(indicatorGroupHeight - showHeight);
            view_flotage.setLayoutParams(layoutParams);
        }
    }

    /**
     * 浮动分组头可显示的高
     */
    private int getHeight() {
        // Starts from the full header height and shrinks it only when a row of another group
        // already sits at the header's bottom edge.
        int showHeight = indicatorGroupHeight;
        // Probes the list at y = indicatorGroupHeight, just under the floating header. A result of
        // -1 means no row is there, and the full height is kept.
        int nEndPos = friendListView.pointToPosition(0, indicatorGroupHeight);
        if (nEndPos != -1) {
            long pos = friendListView.getExpandableListPosition(nEndPos);
            int groupPos = ExpandableListView.getPackedPositionGroup(pos);
            if (groupPos != the_group_expand_position) {
                // getChildAt takes an index among visible children, not an adapter position, so
                // the first visible position is subtracted.
                View viewNext = friendListView.getChildAt(nEndPos
                        - friendListView.getFirstVisiblePosition());
                // getTop() is measured from the list's top, so it is exactly the space left above
                // the next group's row.
                showHeight = viewNext.getTop();
            }
        }
        return showHeight;
    }

    /**
     * Passes every touch to the default dispatch unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

}
