/*
 * Shows a list of microblog users as rows with an avatar, a name and, when showFollow is set, the
 * follow status. Tapping a row opens NewsProfileActivity for that user. At each bind the row picks
 * the name (or the account when the name is blank) and sets a default avatar based on sex. If a
 * head URL exists, it then asks the shared ImageLoader to load that image over the default. The
 * click listener is set again at every bind, so a recycled row always opens the user it currently
 * shows.
 */
package cn.com.midelia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.midelia.activity.NewsProfileActivity;
import cn.com.midelia.activity.R;
import cn.com.midelia.sns.dto.UserDTO;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 微博用户列表（关注的人、听众，动态详情里转发和赞的人）：头像、名字，
 * 关注列表里再显示关注状态；点一行打开此人的个人主页。
 */
public class FocusPeople extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<UserDTO> userDTOs;
	/** 列表种类：1 关注的人，2 听众，0 转发或赞的人 */
	private int followType;
	/** 是否显示关注状态 */
	private boolean showFollow;

	public FocusPeople(Context context, List<UserDTO> userDTOs, int followType, boolean showFollow) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.userDTOs = userDTOs;
		this.followType = followType;
		this.showFollow = showFollow;
	}

	@Override
	public int getCount() {
		return userDTOs != null ? userDTOs.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return userDTOs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.news_profile_item, parent, false);
		}
		// No holder is kept, so the child views are looked up again at every bind.
		ImageView headImage = (ImageView) convertView.findViewById(R.id.news_profile_item_head_image);
		TextView nameText = (TextView) convertView.findViewById(R.id.news_profile_item_usernaem);
		TextView stateText = (TextView) convertView.findViewById(R.id.news_profile_item_text);

		final UserDTO userDTO = userDTOs.get(position);
		// isNotBlank treats null, empty and whitespace-only names alike, and all of them fall back
		// to the account.
		nameText.setText(StringUtils.isNotBlank(userDTO.getName()) ? userDTO.getName() : userDTO.getAccount());
		// The default avatar is set first, so a recycled row drops the previous user's picture at
		// once. The default stays in place when the head URL is blank.
		headImage.setImageResource("M".equalsIgnoreCase(userDTO.getSex()) ? R.drawable.default_man
				: R.drawable.default_woman);
		if (StringUtils.isNotBlank(userDTO.getHeadUrl())) {
			ImageLoader.getInstance().displayImage(userDTO.getHeadUrl(), headImage);
		}

		String state = "";
		if (showFollow) {
			// 用户的 followType（对当前登录人）：0 未关注，1 已关注，2 互相关注
			if (userDTO.getFollowType() == 2) {
				state = "互相关注";
			} else if (userDTO.getFollowType() == 1) {
				state = "已关注";
			}
		}
		// When showFollow is false, or the follow type is neither 1 nor 2, state stays empty and
		// the next line hides the label. This also clears a status left on a recycled row.
		stateText.setText(state);
		stateText.setVisibility(StringUtils.isNotBlank(state) ? View.VISIBLE : View.GONE);

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NewsProfileActivity.class);
				intent.putExtra("sender_account", userDTO.getAccount());
				// Starting an activity from a context that is not an Activity requires
				// FLAG_ACTIVITY_NEW_TASK. From an Activity, the profile page opens in the current
				// task.
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
