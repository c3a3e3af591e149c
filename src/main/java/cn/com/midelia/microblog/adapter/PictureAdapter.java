package cn.com.midelia.microblog.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.midelia.activity.FocuBrowserActivity;
import cn.com.midelia.activity.R;
import cn.com.midelia.microblog.bean.PictureBean;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

/**
 * 动态里的附件格子：图片显示缩略图，文档显示文件图标和文件名；
 * 点击在程序内的浏览器里打开图片或文件的地址，标题为发布人。
 */
public class PictureAdapter extends BaseAdapter {

	/**
	 * The server type string that marks a document. It is compared by exact equality, so any other
	 * value, including "" for freshly picked local images, is treated as a picture.
	 */
	private static final String DOCUMENT_TYPE = "cn.com.midelia.sns.po.file.DocumentPO";

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<PictureBean> pictureUrlList;
	/** 发布人名字，作为打开附件时的标题 */
	private String owner;

	public PictureAdapter(Context context, ArrayList<PictureBean> pictureUrlList, String owner) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.pictureUrlList = pictureUrlList;
		this.owner = owner;
	}

	/** 格子里的全部附件 */
	public ArrayList<PictureBean> getPictureUrlList() {
		return pictureUrlList;
	}

	@Override
	public int getCount() {
		return pictureUrlList != null ? pictureUrlList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return pictureUrlList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.microblog_picture_item, parent, false);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.microblog_picture_imageView);
		TextView textView = (TextView) convertView.findViewById(R.id.microblog_picture_textView);
		final PictureBean pictureBean = pictureUrlList.get(position);
		if (DOCUMENT_TYPE.equals(pictureBean.type)) {
			imageView.setImageResource(R.drawable.file);
			textView.setText(pictureBean.name);
			textView.setVisibility(View.VISIBLE);
		} else {
			imageView.setImageResource(R.drawable.default_pictrue);
			// The name line is hidden for pictures because a recycled cell may have come from a
			// document.
			textView.setVisibility(View.GONE);
			if (StringUtils.isNotBlank(pictureBean.url)) {
				ImageLoader.getInstance().displayImage(toUri(pictureBean.url), imageView);
			}
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPicture(pictureBean);
			}
		});
		return convertView;
	}

	/** 本地路径加上 file://，网址不变 */
	private String toUri(String url) {
		return url.indexOf("://") < 0 ? "file://" + url : url;
	}

	private void openPicture(PictureBean pictureBean) {
		// An attachment with no address does nothing on tap.
		if (StringUtils.isBlank(pictureBean.url)) {
			return;
		}
		Intent intent = new Intent(context, FocuBrowserActivity.class);
		intent.putExtra("requestUrl", toUri(pictureBean.url));
		intent.putExtra("requestType", 1);
		if (StringUtils.isNotBlank(owner)) {
			intent.putExtra("titlename", owner);
		}
		// Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; without
		// it Android throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
