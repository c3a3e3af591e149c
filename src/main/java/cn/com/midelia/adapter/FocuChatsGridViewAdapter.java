/*
 * Fills the chat screen's bottom menu grid from two parallel arrays: the icon resource and the
 * label at the same index make one cell. The count comes from the label array, so the icon array
 * needs at least as many entries, or binding the later cells throws
 * ArrayIndexOutOfBoundsException. The holder class is public so that code outside the adapter can
 * read a cell's views from its tag.
 */
package cn.com.midelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.midelia.activity.R;

/**
 * 聊天界面底部菜单（表情、图片、拍照、文件、位置）的适配器；
 * 图标与名称按下标一一对应，点击时由 ViewHolder._TextView 的文字区分菜单项
 */
public class FocuChatsGridViewAdapter extends BaseAdapter {
	private Context context;
	private int[] iconArray;
	private String[] nameArray;

	public FocuChatsGridViewAdapter(Context context, int[] iconArray, String[] nameArray) {
		this.context = context;
		this.iconArray = iconArray;
		this.nameArray = nameArray;
	}

	@Override
	public int getCount() {
		// A null label array gives an empty grid.
		return nameArray == null ? 0 : nameArray.length;
	}

	@Override
	public Object getItem(int position) {
		return nameArray[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The child views are found once per inflated cell and kept in the tag; recycled cells
		// only have their icon and label replaced.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.focu_chats_gridview_item, null);
			viewHolder = new ViewHolder();
			viewHolder._ImageView = (ImageView) convertView.findViewById(R.id.focu_chats_gridview_item_image);
			viewHolder._TextView = (TextView) convertView.findViewById(R.id.focu_chats_gridview_item_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder._ImageView.setImageResource(iconArray[position]);
		viewHolder._TextView.setText(nameArray[position]);
		return convertView;
	}

	public static class ViewHolder {
		public ImageView _ImageView;
		public TextView _TextView;
	}
}
