/*
 * Holds the state of a chat screen built on BaseActivity: an emoticon-token pattern, the message
 * list, a popup for viewing several pictures, a downloader, three receiver objects and an erase
 * countdown thread with its views. Fields given values at declaration exist from construction,
 * while the popup, its view, the list view and the countdown objects stay null until assigned.
 */
package cn.com.midelia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import cn.com.midelia.base.BaseActivity;
import cn.com.midelia.bean.ChatEntity;
import cn.com.midelia.bean.PictureEntity;
import cn.com.midelia.db.DB;
import cn.com.midelia.im.protocol.configuration.GetFaceUrlProtocol;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.socket.HttpDownLoader;
import cn.com.midelia.thread.EraseCountDownThread;
import cn.com.midelia.thread.EraseCountDownViews;
import cn.com.midelia.util.FileUtils;
import cn.com.midelia.util.RegularUtils;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ToastUtils;
import cn.com.midelia.util.face.DouDouFaceConversionUtil;
import cn.com.midelia.util.face.HeziFaceConversionUtil;
import cn.com.midelia.util.face.QQFaceConversionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * 聊天界面
 */
@SuppressLint("NewApi")
public class ChatActivity extends BaseActivity {

    /**
     * Matches "/[" then one or more characters that are neither "/" nor "]", then "]"; for example
     * "/[smile]" matches, but "/[a/b]" and "/[]" do not.
     */
    private static final Pattern EMOTIONS = Pattern.compile("\\/\\[[^\\/\\]]+\\]", Pattern.CASE_INSENSITIVE);
    private Activity activityContext; // 上下文
    /**
     * Starts as an empty list rather than null, so it can be read before any message is added.
     */
    private ArrayList<ChatEntity> mDataArraylist = new ArrayList<ChatEntity>(); // 消息集合

    private FileUtils fileUtils = new FileUtils(this);

    /**
     * 查看多图的listView
     */
    private View layoutView = null;
    /**
     * Stays null until a popup is built, so any use must check it first.
     */
    private PopupWindow popupWindow = null;

    private HttpDownLoader httpDownLoader = new HttpDownLoader();
    private String path;//图片路径 

    /**
     * Holds -1 until a real user id is assigned.
     */
    private int userId = -1; //当前登录用户的id
    /**
     * These three objects are created once per activity instance and kept for its whole life.
     */
    private PictureFailureReceiver pictureFailureReceiver = new PictureFailureReceiver();
    private SendPictureReceiver sendPictureReceiver = new SendPictureReceiver();
    private PictureDownResult pictureDownResult = new PictureDownResult();


    //图片缓存路径
    private String pictureCache;
    /**
     * 消息闪烁线程
     */
    private EraseCountDownThread eraseCountDownThread = null;
    /**
     * Null until the countdown is set up, like the thread above.
     */
    private EraseCountDownViews eraseCountDownViews = null;
    private ListView picture_list = null;

}
