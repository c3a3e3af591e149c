package cn.com.midelia.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.activity.ChatActivity;
import cn.com.midelia.activity.FileDownLoadActivity;
import cn.com.midelia.activity.R;
import cn.com.midelia.activity.SystemMessageActivity;
import cn.com.midelia.activity.UserVerificationActivity;
import cn.com.midelia.bean.RecentlyEntity;
import cn.com.midelia.databases.constants.FocuConstants;
import cn.com.midelia.databases.utils.HeadUrlDaoHelper;
import cn.com.midelia.db.DB;
import cn.com.midelia.manage.FocuTempData;
import cn.com.midelia.receiver.SendReceiver;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.util.face.FocuFaceUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class RecentlyAdapter extends BaseAdapter {
  public static final String Tag = RecentlyAdapter.class.getSimpleName();
  private Context context;
  private ArrayList<RecentlyEntity> recentlyEntitiyList;
  private LayoutInflater inflater;
  /**
   * This field is shared across rows and overwritten on each bind.
   */
  private String content = null;

  // 加载图片参数
  private ImageLoader imageLoader = ImageLoader.getInstance();
  private ImageLoadingListener loadingListener = new AnimateFirstDisplayListener();

  public RecentlyAdapter(Context context, ArrayList<RecentlyEntity> recentlyEntities) {
    this.context = context;
    this.recentlyEntitiyList = recentlyEntities;
    this.inflater = LayoutInflater.from(context);
  }

  @Override
  public int getCount() {
    return recentlyEntitiyList.size();
  }

  @Override
  public Object getItem(int position) {
    return recentlyEntitiyList.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  public SpannableString initMessage(String content) {
    return FocuFaceUtil.replaceFace(context, content, false);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = null;
    RecentlyEntity recentlyEntity = recentlyEntitiyList.get(position);

    // A null entry gets a bare placeholder View with no holder, tag or listeners.
    if (recentlyEntity == null) {
      view = new View(context);
    } else {
      ViewHolder viewHolder = null;
      int sex = recentlyEntity.recently_sex;
      if (convertView == null) {
        convertView =
            inflater.inflate(ResourceUtils.getLayoutId(context, "recently_listview_item"), null);
        viewHolder = new ViewHolder();
        viewHolder.content_size = (TextView) convertView.findViewById(ResourceUtils.getId(context, "recently_item_size_Image"));
        viewHolder.user_heard = (ImageView) convertView.findViewById(ResourceUtils.getId(context, "user_head_iamge"));
        viewHolder.nick_name = (TextView) convertView.findViewById(ResourceUtils.getId(context, "user_nick_text"));
        viewHolder.date_text = (TextView) convertView.findViewById(ResourceUtils.getId(context, "date"));
        viewHolder.textView = (TextView) convertView.findViewById(ResourceUtils.getId(context, "textview"));
        convertView.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) convertView.getTag();
      }
      content = recentlyEntity.recently_msgcontent;
      // Messages containing this marker text are shown as a fixed placeholder instead of their raw
      // content.
      if(content.lastIndexOf("语音信息@#$%^&**((*&^*^%$%$@") != -1){
    	 content = "[语音信息]";
  	  }
      SpannableString sp = initMessage(content);
      viewHolder.textView.setBackgroundDrawable(null);
      viewHolder.textView.setText(sp);
      // The row identity is copied into the holder. The click handlers read it back from the
      // view's tag, so a recycled row always acts on its latest entry.
      viewHolder.recently_id = recentlyEntity.recently_id;
      viewHolder.recently_type = recentlyEntity.recently_type;
      viewHolder.sex = sex;
      viewHolder.nick_name.setText(recentlyEntity.recently_nickname);
      viewHolder.date_text.setText(recentlyEntity.recently_date);
      viewHolder.friend_name = recentlyEntity.recently_nickname;
      switch (recentlyEntity.recently_type) {
        case 3: // 系统消息
          viewHolder.user_heard.setImageResource(ResourceUtils.getDrawableId(context, "system_message"));
          break;
        case 1:// 个人
          // This id gets the bundled device icon instead of a stored head URL.
          if (viewHolder.recently_id == FocuConstants.MYDEVICES_ID) {
            imageLoader.displayImage("drawable://" + R.drawable.pcdevices_online,
                viewHolder.user_heard, FocuTempData.deviceOptions, loadingListener);
          } else {
            String uri = HeadUrlDaoHelper.getUrlPath(recentlyEntity.recently_id,FocuConstants.TYPE_USER);
            // When the stored head URL is null, empty or blank, a bundled default is used: sex 2
            // picks the woman image, any other value the man image.
            if (!StringUtils.isNotBlank(uri)) {
              uri =
                  "drawable://"
                      + (sex == 2 ? R.drawable.default_woman : R.drawable.default_man);
            }
            imageLoader.displayImage(uri,
                viewHolder.user_heard, sex == 2 ? FocuTempData.womanOptions
                    : FocuTempData.manOptions, loadingListener);
          }
          break;
        case 2:// 群组
          String uri = HeadUrlDaoHelper.getUrlPath(recentlyEntity.recently_id, FocuConstants.TYPE_GROUP);
          // Without a stored URL, sex 1 picks the discussion avatar and anything else the group
          // avatar.
          if (!StringUtils.isNotBlank(uri)) {
            uri =
                "drawable://"
                    + (sex == 1 ? R.drawable.discussion_avatar
                        : R.drawable.group_avatar);
          }
          imageLoader.displayImage(uri, viewHolder.user_heard,
              FocuTempData.groupOptions, loadingListener);
          break;
        case 4:// 用户验证信息
          viewHolder.user_heard.setImageResource(ResourceUtils.getDrawableId(context, "verification_message"));
          break;
        case 5:// 文件信息
          viewHolder.user_heard.setImageResource(ResourceUtils.getDrawableId(context, "file_show"));
          break;
        case 6:// 意见反馈信息
          viewHolder.user_heard.setImageResource(ResourceUtils.getDrawableId(context, "recetly_fankui"));
          break;

        // For other types the image is left unchanged, so a recycled row keeps whatever it showed
        // last.
        default:
          break;
      }
      int size = recentlyEntity.recently_size;
      // The text is set even for zero, then hidden below.
      viewHolder.content_size.setText(String.valueOf(size));
      if (recentlyEntity.recently_size > 0) {
        viewHolder.content_size.setVisibility(View.VISIBLE);
        // Counts above 9 (two or more digits) use the content_size background, and 1 to 9 use
        // contentsize.
        if (recentlyEntity.recently_size > 9) {
          viewHolder.content_size.setBackgroundResource(ResourceUtils.getDrawableId(context, "content_size"));
        } else {
          viewHolder.content_size.setBackgroundResource(ResourceUtils.getDrawableId(context, "contentsize"));
        }
      } else {
        viewHolder.content_size.setVisibility(View.GONE);
      }
      // Listeners are set again on every bind. They look up the holder from the clicked view, not
      // from this call's locals.
      convertView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ViewHolder viewHolder = (ViewHolder) v.getTag();
          // Special negative ids open dedicated screens: -96 and -98 go to user verification, -99
          // to system messages and -97 to file downloads. Every other id opens a chat.
          if (viewHolder.recently_id == -96) {// 用户验证信息
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("id", viewHolder.recently_id);
            bundle.putInt("chatType", viewHolder.recently_type);
            intent.putExtras(bundle);
            intent.setClass(context, UserVerificationActivity.class);
            context.startActivity(intent);
          } else if (viewHolder.recently_id == -98) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("id", viewHolder.recently_id);
            bundle.putInt("chatType", viewHolder.recently_type);
            intent.putExtras(bundle);
            intent.setClass(context, UserVerificationActivity.class);
            context.startActivity(intent);
          } else if (viewHolder.recently_id == -99) {// 系统消息
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("id", viewHolder.recently_id);
            bundle.putInt("chatType", viewHolder.recently_type);
            intent.putExtras(bundle);
            intent.setClass(context, SystemMessageActivity.class);
            context.startActivity(intent);
          } else if (viewHolder.recently_id == -97) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("id", viewHolder.recently_id);
            bundle.putInt("chatType", viewHolder.recently_type);
            intent.putExtras(bundle);
            intent.setClass(context, FileDownLoadActivity.class);
            context.startActivity(intent);
          } else {
            openChats(viewHolder.recently_id, viewHolder.recently_type,viewHolder.sex,
                viewHolder.nick_name.getText().toString());
          }
        }
      });
      convertView.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
          final ViewHolder viewHolder = (ViewHolder) v.getTag();
          String[] titleName = {"删除", "取消"};
          AlertDialog.Builder builder =
              new AlertDialog.Builder(context).setTitle("移除消息").setItems(titleName,
                  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      // Only index 0 (删除) acts. Index 1 (取消) just lets the dialog close.
                      switch (which) {
                        case 0:
                          // The row is deleted by the stored "_userId" value together with the
                          // row's id and type.
                          boolean isDelete =
                              DB.getInstance(context)
                                  .deleteRecently(
                                      ShareDataUtils.getSharedIntData(context,
                                          "_userId"), viewHolder.recently_id,
                                      viewHolder.recently_type);
                          if (isDelete) {
                            Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                            // On success only a broadcast is sent. This adapter's list is not
                            // edited here.
                            SendReceiver.broadcastRecentlyChange();
                          }
                          break;
                      }
                    }
                  });
          builder.show();

          // Returning true consumes the long press, so the click listener does not fire as well.
          return true;
        }
      });
      view = convertView;
    }
    return view;
  }

  private void openChats(int id, int type,int sex, String recently_user_nick) {
    Intent intent = new Intent();
    Bundle bundle = new Bundle();
    bundle.putInt("id", id);
    bundle.putInt("type", type);
    bundle.putString("recently_nickname", recently_user_nick);
    bundle.putInt("sex", sex);
    // "dope" is stored as a Serializable Integer rather than through putInt.
    bundle.putSerializable("dope", 1);
    bundle.putInt("mainselected", 1);
    intent.putExtras(bundle);
    intent.setClass(context, ChatActivity.class);
    context.startActivity(intent);
  }

  private class ViewHolder {
    public TextView date_text;
    public ImageView user_heard;
    public TextView nick_name;
    public TextView content_size;
    public TextView textView;
    public int recently_id;
    public int recently_type;
    public String friend_name;
    public int sex;
  }

  private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

    /**
     * Static and synchronized, so one list serves every adapter instance and callback thread. Each
     * URI fades in only on its first display in the process.
     */
    static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
      if (loadedImage != null && view instanceof ImageView) {
        ImageView imageView = (ImageView) view;
        boolean firstDisplay = !displayedImages.contains(imageUri);
        if (firstDisplay) {
          // A fade of 500 ms.
          FadeInBitmapDisplayer.animate(imageView, 500);
          displayedImages.add(imageUri);
        }
      }
    }
  }
}
