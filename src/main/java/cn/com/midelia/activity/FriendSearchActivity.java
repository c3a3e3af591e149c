/*
 * Searches the current user's friends and groups as the user types, and can hand a forwarded
 * message to the chosen chat. Each edit of the search box queries DaoHelper with the user id read
 * in onCreate and copies at most 15 hits into a list that the adapter shares by reference. The
 * adapter subclass calls back either to open a plain chat or to show a forward popup. That popup
 * previews the message taken from the launching Intent, using initMessage to render text with
 * inline pictures. Confirming the popup starts ChatActivity with those extras and closes this
 * screen.
 */
package cn.com.midelia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.midelia.adapter.SearchFriendAndGroupAdapter;
import cn.com.midelia.base.BaseActivity;
import cn.com.midelia.bean.PictureEntity;
import cn.com.midelia.bean.SearchFriendAndGroup;
import cn.com.midelia.databases.utils.DaoHelper;
import cn.com.midelia.db.DB;
import cn.com.midelia.socket.HttpDownLoader;
import cn.com.midelia.util.ImageUtils;
import cn.com.midelia.util.RegularUtils;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.util.face.FocuFaceUtil;
import cn.com.midelia.widget.FocuTextWatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;

/**
 * @ClassName: FriendSearchActivity
 * @Description: 好友以及组搜索
 */
@SuppressLint("NewApi")
public class FriendSearchActivity extends BaseActivity {

    //转发弹窗布局
    private View layoutView;
    //搜索输入框
    private EditText search_edit = null;
    //返回按钮
    private Button cancle_btn = null;
    /**
     * Result list and the one-character delete icon next to the search box; both are used directly
     * in initView.
     */
    private ListView search_listView = null;
    private ImageView search_deleteimage = null;

    /**
     * Bound to searchFriendAndGroups, so the list is cleared and refilled in place, followed by
     * notifyDataSetChanged, rather than replaced.
     */
    private SearchFriendAndGroupAdapter searchFriendAndGroupAdapter = null;

    private ArrayList<SearchFriendAndGroup> searchFriendAndGroups = new ArrayList<SearchFriendAndGroup>();
    private Activity context = null;
    /**
     * Cache location read from the "init_picture" string resource and passed to downPicture when a
     * picture has no local file yet.
     */
    private String pictureCache;
    /**
     * Stays -1 until onCreate reads "_userId"; every friend, group and picture query is scoped by
     * it.
     */
    private int userId = -1;
    /**
     * Forward extras: content, path and messageType are filled only when the Intent carries
     * extras, and later read by popWindow and openChats.
     */
    private String content = null;
    private String path = null;
    private int messageType = -1;
    private PopupWindow popupWindow;
    /**
     * Read with the other extras and passed to the adapter before any result is shown.
     */
    private int forward = -1;

    // Http请求对象
    private HttpDownLoader httpDownLoader = new HttpDownLoader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        // When bDelete is set, no layout, extras or views are set up, so every view field stays
        // null for this instance.
        if(!bDelete){
            setContentView(R.layout.search);
            pictureCache = context.getString(ResourceUtils.getStringId(context, "init_picture"));
            userId = ShareDataUtils.getSharedIntData(context, "_userId");
            //获得转发信息的相关值(转发聊天记录时会用到)
            if (getIntent() != null && getIntent().getExtras() != null) {
                // Bundle.getInt returns 0 for a missing key, so once extras exist, an absent
                // messageType or forward becomes 0 rather than -1.
                Bundle bundle = getIntent().getExtras();
                //消息内容
                content = bundle.getString("content");
                //路径
                path = bundle.getString("path");
                //消息类型
                messageType = bundle.getInt("messageType");
                forward = bundle.getInt("forward");
            }
            // Runs after the extras are read because the adapter is built with forward.
            initView();
        }
    }

    /**
     * @Description : 数据显示
     * void
     */
    private void initView() {

        search_edit = (EditText)findViewById(R.id.search_edit);
        if(search_edit!=null){
            search_edit.setTextColor(Color.BLACK);
        }
        cancle_btn = (Button)findViewById(R.id.search_bnt);
        search_listView = (ListView)findViewById(R.id.search_listView);
        search_deleteimage = (ImageView)findViewById(R.id.search_deleteimage);

        // Hidden until there is text to delete; the text watcher and delete handler toggle it from
        // then on.
        search_deleteimage.setVisibility(View.GONE);

        searchFriendAndGroups.clear();
        searchFriendAndGroupAdapter = new TempSearchAdapter(context, searchFriendAndGroups,forward);
        search_listView.setAdapter(searchFriendAndGroupAdapter);

        cancle_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                FriendSearchActivity.this.finish();
            }
        });

        //EdiText 监听事件
        search_edit.addTextChangedListener(new FocuTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the trimmed field text instead of s, so input of only spaces counts as
                // empty and clears the results.
                String search = search_edit.getText().toString().trim();
                searchFriendAndGroups.clear();

                //最多显示15条数据
                if (search.length() > 0) {
                    // One database query per text change; the full result is fetched before
                    // capping.
                    ArrayList<SearchFriendAndGroup> tempSearchFriendAndGroups = DaoHelper.getFriendAndGroups(userId, search);
                    // Example: 20 matches copy elements 0 to 14 of the subList view into the
                    // shared list; 15 or fewer are copied whole.
                    if (tempSearchFriendAndGroups.size() <= 15) {
                        searchFriendAndGroups.addAll(tempSearchFriendAndGroups);
                    } else {
                        searchFriendAndGroups.addAll(tempSearchFriendAndGroups.subList(0, 15));
                    }
                    search_deleteimage.setVisibility(View.VISIBLE);
                    search_listView.setBackgroundColor(Color.WHITE);
                } else {
                    search_deleteimage.setVisibility(View.GONE);
                    // Fully transparent, so the area behind the empty list shows through.
                    search_listView.setBackgroundColor(Color.parseColor("#00000000"));
                    searchFriendAndGroups.clear();
                }

                searchFriendAndGroupAdapter.notifyDataSetChanged();
                //editText 光标到末尾
                search_edit.setSelection(search_edit.getText().length());
            }
        });

        //键盘上删除图标事件
        search_deleteimage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Removes the last character of the trimmed text, e.g. "abc " becomes "ab";
                // setText fires the watcher above, which reruns the search.
                String search = search_edit.getText().toString().trim();
                if(search.length()>1){
                    search = search.substring(0, search.length()-1);
                    search_edit.setText(search);
                    search_deleteimage.setVisibility(View.VISIBLE);
                    search_listView.setBackgroundColor(Color.WHITE);
                } else {
                    // One character becomes empty; an already empty field is set empty again.
                    if(search.length()==1){
                        search = search.substring(0, search.length()-1);
                    }
                    search_edit.setText(search);
                    search_deleteimage.setVisibility(View.GONE);
                    search_listView.setBackgroundColor(Color.parseColor("#00000000"));
                }
            }
        });
    }

    /**
     * 延迟一秒后切换软键盘的显示状态
     */
    private void loadWindow() {
        // The Timer runs the task on its own thread after 1000 ms and toggles the soft keyboard
        // rather than only showing or hiding it.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops view and list references after the framework teardown; on an exception it returns
        // early, but the finally block still requests a garbage collection.
        try {
            context = null;
            search_edit = null;
            cancle_btn = null;
            search_listView = null;
            search_deleteimage = null;

            if(searchFriendAndGroups != null){
                searchFriendAndGroups.clear();
                searchFriendAndGroups = null;
            }
        }catch (Exception e){
            return;
        } finally {
            Runtime.getRuntime().gc();
        }
    }

    /**
     *
     * @Description : 初始化消息内容中包含的表情,
     * @param content  消息原始内容
     * @param picturesMD5  消息中包含的图片信息
     * @return SpannableString   实际显示的内容
     * SpannableString
     */
    public SpannableString initMessage(String content, Vector<String> picturesMD5){
        // The literal "图片" marks a pure picture message; that path calls picturesMD5.size()
        // directly, so the vector must be non-null there.
        boolean isPicture = false;
        if (content.equals("图片")){
            isPicture = true;
        }
        SpannableString spannable;
        if(isPicture){

            // One placeholder character per picture, e.g. three MD5s give "111", and picture i
            // later covers the range i to i+1.
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < picturesMD5.size(); i++) {
                stringBuffer.append("1");
            }
            spannable = new SpannableString(stringBuffer);
        }else {

            //将表情形式的字符串替换成图形显示
            spannable = FocuFaceUtil.replaceFace(context, content, true);

            // For text messages with no MD5 list given, the MD5s are parsed out of the content's
            // own picture markers.
            if(picturesMD5 == null || picturesMD5.size()==0){
                //解析图片消息中包含的图片的MD5值
                picturesMD5 = RegularUtils.testMessagePic(content).getMd5();
            }
        }
        //将包含的图片填充
        Bitmap bitmap = null;
        if(picturesMD5 != null && picturesMD5.size()>0){
            //记录每个MD5对应图片在消息内容中下一次查找的起始位置
            HashMap<String, Integer> picOffsets = new HashMap<String, Integer>();
            for (int i = 0; i < picturesMD5.size(); i++) {
                String md5 = picturesMD5.get(i);

                // A picture without a database row keeps bitmap null and falls through to the
                // placeholder.
                PictureEntity pictureEntity = DB.getInstance(this.context).selectPicture(userId, md5);
                if(pictureEntity!=null){
                    //多次显示同一张图片时已经存在文件下载，直接显示图片
                    if(StringUtils.isNotBlank(pictureEntity.pictureFilePath)){
                        bitmap = ImageUtils.getimage(pictureEntity.pictureFilePath, 0);
                    }else{
                        // The file name is the URL tail from its last "/" inclusive, e.g.
                        // ".../img/p1.png" gives "/p1.png"; a blank returned path leaves bitmap
                        // null.
                        String path = httpDownLoader.downPicture(context,
                                pictureEntity.pictureDownUrl,
                                pictureCache, pictureEntity.pictureDownUrl.substring(pictureEntity.pictureDownUrl.lastIndexOf("/")));
                        if (StringUtils.isNotBlank(path)) {
                            bitmap = ImageUtils.getimage(path, 0);
                        }
                    }
                }

                ImageSpan imageSpan;
                if(bitmap == null){
                    //图片获取失败，显示默认图片
                    Drawable defaultDrawable = getResources().getDrawable(R.drawable.default_pictrue);
                    // The ratio makes height equal to the intrinsic height, floored at 1, and the
                    // following setBounds call sets the intrinsic size anyway, so the placeholder
                    // is drawn at its natural size.
                    int tempWidth = defaultDrawable.getIntrinsicWidth();//获取图片实际宽度
                    int tempHeight = defaultDrawable.getIntrinsicHeight();//获取图片实际高度
                    float ratio = (float)tempHeight/tempWidth;
                    int height = (int)(tempWidth*ratio);
                    if(height<1)
                        height  = 1;
                    defaultDrawable.setBounds(0, 0, tempWidth, height);
                    defaultDrawable.setBounds(0, 0, tempWidth,tempHeight);
                    imageSpan = new ImageSpan(defaultDrawable,ImageSpan.ALIGN_BASELINE);
                }else{

                    imageSpan = new ImageSpan(context, bitmap,ImageSpan.ALIGN_BASELINE);
                }

                if (isPicture){

                    spannable.setSpan(imageSpan, i,i+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }else {
                    // Each picture is written in the text as this marker around its MD5.
                    // picOffsets keeps the end of the last match per MD5, so repeated copies of
                    // one picture map to successive markers. Example: a 40-character marker found
                    // at 10 stores 50, and the next search for that MD5 starts at 50.
                    String picturecontent = "**;*"+md5+"#;##";
                    int otherStart = 0;
                    if (picOffsets.containsKey(md5)) {
                        otherStart = picOffsets.get(md5);
                    }
                    //计算图片位置范围
                    int start = content.indexOf(picturecontent, otherStart);
                    int end = start+picturecontent.length();

                    // A marker that is not found, or runs past the content end, is left as plain
                    // text.
                    if(start != -1 && end != -1){
                        if(end <= content.length()){
                            //更新消息中图片间偏移量
                            picOffsets.put(md5, end);
                            spannable.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }

                // Reset so that a failed lookup for the next MD5 shows the placeholder instead of
                // reusing the previous picture.
                bitmap = null;
            }
        }
        return spannable;
    }
    //打开聊天窗口
    private void openChats(int id, String name, int sex, int type) {
        // Forward path: content and path are added only when non-blank, messageType always,
        // including its -1 default. "institute" 88 tells ChatActivity where the send came from,
        // and finish removes the search screen from the back stack.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putString("recently_nickname", name);
        bundle.putInt("sex", sex);
        bundle.putInt("type", type);
        if(StringUtils.isNotBlank(content)){
            bundle.putString("content", content);
        }
        if(StringUtils.isNotBlank(path)){
            bundle.putString("path", path);
        }
        bundle.putInt("messageType", messageType);
        bundle.putSerializable("dope", 1);
        //聊天界面判断 发信息 来源
        bundle.putInt("institute", 88);
        intent.putExtras(bundle);
        intent.setClass(context, ChatActivity.class);
        startActivity(intent);
        finish();
    }


    private void InputMethodManager() {
        // Hides the keyboard attached to the search field's window; popWindow calls it before
        // showing the popup.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(search_edit.getWindowToken(),0);
    }


    /**
     * Supplies the adapter's two callbacks. openChat opens a chat without any forward extras, and
     * popWindow asks for confirmation before forwarding.
     */
    private class TempSearchAdapter extends SearchFriendAndGroupAdapter {

        public TempSearchAdapter(Context context,
                                 ArrayList<SearchFriendAndGroup> searchFriendAndGroups,int forward) {
            super(context, searchFriendAndGroups,forward);
        }

        @Override
        public void openChat(int id, int type, int sex, String name) {

            // Same target and source marker as openChats but without content, path or messageType,
            // so nothing is forwarded.
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("id", id);
            //聊天界面判断 发信息 来源
            bundle.putInt("institute", 88);
            bundle.putInt("type", type);
            bundle.putString("recently_nickname", name);
            bundle.putInt("sex", sex);
            bundle.putSerializable("dope", 1);
            intent.putExtras(bundle);
            intent.setClass(FriendSearchActivity.this.context, ChatActivity.class);
            startActivity(intent);
            finish();
        }

        @Override
        public void popWindow(final int id, final String name, final int type, final int sex){

            InputMethodManager();
            // A fresh layout is inflated on each call and stored in layoutView, replacing the
            // previous one.
            layoutView = View.inflate(FriendSearchActivity.this.context, R.layout.chat_forward_dialog, null);

            TextView name_text = (TextView) layoutView.findViewById(R.id.chat_forward_dialog_name);
            TextView content_text = (TextView) layoutView.findViewById(R.id.chat_forward_dialog_content);

            Button cancel_btn = (Button) layoutView.findViewById(R.id.chat_forward_dialog_cancel1);
            Button determain_btn = (Button) layoutView.findViewById(R.id.chat_forward_dialog_determain);

            ImageView pictrue_image = (ImageView) layoutView.findViewById(R.id.chat_forward_dialog_pictrue);
            name_text.setText(name);

            //消息------转发界面，根据消息类型 content参数显示 不同的 转发内容
            switch (messageType) {
                case 1:

                    // Type 1 is text; the null list makes initMessage pull picture MD5s from the
                    // content, which must be non-null because initMessage calls content.equals.
                    SpannableString sName = initMessage(content, null);
                    content_text.setText(sName);
                    break;
                //语音的话，直接显示 “语音”字样
                case 2:

                    content_text.setText("语音");
                    break;
                case 3:

                    // Type 3 previews the image file at path; createFromPath returns null for an
                    // unreadable file, leaving the image view unchanged.
                    Drawable dable = Drawable.createFromPath(path);

                    if (dable != null) {
                        pictrue_image.setImageDrawable(dable);
                    }
                    break;

                default:
                    break;
            }
            // Focusable, so together with the background drawable set next, a touch outside or the
            // back key dismisses it.
            popupWindow = new PopupWindow(layoutView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 若要使点击外部或返回键时dismiss，需要本行代码
            popupWindow.setOutsideTouchable(true);
            popupWindow.showAtLocation(layoutView, Gravity.CENTER, 0, 0);


            determain_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // openChats starts the chat and finishes the activity first; the popup is
                    // dismissed afterwards if it is still showing.
                    openChats(id, name, sex, type);

                    if(popupWindow.isShowing()){
                        popupWindow.dismiss();
                    }
                }
            });

            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(popupWindow.isShowing()){
                        popupWindow.dismiss();
                    }
                }
            });
        }
    }
}
