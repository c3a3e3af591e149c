/*
 * Drives a two-level friend list. Each group row shows an expand arrow, the group name and its
 * online/total counts, and each child row shows one friend's avatar, name and watchword. Avatars
 * load through the shared ImageLoader. Before each load, the ImageView's tag is set to an offline
 * flag, which the custom rounded displayer reads to draw a grayscale copy. The special device
 * entry takes its offline state from FocuTempData instead of the friend record. Tapping a child
 * row opens ChatActivity with that friend's id, sex and display name.
 */
package cn.com.midelia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.midelia.activity.ChatActivity;
import cn.com.midelia.activity.R;
import cn.com.midelia.bean.FriendAndGroupEntity;
import cn.com.midelia.databases.FriendInfo;
import cn.com.midelia.databases.constants.FocuConstants;
import cn.com.midelia.databases.utils.HeadUrlDaoHelper;
import cn.com.midelia.manage.FocuTempData;
import cn.com.midelia.util.ResourceUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class FriendsAdapter extends BaseExpandableListAdapter {

	private Context context;
	private ArrayList<FriendAndGroupEntity> friendAndGroupEntitiyList;
	private LayoutInflater inflater;
	private int mHideGroupPos = -1;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Rounds corners with radius 6 and, when the target view's tag is true, first swaps in a
	 * grayscale copy of the bitmap. The tag must be a Boolean set before the load; getChildView
	 * sets it on every bind, and an unset tag would fail on unboxing.
	 */
	private RoundedBitmapDisplayer displayer = new RoundedBitmapDisplayer(6) {

		@Override
		public Bitmap display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
			boolean isOffline = (Boolean) imageAware.getWrappedView().getTag();
			if (bitmap != null && isOffline) {
				bitmap = toGray(bitmap);
			}
			return super.display(bitmap, imageAware, loadedFrom);
		}

	};

	// 设备
	private DisplayImageOptions deviceOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.pcdevices_online)
			.showImageOnFail(R.drawable.pcdevices_online).cacheInMemory(true).cacheOnDisc(true)
			.resetViewBeforeLoading(false).displayer(displayer).bitmapConfig(Bitmap.Config.RGB_565).build();
	// 男
	private DisplayImageOptions manOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_man).showImageForEmptyUri(R.drawable.default_man)
			.showImageOnFail(R.drawable.default_man).cacheInMemory(true).cacheOnDisc(true).displayer(displayer).build();

	// 离线男
	private DisplayImageOptions manOptionsOff = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_man_offline).showImageForEmptyUri(R.drawable.default_man_offline)
			.showImageOnFail(R.drawable.default_man_offline).cacheInMemory(true).cacheOnDisc(true).displayer(displayer)
			.build();

	// 女
	private DisplayImageOptions womanOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_woman).showImageForEmptyUri(R.drawable.default_woman)
			.showImageOnFail(R.drawable.default_woman).cacheInMemory(true).cacheOnDisc(true).displayer(displayer)
			.build();

	// 离线女
	private DisplayImageOptions womanOptionsOff = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_woman_offline).showImageForEmptyUri(R.drawable.default_woman_offline)
			.showImageOnFail(R.drawable.default_woman_offline).cacheInMemory(true).cacheOnDisc(true).displayer(displayer)
			.build();

	/**
	 * Only the device avatar load passes this listener, so only that image fades in on its first
	 * display.
	 */
	private ImageLoadingListener loadingListener = new AnimateFirstDisplayListener();

	public FriendsAdapter(Context context,ArrayList<FriendAndGroupEntity> friendAndGroupEntities) {
		this.context = context;
		this.friendAndGroupEntitiyList = friendAndGroupEntities;
		inflater = LayoutInflater.from(this.context);

	}

	@Override
	public int getGroupCount() {
		return friendAndGroupEntitiyList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return friendAndGroupEntitiyList.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		final FriendAndGroupEntity entity = friendAndGroupEntitiyList.get(groupPosition);
		GroupViewHolder groupViewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(ResourceUtils.getLayoutId(context, "friends_list_item"), null);
			groupViewHolder = new GroupViewHolder();
			groupViewHolder.imageView = (ImageView) convertView.findViewById(ResourceUtils.getId(context, "tubiao"));
			groupViewHolder.nameTextView = (TextView) convertView.findViewById(ResourceUtils.getId(context,
					"item_text"));
			groupViewHolder.countTextView = (TextView) convertView.findViewById(ResourceUtils.getId(context,
					"item_text1"));
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}
		// Both branches set the arrow background, so a recycled group row always matches its own
		// expanded state.
		if (isExpanded) {
			int large_arrow = ResourceUtils.getDrawableId(context, "large_arrow");
			groupViewHolder.imageView.setBackgroundResource(large_arrow);
		} else {
			int large_arrow1 = ResourceUtils.getDrawableId(context, "large_arrow1");
			groupViewHolder.imageView.setBackgroundResource(large_arrow1);
		}
		groupViewHolder.id = entity.group_id;
		groupViewHolder.nameTextView.setText(entity.group_name);
		// For example, 3 friends online out of 10 shows "3/10".
		groupViewHolder.countTextView.setText(entity.group_olinecount + "/" + entity.group_allcount);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		ArrayList<FriendInfo> list = friendAndGroupEntitiyList.get(groupPosition).friendEntities;
		// A group whose friend list is null reports zero children instead of failing.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return friendAndGroupEntitiyList.get(groupPosition).friendEntities.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		FriendViewHolder friendViewHolder;
		final FriendInfo friendInfo = friendAndGroupEntitiyList.get(groupPosition).friendEntities.get(childPosition);

		final String watchword = friendInfo.getFriendWatchword();
		final int sex = friendInfo.getFriendSex();
		final int online_status = friendInfo.getFriendStatus(); //在线离线判断 0,3离线
		final int CLIENT_TYPE = friendInfo.getFriendClientType();
		final int friendId = friendInfo.getFriendId();
		String name = friendInfo.getFriendNickName();
		// Falls back to the login name when the nickname is null, empty or only whitespace.
		// tempName is a final copy of the result so the click listener can capture it.
		if (StringUtils.isBlank(name)) {
			name = friendInfo.getFriendLoginName();
		}
		final String tempName = name;

		if (convertView == null) {
			convertView = inflater.inflate(ResourceUtils.getLayoutId(context, "friends_list_child"), null);
			friendViewHolder = new FriendViewHolder();
			friendViewHolder.nameTextView = (TextView) convertView.findViewById(ResourceUtils.getId(context,
					"child_textview1"));
			friendViewHolder.contentTextView = (TextView) convertView.findViewById(ResourceUtils.getId(context,
					"child_textview2"));
			friendViewHolder.childImageView = (ImageView) convertView.findViewById(ResourceUtils.getId(context,
					"child_image"));
			convertView.setTag(friendViewHolder);
		} else {
			friendViewHolder = (FriendViewHolder) convertView.getTag();
		}
		friendViewHolder.id = friendId;
		friendViewHolder.sex = sex;

		// 设备头像处理
		if(friendId == FocuConstants.MYDEVICES_ID) {
			String url = "drawable://" + R.drawable.pcdevices_online;
			// The device entry uses the global device state rather than the friend record's
			// status, with the same rule that 0 and 3 count as offline.
			boolean isOffline = (FocuTempData.mydevicesState == 0 || FocuTempData.mydevicesState == 3);
			// The tag is set before displayImage because the displayer reads it when the bitmap is
			// shown.
			friendViewHolder.childImageView.setTag(isOffline);
			imageLoader.displayImage(url, friendViewHolder.childImageView, deviceOptions, loadingListener);
		} else {
			// 好友头像处理
			String userLogo = HeadUrlDaoHelper.getUrlPath(friendId, FocuConstants.TYPE_USER);
			// Only sex 2 selects the female defaults; any other value uses the male ones.
			boolean isWoman = (sex == 2);
			String url;
			if(StringUtils.isNotBlank(userLogo)) {
				url = userLogo;
			} else {
				url = "drawable://" + (isWoman ? R.drawable.default_woman : R.drawable.default_man);
			}
			boolean isOffline = (online_status == 0 || online_status == 3);
			friendViewHolder.childImageView.setTag(isOffline);
			// The options supply placeholder and fallback images that match both the friend's sex
			// and the online state. For example, an offline woman gets womanOptionsOff.
			imageLoader.displayImage(url, friendViewHolder.childImageView,
					isOffline ? (isWoman ? womanOptionsOff : manOptionsOff) : (isWoman ? womanOptions : manOptions));
		}

		friendViewHolder.nameTextView.setText(name);
		friendViewHolder.contentTextView.setText(watchword);

		// A new listener is attached on every bind, so a recycled row opens the chat for the
		// friend it now shows rather than the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openChats(friendId, 1, sex, tempName);
			}
		});
		return convertView;
	}

	/**
	 * Packs the chat target into a Bundle: the id, the type (child rows pass 1), sex, display
	 * name, and fixed "dope" and "mainselected" values. It then starts ChatActivity from the
	 * adapter's context.
	 */
	private void openChats(int element_id, int type, int sex, String nick) {
		/** 聊天界面 */
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("id", element_id);
		bundle.putInt("type", type);
		bundle.putInt("sex", sex);
		bundle.putString("recently_nickname", nick);
		bundle.putSerializable("dope", 1);
		bundle.putInt("mainselected", 3);
		intent.putExtras(bundle);
		intent.setClass(context, ChatActivity.class);
		context.startActivity(intent);
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they change whenever the lists change.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	public void hideGroup(int groupPos) {
		mHideGroupPos = groupPos;
	}

	private class FriendViewHolder{
		TextView nameTextView;
		TextView contentTextView;
		ImageView childImageView; // 头像
		int sex; // 2为女
		int id; // 用户id
	}

	class GroupViewHolder {
		ImageView imageView; // 展开关闭箭头
		TextView nameTextView; // 组名
		TextView countTextView; // 在线人数/总人数
		int id; // 组id
	}
	
	/** 头像变灰 */
	private Bitmap toGray(Bitmap tempbitmap) {
		// Returns a new ARGB_8888 bitmap of the same size, with the source drawn through a color
		// matrix whose saturation is 0, which gives a grayscale image. The source bitmap is not
		// changed, and null is returned as it is.
		Bitmap bitmap = tempbitmap;

		if (bitmap != null) {
			bitmap = Bitmap.createBitmap(tempbitmap.getWidth(), tempbitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bitmap);
			Paint paint = new Paint();
			ColorMatrix cm = new ColorMatrix();
			cm.setSaturation(0);
			ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
			paint.setColorFilter(f);
			c.drawBitmap(tempbitmap, 0, 0, paint);
		}

		return bitmap;
	}

	/**
	 * The list is static, so it is shared by every FriendsAdapter instance and lasts as long as
	 * the class does. It gains one entry for each distinct URI that loads. synchronizedList makes
	 * each single add or contains call synchronized.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null && view instanceof ImageView) {
				ImageView imageView = (ImageView) view;
				// An image fades in over 500 ms only the first time its URI completes. Later loads
				// of the same URI appear without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
