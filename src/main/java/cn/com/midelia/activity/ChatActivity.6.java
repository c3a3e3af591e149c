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
     * Matches a face code: "/[" then one or more characters that are neither "/" nor "]", then
     * "]". In "hi/[smile]!" it matches "/[smile]" at index 2.
     */
    private static final Pattern EMOTIONS = Pattern.compile("\\/\\[[^\\/\\]]+\\]", Pattern.CASE_INSENSITIVE);
    private Activity activityContext; // 上下文
    private ArrayList<ChatEntity> mDataArraylist = new ArrayList<ChatEntity>(); // 消息集合

    private FileUtils fileUtils = new FileUtils(this);

    /**
     * 查看多图的listView
     */
    private View layoutView = null;
    private PopupWindow popupWindow = null;

    private HttpDownLoader httpDownLoader = new HttpDownLoader();
    private String path;//图片路径 

    private int userId = -1; //当前登录用户的id
    private PictureFailureReceiver pictureFailureReceiver = new PictureFailureReceiver();
    private SendPictureReceiver sendPictureReceiver = new SendPictureReceiver();
    private PictureDownResult pictureDownResult = new PictureDownResult();


    //图片缓存路径
    private String pictureCache;
    /**
     * 消息闪烁线程
     */
    private EraseCountDownThread eraseCountDownThread = null;
    private EraseCountDownViews eraseCountDownViews = null;
    private ListView picture_list = null;

    /**
     * 接收图片上传失败结果的广播接收器
     */
    private void registerPictureFailureReceiver() {

        try {

            this.registerReceiver(this.pictureFailureReceiver, new IntentFilter(
                    "cn.com.midelia.dingdang.toast.message"));
        } catch (Exception e) {

            ;
        }
    }

    /**
     * Unregistering a receiver that is not registered throws. Swallowing that lets this run more
     * than once.
     */
    private void unregisterPictureFailureReceiver() {

        try {
            this.unregisterReceiver(this.pictureFailureReceiver);
        } catch (Exception e) {

            ;
        }
    }

    /**
     * 接收图片上传的进度的广播接收器
     */
    private void registerSendPictureReceiver() {

        try {

            this.registerReceiver(this.sendPictureReceiver, new IntentFilter(
                    "cn.com.midelia.haoxun.sendpicture.result"));
        } catch (Exception e) {

            ;
        }
    }

    private void unregisterSendPictureReceiver() {

        try {
            this.unregisterReceiver(this.sendPictureReceiver);
        } catch (Exception e) {

            ;
        }
    }

    /**
     * 接收图片下载结果的广播接收器
     */
    private void registerPictureDownResult() {

        try {

            this.registerReceiver(this.pictureDownResult, new IntentFilter(
                    "cn.com.midelia.dingdang.md5picture.result"));
        } catch (Exception e) {

            ;
        }
    }

    private void unregisterPictureDownResult() {
        try {
            this.unregisterReceiver(this.pictureDownResult);
        } catch (Exception e) {
            ;
        }
    }

    /**
     * Overwrites the stored content so a row rebound after erasing shows the burned text, not the
     * original. position must be a valid index into mDataArraylist.
     */
    public void eraseMessageContent(int position) {
    	Log.w("eraseMessageContent", "====ChatActivity change message content from [" + mDataArraylist.get(position).messageContent + "] to [消息已焚] to avoid showing message content after erasing");
    	mDataArraylist.get(position).messageContent = "消息已焚";
    }
    /**
     * Handles self-destruct messages, which are marked by a leading "@@". It attaches a countdown
     * view as child 1 of the erase layout, and returns true if one was attached for rowId. Child 0
     * of erase must be the message content layout.
     */
    private boolean erase(LinearLayout erase , Integer rowId, CharSequence textContent){
    	boolean z = false;
    	// Needs more than the marker itself: a bare "@@" is an ordinary message.
    	if (textContent.toString().startsWith("@@")&&textContent.toString().length()>"@@".length()){    
    		LinearLayout messageContentLayout = (LinearLayout) erase.getChildAt(0);
    		// 改变自毁消息内容以及字体颜色闪，防止闪烁式样重复显示 
    		if (messageContentLayout.getChildCount() > 1){
    			String temp = ((TextView)messageContentLayout.getChildAt(1)).getText().toString();
    			if (( (TextView)messageContentLayout.getChildAt(1)).getText().length() > "@@".length()){
    				((TextView)messageContentLayout.getChildAt(1)).setText(((TextView)messageContentLayout.getChildAt(1)).getText().subSequence("@@".length(),((TextView)messageContentLayout.getChildAt(1)).getText().length()));
    				Log.w("erase", "====ChatActivity change textview content from [" + temp + "] to [" + ((TextView)messageContentLayout.getChildAt(1)).getText() + "] to avoid repeat animation");
    			}else{
    				((TextView)messageContentLayout.getChildAt(1)).setText("");
    				Log.w("erase", "====ChatActivity change textview content from [" + temp + "] to [" + ((TextView)messageContentLayout.getChildAt(1)).getText() + "] to avoid repeat animation");
    			}
    		}else{
    			String temp = ((TextView)messageContentLayout.getChildAt(0)).getText().toString();
    			((TextView)messageContentLayout.getChildAt(0)).setText(((TextView)messageContentLayout.getChildAt(0)).getText().subSequence("@@".length(),((TextView)messageContentLayout.getChildAt(0)).getText().length()));
    			Log.w("erase", "====ChatActivity change textview content from [" + temp + "] to [" + ((TextView)messageContentLayout.getChildAt(0)).getText() + "] to avoid repeat animation");
    		}

    		// One shared view registry and one countdown thread serve every row. The thread is
    		// started only once, on the first self-destruct message.
    		if (this.eraseCountDownViews == null){
    			this.eraseCountDownViews = new EraseCountDownViews();
    		}
    		if (this.eraseCountDownThread == null){
    			this.eraseCountDownThread = new EraseCountDownThread(this, this.eraseCountDownViews);
    			this.eraseCountDownThread.start();
    		}	
    		// 需要把改变的TextView放进去
    		TextView tv = new TextView(activityContext);
    		WindowManager.LayoutParams lparams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
    		tv.setLayoutParams(lparams);
    		tv.getLayoutParams().width = 115; 
    		tv.getLayoutParams().height = 115;
    		tv.setTextColor(getResources().getColor(R.color.red));
    		tv.setTextSize(15f);
    		// Countdown starts at one unit per three characters of real text, with a minimum of 1.
    		// For 10 characters after "@@" it shows 10 / 3 = 3. For 2 characters it shows 1.
    		tv.setText(String.valueOf((textContent.length()-"@@".length())/3>1?(textContent.length()-"@@".length())/3:1));
    		AnimationDrawable emotionIcon = (AnimationDrawable)getResources().getDrawable(ResourceUtils.getDrawableId(activityContext, "emotion_erase"));
    		tv.setBackgroundDrawable(emotionIcon);
    		emotionIcon.start();
    		// The registry is keyed by rowId, so a later bind of the same row finds the same
    		// running countdown view.
    		this.eraseCountDownViews.feed(rowId, tv);
    	}
    	// Runs for every bind, including ones where the text no longer starts with "@@", so a
    	// recycled row shows its existing countdown again.
    	if (this.eraseCountDownViews != null && this.eraseCountDownViews.get(rowId) != null){
    		if (erase.getChildCount() == 2){
    			erase.removeViewAt(1);
    		}
    		// An Android view can have only one parent. The countdown view may still sit in a row
    		// it was attached to earlier, so it is detached before being added here.
    		if(((LinearLayout)eraseCountDownViews.get(rowId).getParent()) != null){
    			((LinearLayout)eraseCountDownViews.get(rowId).getParent()).removeView(eraseCountDownViews.get(rowId));
    		}
    		erase.addView(this.eraseCountDownViews.get(rowId));
    		z = true;
    	}
    	return z;
    }
    /**
     * Splits one message into alternating text views and animated face views inside
     * messageContentLayout. Child 0 always holds the full original text. Returns false and adds
     * nothing when no face code matches.
     */
    private boolean showEmotionIcons(LinearLayout messageContentLayout, CharSequence textContent){
    	Log.i("showEmotionIcon", "message content=[" + textContent + "].");
    	boolean hasEmotionIcons = false;
    	int totalViews = messageContentLayout.getChildCount();
    	Log.d("showEmotionIcons", "totalChildViews=[" + totalViews + "]");
    	// Rows are rebound when the list scrolls. Dropping every child after index 0 keeps
    	// repeated calls from stacking duplicate pieces.
    	if (totalViews > 1){
    		Log.w("showEmotionIcons", "remove last [" + (totalViews - 1) + "] child views");
    		// Hiding child 0 below, instead of removing it, keeps index 0 fixed as the original
    		// text for this call and for erase().
    		messageContentLayout.removeViews(1, totalViews - 1);
    	}
    	
    	Matcher matcher = EMOTIONS.matcher(textContent);
    	int subSpannableStart = 0;
        while (matcher.find()) {
        	hasEmotionIcons = true;
        	
        	String key = matcher.group();
        	String value = HeziFaceConversionUtil.getInstace().faceHashMap.get(key);
        	int emotionPosition = matcher.start();
        	if (value != null && !value.trim().isEmpty()){   				
        		Log.d("showEmotionIcon", "emotion icon key in message=[" + key + "] position [" + emotionPosition + "], pic resource in Hezi=[" + value + "]");
        	}
        	// Lookup order is Hezi, then DouDou, then QQ. A blank mapping counts the same as a
        	// missing one.
        	if ((value == null || value.trim().isEmpty())){
        		// 如果盒子里面没有，则试用豆豆，再没有则试用QQ
        		value = DouDouFaceConversionUtil.getInstace().faceHashMap.get(key);
        		Log.d("showEmotionIcon", "emotion icon key in message=[" + key + "] position [" + emotionPosition + "], pic resource in Doudou=[" + value + "].");
        	}
        	if (value == null || value.trim().isEmpty()){
        		value = QQFaceConversionUtil.getInstace().faceHashMap.get(key);
        		Log.d("showEmotionIcon", "emotion icon key in message=[" + key + "] position [" + emotionPosition + "], pic resource in QQ=[" + value + "].");
        	}
        	// 有表情符号之前的是没有表情符号的，要把它加上
        	if (emotionPosition > subSpannableStart){
        		TextView nTv = new TextView(activityContext);
        		WindowManager.LayoutParams lparams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
        		nTv.setLayoutParams(lparams);
        		nTv.setTextColor(getResources().getColor(R.color.zs));
        		nTv.setTextSize(15f);
        		// 还要保证[subSpannableStart, emotionPosition)中间不能含有其它的表情符号
        		if (emotionPosition <= textContent.length()){
					CharSequence noEmotionPart = textContent.subSequence(subSpannableStart, emotionPosition); 
					Log.i("showEmotionIcon", "no emotion part=[" + noEmotionPart + "] start from [" + subSpannableStart + "]");
					nTv.setText(noEmotionPart);
					nTv.getLayoutParams().width = WindowManager.LayoutParams.WRAP_CONTENT;

					messageContentLayout.addView(nTv);
        		}
        	}

        	subSpannableStart = emotionPosition + key.length();        	

        	AnimationDrawable emotionIcon = null;
        	// When no drawable exists for the key, the face is shown as plain text (key plus
        	// value) so no content is lost.
        	try{
        		emotionIcon = (AnimationDrawable)getResources().getDrawable(ResourceUtils.getDrawableId(activityContext, "emotion_" + value));
        	}
        	catch(Exception e){
        		Log.e("showEmotionIcon", "missing resource: emotion-" + value + ".xml", e);
        	}
    		TextView nTv = new TextView(activityContext);
    		WindowManager.LayoutParams lparams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
    		nTv.setLayoutParams(lparams);
    		// Raw pixel sizes, not dp, so faces appear smaller on denser screens.
    		nTv.getLayoutParams().width = 120; 
    		nTv.getLayoutParams().height = 120;
    		nTv.setTextColor(getResources().getColor(R.color.zs));
    		nTv.setTextSize(15f);
        	if (emotionIcon == null){
        		nTv.setText(key + value);
        	}
        	else{
            	Log.i("showEmotionIcon", "set animation drawable [" + "emotion_" + value + "] as background to show emotion Icon.");
        		nTv.setBackgroundDrawable(emotionIcon);
        		emotionIcon.start();
        	}
        	messageContentLayout.addView(nTv);
        }
        // 如果有表情符号但是最后不是以表情符号结尾，那么要把最后的部分加上
        if (hasEmotionIcons && subSpannableStart < textContent.length()){
    		TextView nTv = new TextView(activityContext);
    		WindowManager.LayoutParams lparams = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
    		nTv.setLayoutParams(lparams);
    		nTv.setTextColor(getResources().getColor(R.color.zs));
    		nTv.setTextSize(15f);
			CharSequence noEmotionPart = textContent.subSequence(subSpannableStart, textContent.length());
			Log.i("showEmotionIcon", "no emotion last part=[" + noEmotionPart + "] start from [" + subSpannableStart + "]");
			nTv.setText(noEmotionPart);
    		nTv.getLayoutParams().width = WindowManager.LayoutParams.WRAP_CONTENT;
			messageContentLayout.addView(nTv);        	
        }
        
        if (hasEmotionIcons){
        	// 原来的消息内容需要藏起来，不能直接删掉
        	messageContentLayout.getChildAt(0).setVisibility(View.GONE);
        }
    	return hasEmotionIcons;
    }

    /**
     * 长按文本监听
     *
     * @param content
     */
    public void longListener(final TextView content, final ChatEntity chatEntity) {
        content.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                switch (chatEntity.messageType) {
                    case 1:

                        // Text that is recognised as a picture message can only be forwarded, not
                        // copied.
                        if (RegularUtils.testMessagePic(content.getText().toString())
                                .isIs_regular()) {
                            new AlertDialog.Builder(activityContext)
                                    .setTitle("操作选项")
                                    .setItems(
                                            new String[]{"转发"},
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {

                                                    // Every menu action requires the network check
                                                    // first. When it fails, the choice is silently
                                                    // dropped.
                                                    if (checkNetWork()) {
                                                        switch (which) {

                                                            //转发
                                                            case 0:

                                                                //转发消息
                                                                startForward(false, chatEntity.messageContent, chatEntity.messageType);
                                                                break;

                                                            default:
                                                                break;
                                                        }

                                                    }
                                                }
                                            }).show();


                        } else {

                            new AlertDialog.Builder(activityContext)
                                    .setTitle("操作选项")
                                    .setItems(
                                            new String[]{"复制", "转发"},
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {

                                                    if (checkNetWork()) {

                                                        switch (which) {

                                                            //复制
                                                            case 0:
                                                                ManageConfig.getInstance().ANDROID_STATUS = 0;

                                                                //获取剪切板管理器
                                                                ClipboardManager clipboardManager = (ClipboardManager) activityContext
                                                                        .getSystemService(Context.CLIPBOARD_SERVICE);

                                                                //设置复制内容
                                                                clipboardManager
                                                                        .setText(chatEntity.messageContent);
                                                                break;

                                                            //转发
                                                            case 1:

                                                                //转发消息
                                                                startForward(false, chatEntity.messageContent, chatEntity.messageType);
                                                                break;

                                                            default:
                                                                break;
                                                        }

                                                    }
                                                }
                                            }).show();
                        }

                        break;
                    case 3:
                        String[] branchName = {"转发"};
                        AlertDialog.Builder aleBuilder = new AlertDialog.Builder(activityContext)
                                .setTitle("操作选项").setItems(branchName, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (checkNetWork()) {

                                            switch (which) {

                                                //转发消息
                                                case 0:

                                                    // Our own pictures are forwarded by their stored
                                                    // path. Received ones are resolved from their md5
                                                    // list first (mode 2).
                                                    if (chatEntity.isMySend) {
                                                        startForward(true, chatEntity.messageContent, chatEntity.messageType);
                                                    } else {
                                                        initMessage(chatEntity.pictureMd5, 2);
                                                    }
                                                    break;

                                                default:
                                                    break;
                                            }
                                        }
                                    }
                                });
                        aleBuilder.show();

                        break;
                    default:
                        break;
                }

                // Returning true consumes the long press so the normal click does not also fire.
                return true;
            }
        });
    }

    /**
     * 转发消息
     */
    private void startForward(Boolean flag, String path, int messageType) {

        Intent intent = new Intent(this, ChatForwardActivity.class);

        Bundle bundle = new Bundle();

        if (flag) {
            bundle.putString("path", path);
        } else {

            bundle.putString("content", path);
        }

        bundle.putInt("messageType", messageType);

        intent.putExtras(bundle);

        activityContext.startActivity(intent);
    }

    /**
     * 初始化消息
     */
    public void initMessage(final Vector<String> vector, final int len) {

        String pictruePath = "";

        PictureEntity pictureEntity = null;

        //始终保持md5和集合长度一致
        final ArrayList<String> arrayList = new ArrayList<String>();


        for (int i = 0; i < vector.size(); i++) {

            String md5 = vector.get(i);

            pictureEntity = DB.getInstance(activityContext)
                    .selectPicture(userId, md5);

            if (pictureEntity != null) {

                if (StringUtils.isNotBlank(pictureEntity.pictureFilePath)) {

                    //图片地址
                    pictruePath = pictureEntity.pictureFilePath;

                } else {

                    //如果图片地址为空,下载图片到缓存路径

                    String path = httpDownLoader.downPicture(activityContext,
                            pictureEntity.pictureDownUrl, this.pictureCache,
                            pictureEntity.pictureDownUrl.substring(pictureEntity.pictureDownUrl.lastIndexOf("/")));

                    pictruePath = path;

                }


            } else {
                // With no local record, the URL is only requested from the server. The path stays
                // unresolved for now and the user has to try again later.
                ManageConfig manageConfig = ManageConfig.getInstance();

                if (ManageConfig.CLIENT != null) {

                    GetFaceUrlProtocol getFaceUrlProtocol = new GetFaceUrlProtocol();

                    getFaceUrlProtocol.setMd5(md5);

                    manageConfig = ManageConfig.getInstance();
                    manageConfig.CLIENT.getFaceUrl(getFaceUrlProtocol);
                }
            }

            arrayList.add(pictruePath);
        }


        // Several pictures are offered in a pop-up list. A single picture is acted on directly.
        if (vector.size() > 1) {
            layoutView = View.inflate(activityContext, ResourceUtils.getLayoutId(activityContext, "show_picture_size"), null);

            picture_list = (ListView) layoutView.findViewById(ResourceUtils.getId(activityContext, "show_picture_size_listView"));

            picture_list.setAdapter(new PictureAdapter(arrayList));

            popupWindow = new PopupWindow(layoutView, WindowManager.LayoutParams.FILL_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, true);

            // A background drawable is set so the outside-touch setting takes effect and a tap
            // outside closes the pop-up.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            popupWindow.setOutsideTouchable(true);

            popupWindow.showAtLocation(layoutView, Gravity.CENTER, 0, 0);

            picture_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int position, long arg3) {

                    String tempPicturePath;

                    tempPicturePath = arrayList.get(position);


                    if (StringUtils.isBlank(tempPicturePath)) {

                        ToastUtils.showShortToast(activityContext, "获取图片地址中....");

                    } else {
                        //查看长按图片
                        if (len == 1) {

                            // The bitmap is decoded only as a check. decodeFile returns null for a
                            // missing or undecodable file.
                            Bitmap bm = BitmapFactory.decodeFile(tempPicturePath);

                            if (bm == null) {

                                ToastUtils.showShortToast(activityContext, "图片损毁,无法查看");

                            } else {

                                LookPicture(tempPicturePath, vector);

                            }

                        } else if (len == 2) {

                            ChatForward(tempPicturePath, vector);

                        }

                    }
                }
            });
        } else {


            if (StringUtils.isBlank(pictruePath)) {

                ToastUtils.showShortToast(activityContext, "获取图片地址中....");

            } else {
                //查看长按图片
                if (len == 1) {
                    Bitmap bm = BitmapFactory.decodeFile(pictruePath);
                    if (bm == null) {
                        ToastUtils.showShortToast(activityContext, "图片损毁,无法查看");
                    } else {
                        LookPicture(pictruePath, vector);
                    }
                } else if (len == 2) {
                    ChatForward(pictruePath, vector);
                }
            }
        }
    }

    /**
     * 查看图片
     */
    private void LookPicture(String path, Vector<String> vector) {

        // With no local file, the URL is requested again for every md5 in the message, not just
        // the chosen one.
        if (StringUtils.isBlank(path)) {

            ToastUtils.showShortToast(activityContext, "图片未下载完.");

            if (ManageConfig.CLIENT != null) {

                for (int i = 0; i < vector.size(); i++) {
                    GetFaceUrlProtocol getFaceUrlProtocol = new GetFaceUrlProtocol();
                    getFaceUrlProtocol.setMd5(vector.get(i));
                    ManageConfig.CLIENT.getFaceUrl(getFaceUrlProtocol);
                }
            }
        } else {
            Intent intent = new Intent(this, ZoomPictureActivity.class);

            Bundle bundle = new Bundle();

            bundle.putString("path", path);

            intent.putExtras(bundle);

            startActivity(intent);
        }

    }

    /**
     * 转发图片
     */
    private void ChatForward(String path, Vector<String> vector) {

        if (StringUtils.isBlank(path)) {

            ToastUtils.showShortToast(activityContext, "图片未下载完.");

            if (ManageConfig.CLIENT != null) {

                for (int i = 0; i < vector.size(); i++) {
                    GetFaceUrlProtocol getFaceUrlProtocol = new GetFaceUrlProtocol();
                    getFaceUrlProtocol.setMd5(vector.get(i));
                    ManageConfig.CLIENT.getFaceUrl(getFaceUrlProtocol);
                }
            }
        } else {
            startForward(true, path, 3);
        }
    }

    /**
     * 检查图片是否存在
     */
    private boolean pictureExist(String path) {

        boolean flag = fileUtils.isFileExist(path, this.pictureCache);

        if (!flag) {
            File file = new File(path);

            flag = file.exists();
        }

        return flag;
    }

}
