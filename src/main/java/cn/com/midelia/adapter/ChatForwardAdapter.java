/*
 * Shows recent conversations as targets for forwarding a piece of content. Each row shows an
 * avatar and a nickname, and tapping a row opens a centered confirmation popup that shows the
 * content. Confirming dismisses the popup and calls openChats. openChats checks the network, the
 * login state and self-chat, then starts ChatActivity with the target plus the content and path
 * given to the constructor. The popupWindow and layoutView fields are shared and replaced on every
 * row tap, so the cancel and confirm listeners always act on the most recently created popup.
 */
package cn.com.midelia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.activity.ChatActivity;
import cn.com.midelia.bean.RecentlyEntity;
import cn.com.midelia.databases.utils.HeadUrlDaoHelper;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.util.Network;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ShareDataUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

/**
 * 最近聊天的adapter
 * 
 * 
 */
public class ChatForwardAdapter extends BaseAdapter {
    /**
     * Backing rows; getCount and getView read it directly, so it must not be null, and the caller
     * should call notifyDataSetChanged after changing it.
     */
    private ArrayList<RecentlyEntity> arrayList;
    private LayoutInflater inflater;
    private Context context;
    private PopupWindow popupWindow;
    private View layoutView;
    /**
     * Shown in the confirmation popup and passed unchanged as the "content" extra; path is passed
     * only as the "path" extra.
     */
    private String content = "";
    private String path = "";

    public ChatForwardAdapter(Context context,
            ArrayList<RecentlyEntity> arrayList, String content, String path) {
        this.context = context;
        this.arrayList = arrayList;
        this.content = content;
        this.path = path;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RecentlyEntity recentlyEntity = arrayList.get(position);
        final ViewHodle viewHodle;
        // Only a new row inflates the layout and looks up its views; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(
                    ResourceUtils.getLayoutId(context, "chat_forward_item"),
                    null);
            viewHodle = new ViewHodle();
            viewHodle.user_head_image = (ImageView) convertView
                    .findViewById(ResourceUtils.getId(context,
                            "chat_forward_item_image"));
            viewHodle.user_name = (TextView) convertView
                    .findViewById(ResourceUtils.getId(context,
                            "chat_forward_itme_name"));
            convertView.setTag(viewHodle);
        } else {
            viewHodle = (ViewHodle) convertView.getTag();
        }
        // Rewritten on every bind because a recycled row may have held another entity; the click
        // listener reads these from the tag rather than from position.
        viewHodle.recently_id = recentlyEntity.recently_id;
        viewHodle.sex = recentlyEntity.recently_sex;
        viewHodle.recently_type = recentlyEntity.recently_type;

        // Default avatar: type 1 with sex 2 gets the woman image and any other sex the man image;
        // type 2 with sex 1 gets the discussion image and otherwise the group image. Any other
        // type sets no default here.
        switch (recentlyEntity.recently_type) {
        case 1:
            switch (recentlyEntity.recently_sex) {
            case 2:
                viewHodle.user_head_image.setImageResource(ResourceUtils
                        .getDrawableId(context, "default_woman"));
                break;

            default:
                viewHodle.user_head_image.setImageResource(ResourceUtils
                        .getDrawableId(context, "default_man"));
                break;
            }
            break;
        case 2:
            switch (recentlyEntity.recently_sex) {
            case 1:
                viewHodle.user_head_image.setImageResource(ResourceUtils
                        .getDrawableId(context, "discussion_avatar"));
                break;

            default:
                viewHodle.user_head_image.setImageResource(ResourceUtils
                        .getDrawableId(context, "group_avatar"));
                break;
            }
            break;

        default:
            break;
        }

        // A cached head URL for this id and type; when it is not blank, ImageLoader replaces the
        // default image once it loads.
        String logo = HeadUrlDaoHelper.getUrlPath(recentlyEntity.recently_id,
                recentlyEntity.recently_type);
        if (StringUtils.isNotBlank(logo)) {
            ImageLoader.getInstance().displayImage(logo,
                    viewHodle.user_head_image);
        }
        viewHodle.user_name.setText(recentlyEntity.recently_nickname);
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                // The tag is this row's holder, so the popup reflects what the row currently
                // displays, including its nickname text.
                final ViewHodle hodle = (ViewHodle) paramView.getTag();
                layoutView = View.inflate(context,
                        ResourceUtils.getLayoutId(context,
                                "chat_forward_dialog"), null);
                TextView name_text = (TextView) layoutView
                        .findViewById(ResourceUtils.getId(context,
                                "chat_forward_dialog_name"));
                TextView content_text = (TextView) layoutView
                        .findViewById(ResourceUtils.getId(context,
                                "chat_forward_dialog_content"));
                Button cancel_btn = (Button) layoutView
                        .findViewById(ResourceUtils.getId(context,
                                "chat_forward_dialog_cancel1"));
                Button determain_btn = (Button) layoutView
                        .findViewById(ResourceUtils.getId(context,
                                "chat_forward_dialog_determain"));
                name_text.setText(hodle.user_name.getText().toString());
                content_text.setText(content);

                cancel_btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });

                determain_btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        openChats(hodle.recently_id,
                                hodle.user_name.getText().toString(),
                                hodle.sex, hodle.recently_type);
                    }
                });
                // Focusable so the popup receives touches; the background drawable together with
                // setOutsideTouchable lets a touch outside the popup dismiss it.
                popupWindow = new PopupWindow(layoutView,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setOutsideTouchable(true);
                // Centered in the window of the tapped row.
                popupWindow.showAtLocation(paramView, Gravity.CENTER, 0, 0);
            }
        });

        return convertView;
    }

    class ViewHodle {
        public ImageView user_head_image;// 头像
        public TextView user_name;
        public int recently_id;
        public int sex;
        public int recently_type;
    }

    /**
     * 打开聊天并转发内容
     * 
     * @param id
     * @param nickname
     * @param sex
     * @param type
     */
    private void openChats(int id, String nickname, int sex, int type) {
        // Each check below shows a toast and returns without starting the chat; they run in order:
        // network, then login, then self-chat.
        if (!Network.checkNetWork(context)) {
            Toast.makeText(
                    context,
                    context.getString(ResourceUtils.getStringId(context,
                            "network_not_error")), Toast.LENGTH_SHORT).show();
            return;
        }

        // Blocks while there is no client or it has not finished logging in.
        if (ManageConfig.CLIENT == null || !ManageConfig.CLIENT.isLogined()) {
            Toast.makeText(context, "正在登陆中.....", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only type 1 targets are compared with the stored user id. Example: with a stored id of
        // 42, a target with id 42 and type 1 is refused, while id 42 with type 2 continues.
        int userId = ShareDataUtils.getSharedIntData(context, "_userId");
        if (userId == id && type == 1) {
            Toast.makeText(context, "自己与自己不能交谈", Toast.LENGTH_SHORT).show();
            return;
        }
        // id, nickname, sex and type identify the target; content and path come from the
        // constructor; dope (stored as a boxed Integer through putSerializable) and forward are
        // both set to 1.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putString("recently_nickname", nickname);
        bundle.putInt("sex", sex);
        bundle.putInt("type", type);
        bundle.putSerializable("dope", 1);
        bundle.putString("content", content);
        bundle.putString("path", path);
        bundle.putInt("forward", 1);
        intent.putExtras(bundle);
        intent.setClass(context, ChatActivity.class);
        // No new-task flag is added, so the context is expected to be an Activity.
        context.startActivity(intent);

    }

}
