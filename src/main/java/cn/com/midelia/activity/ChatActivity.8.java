/*
 * Holds the state of a chat screen: the list of chat entries, the conversation kind and peer, and
 * values for voice, location and text content. A nested list adapter owns one media player,
 * remembers which side last played a voice clip, and keeps one reference for each row-holder type.
 * The static holder classes cache the child views of each row style: incoming and outgoing text or
 * voice rows, rows with yes/no controls, two image-and-content rows, and incoming and outgoing map
 * rows.
 */
package cn.com.midelia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import cn.com.midelia.base.BaseActivity;
import cn.com.midelia.bean.ChatEntity;
import cn.com.midelia.bean.PictureEntity;
import cn.com.midelia.bean.RegularMessage;
import cn.com.midelia.context.MyApplication;
import cn.com.midelia.databases.constants.FocuConstants;
import cn.com.midelia.databases.utils.FriendChatRecordDaoHelper;
import cn.com.midelia.db.DB;
import cn.com.midelia.manage.FocuTempData;
import cn.com.midelia.util.DisplayUtil;
import cn.com.midelia.util.FileUtils;
import cn.com.midelia.util.ImageUtils;
import cn.com.midelia.util.RegularUtils;
import cn.com.midelia.util.ResourceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;

/**
 * Only silences lint warnings about calls above the minimum API level in this class; it adds no
 * runtime version check.
 */
@SuppressLint("NewApi")
public class ChatActivity extends BaseActivity {
	
	// 聊天消息列表
		private ArrayList<ChatEntity> mDataArraylist = new ArrayList<ChatEntity>();
		
		/**
		 * Built from ChatActivity.this while the instance is being constructed, which is before
		 * any lifecycle callback of the activity runs.
		 */
		private FileUtils fileUtils = new FileUtils(ChatActivity.this);
		/**
		 * The value -1 marks that no kind has been assigned yet; userId and sex use the same
		 * marker.
		 */
		private int chatType = -1;// 1 个人消息2 是指群消息
		
		
		private int userId = -1;
		private Activity activityContext;
		private int sex = -1;
		private String soundCache;// 发信息时候创建的路径
		private long speechTime;//语音时间
		/**
		 * lat and lng are raw doubles, so 0.0 cannot be told apart from an unset value.
		 */
		private double lat;
		private double lng;
		private String address;
		private String content;
		private AnimationDrawable animationDrawable;
		/**
		 * Non-static inner class, so the adapter can reach the activity's fields such as
		 * mDataArraylist directly.
		 */
		private class ChatMsgViewAdapter extends BaseAdapter {
			private boolean showLeftName = true;// 聊天界面是否显示他人名称
			/**
			 * One player is created with the adapter and shared by every row, so only one clip is
			 * held at a time.
			 */
			private MediaPlayer mediaPlayer = new MediaPlayer();
			String yinpin = "";
			int m = 0;// 上次点击播放语音的一侧：1 右边，2 左边
			/**
			 * Shadows the activity's animationDrawable field, so inside the adapter this name
			 * refers to the adapter's own copy.
			 */
			AnimationDrawable animationDrawable = null;
			/**
			 * One reference per row-holder type; each stays null until a row of that type is
			 * bound.
			 */
			LeftViewHolder left_viewHolder = null;
			RightViewHolder right_viewHolder = null;
			RightApproveViewHolder rightApproveViewHolder = null;
			IDoApproveViewHolder idoApproveViewHolder = null;
			HeDoApproveViewHolder hedoApproveViewHoder = null;
			RightMapViewHolder rightMapViewHolder = null;
			LeftMapViewHolder leftMapViewHolder = null;

			ImageView left_imageView;
			LinearLayout _left_linear;
			LinearLayout _right_linear;
			TextView textView;
			/**
			 * getInstance returns the library's process-wide singleton, so its memory and disk
			 * caches are shared with other screens.
			 */
			private ImageLoader imageLoader = ImageLoader.getInstance();
			private boolean isChange = false;
		}
		/**
		 * Static, so a holder keeps no hidden reference to the activity.
		 */
		private static class LeftViewHolder {
			public boolean isComMsg = true;
			public int sendId;
			public ImageView tvImage;
			public TextView tvName;
			public TextView tvSendTime;
			public TextView tvContent;
			public TextView tv_sound; // 录音图片
			public TextView tvSpeech_time;// 录音时间
			public ImageView is_mediaplay; // 该录音消息没有播放的小圆圈
			public LinearLayout chat_item_msg_text_left_linear;
			public TextView erase;
		}

		/**
		 * Outgoing rows add a progress bar, an error icon and a state text that incoming rows
		 * lack.
		 */
		private static class RightViewHolder {
			public boolean isComMsg = true;
			public int sendId;
			public ImageView tvImage;
			public TextView tvName;
			public TextView tvSendTime;
			public TextView tvContent;
			public TextView tv_sound;
			public TextView tvSpeech_time;
			public LinearLayout chat_item_msg_text_right_linear;
			public TextView erase;
			public ProgressBar sendmessage_state;
			public ImageView sendmessage_error;
			public TextView _MessageStateView;
			
		}
		
		/**
		 * The yes and no controls are LinearLayouts, and decisionLayout groups them.
		 */
		private static class RightApproveViewHolder
		{
			     public TextView tvName;
				 public ImageView tvImage;
				 public TextView tvSendTime;
				 public TextView tvContent;
				 public LinearLayout btnYes,btnNo;
				 public LinearLayout decisionLayout;
				 
		}
		private static class IDoApproveViewHolder
		{
			     public TextView tvName;
				 public ImageView tvImage;
				 public TextView tvSendTime;
				 public TextView tvcontent;
				 public ImageView tvapproveImage;
				 
		}
		/**
		 * Has the same fields as IDoApproveViewHolder but is a separate type.
		 */
		private static class HeDoApproveViewHolder
		{
			     public TextView tvName;
				 public ImageView tvImage;
				 public TextView tvSendTime;
				 public TextView tvcontent;
				 public ImageView tvapproveImage;
		}
		
		/**
		 * Carries the same send-state views as RightViewHolder, which LeftMapViewHolder lacks.
		 */
		private static class RightMapViewHolder{
				 public TextView tvName;
				 public ImageView ivImage;		
				 public TextView tvSendTime;
				 public LinearLayout mapLayout;
				 public ImageView ivMapImage;
				 public TextView tvAddress;
				 public ProgressBar sendmessage_state;
				 public ImageView sendmessage_error;
				 public TextView _MessageStateView;// 送达状态或者已阅状态
		}
		private static class LeftMapViewHolder{
			 public TextView tvName;
			 public ImageView ivImage;		
			 public TextView tvSendTime;
			 public LinearLayout mapLayout;
			 public ImageView ivMapImage;
			 public TextView tvAddress;
			
		}		
		
}
