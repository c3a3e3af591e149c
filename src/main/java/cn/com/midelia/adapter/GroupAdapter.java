/*
 * Lists groups, with a logo, name and introduction on each row. getView reads the GroupInfo at the
 * given position, caches the row's views in a ViewHolder stored as the view's tag, and picks a
 * logo URL. The URL is the stored head URL for the group if one exists, otherwise a bundled avatar
 * chosen by the group's level. The image goes to the shared ImageLoader with rounded corners and a
 * listener that fades each URL in on its first display.
 */
package cn.com.midelia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.midelia.activity.R;
import cn.com.midelia.databases.GroupInfo;
import cn.com.midelia.databases.constants.FocuConstants;
import cn.com.midelia.databases.utils.HeadUrlDaoHelper;
import cn.com.midelia.util.ResourceUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class GroupAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<GroupInfo> groupInfos;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Shows group_avatar for empty or failed URIs, caches in memory and on disk, and rounds
	 * corners with radius 6. No loading placeholder is set.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.group_avatar)
			.showImageOnFail(R.drawable.group_avatar).cacheInMemory(true).cacheOnDisc(true)
			.displayer(new RoundedBitmapDisplayer(6)).build();

	private ImageLoadingListener loadingListener = new AnimateFirstDisplayListener();

	public GroupAdapter(Context context, ArrayList<GroupInfo> arrayList) {
		this.context = context;
		groupInfos = arrayList;
	}

	@Override
	public int getCount() {
		return groupInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return groupInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder viewHolder;

		// These defaults apply when the list holds null at this position. Such a row shows empty
		// texts and uses the logo lookup for id 0 with level 0.
		int id = 0;
		String name = "";
		String intro = "";
		int level = 0;

		GroupInfo groupInfo = groupInfos.get(position);

		if (groupInfo != null) {
			id = groupInfo.getGroupId();
			name = groupInfo.getGroupName();
			intro = groupInfo.getGroupIntroduction();
			level = groupInfo.getGroupLevel();
		}

		if (contentView == null) {
			int layoutId = ResourceUtils.getLayoutId(context, "group_list_item");
			// A LayoutInflater is obtained only when a new row is inflated; recycled rows reuse
			// their holder.
			LayoutInflater inflater = LayoutInflater.from(context);
			contentView = inflater.inflate(layoutId, null);
			viewHolder = new ViewHolder();
			viewHolder.text1 = (TextView) contentView.findViewById(ResourceUtils.getId(context, "group_text1"));
			viewHolder.text2 = (TextView) contentView.findViewById(ResourceUtils.getId(context, "group_text2"));
			viewHolder.imageView = (ImageView) contentView.findViewById(ResourceUtils.getId(context, "group_image"));
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		// 设置群logo
		String groupLogo = HeadUrlDaoHelper.getUrlPath(id, FocuConstants.TYPE_GROUP);
		String url;
		if (StringUtils.isNotBlank(groupLogo)) {
			url = groupLogo;
		} else {
			// Level 1 selects the discussion avatar; any other level, including the default 0,
			// selects the group avatar.
			url = "drawable://" + (level == 1 ? R.drawable.discussion_avatar : R.drawable.group_avatar);
		}

		// displayImage is called on every bind, including recycled rows, so the image follows the
		// group now at this position.
		imageLoader.displayImage(url, viewHolder.imageView, options, loadingListener);

		viewHolder.group_id = id;
		viewHolder.text1.setText(name);
		viewHolder.text2.setText(intro);

		return contentView;
	}

	/**
	 * This list is separate from FriendsAdapter's, so a URI already faded in there still fades in
	 * the first time it appears here. It is static, so it is shared by all GroupAdapter instances
	 * and gains one entry per distinct URI.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null && view instanceof ImageView) {
				ImageView imageView = (ImageView) view;
				// Only the first completed load of a URI starts the 500 ms fade. Later loads of
				// the same URI appear without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	private class ViewHolder {
		private TextView text1; // 群组名称
		private TextView text2; // 群组简介
		private ImageView imageView; // 群logo
		private int group_id; // 群id
	}
}
