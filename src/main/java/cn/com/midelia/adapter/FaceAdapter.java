/*
 * Builds the cells of one page of a face grid from a list of FaceEntity: each entry becomes a
 * square ImageView that shows the entry's image resource. An entry whose faceId is 0 becomes an
 * empty cell. The list is read directly by position on every call, so it must stay in step with
 * what the grid has been told.
 */
package cn.com.midelia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.midelia.bean.FaceEntity;
import cn.com.midelia.util.DisplayUtil;

import java.util.List;

/**
 * 表情面板一页的适配器：每格显示一个表情图片，faceId 为 0 的补位格留空
 */
public class FaceAdapter extends BaseAdapter {
	private Context context;
	private List<FaceEntity> data;
	private int size;

	public FaceAdapter(Context context, List<FaceEntity> data) {
		this.context = context;
		this.data = data;
		// 每格 36dp 见方
		this.size = DisplayUtil.dip2px(36, context.getResources().getDisplayMetrics().density);
	}

	@Override
	public int getCount() {
		// A null list counts as an empty page, so the grid asks for no positions and getItem and
		// getView are never reached.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// A recycled view is reused only if it is an ImageView. Otherwise a new cell is built with
		// the fixed square size computed in the constructor.
		if (convertView instanceof ImageView) {
			imageView = (ImageView) convertView;
		} else {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		FaceEntity faceEntity = data.get(position);
		if (faceEntity.faceId == 0) {
			// Clearing the drawable matters for a recycled cell, which would otherwise keep
			// showing the face it held before.
			imageView.setImageDrawable(null);
		} else {
			imageView.setImageResource(faceEntity.faceId);
		}
		return imageView;
	}
}
