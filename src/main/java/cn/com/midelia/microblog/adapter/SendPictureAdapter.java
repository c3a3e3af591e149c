/*
 * Shows the pictures picked for a new post as thumbnails, decoded straight from their local paths
 * on each bind. It falls back to a placeholder when the path is null or decoding gives no bitmap.
 */
package cn.com.midelia.microblog.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.midelia.activity.R;
import cn.com.midelia.microblog.bean.PictureBean;

import java.util.ArrayList;

/**
 * 发动态页已上传图片的缩略图（url 为本地路径）。
 */
public class SendPictureAdapter extends BaseAdapter {

	/** 缩略图的边长上限（像素） */
	private static final int THUMB_SIZE = 160;

	private LayoutInflater inflater;
	private ArrayList<PictureBean> pictureBeans;

	public SendPictureAdapter(Context context, ArrayList<PictureBean> pictureBeans) {
		this.inflater = LayoutInflater.from(context);
		this.pictureBeans = pictureBeans;
	}

	@Override
	public int getCount() {
		return pictureBeans != null ? pictureBeans.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return pictureBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.news_sendgridview_item, parent, false);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.news_sendgridview_item_image);
		Bitmap bitmap = decodeThumb(pictureBeans.get(position).url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(R.drawable.default_pictrue);
		}
		return convertView;
	}

	/** 按缩略图大小抽样解码 */
	private Bitmap decodeThumb(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions, so a large photo is measured without
		// allocating its pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The sample doubles while both halved sides stay at least 160. A 1280x960 photo goes to
		// 2, then 4, and stops because 960/8 is 120, so it is decoded at 320x240. An unreadable
		// file leaves outWidth at -1, so the loop is skipped and the second decode returns null.
		while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
