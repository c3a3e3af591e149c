/*
 * Feeds a ListView with ten generated rows, each showing a label and an image whose look depends
 * on the mode given at construction. The constructor fills the list once, and getCount, getItem
 * and getView all read that same list by position. getView reuses row views through a ViewHolder
 * kept in each row's tag.
 */
package cn.com.midelia.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.midelia.activity.R;

import java.util.ArrayList;
import java.util.List;

public class AppListViewAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<String>list;
	/**
	 * Chosen once in the constructor: 1 shows an arrow background, and any other value shows a
	 * delete-style background with a click listener.
	 */
	private int mode;
	
	public AppListViewAdapter(Context context,int mode){
	this.context = context;
	inflater = LayoutInflater.from(context);
	list = new ArrayList<String>();
	this.mode=mode;
	// Builds entries 0 to 9, each a fixed label followed by its index; for example, the fourth
	// row's text ends in 3.
	for (int i = 0; i < 10; i++) {
		list.add("叮当在线"+i);
	}
}

@Override
public int getCount() {
	return list.size();
}

@Override
public Object getItem(int position) {
	return list.get(position);
}

@Override
public long getItemId(int position) {
	return position;
}

@Override
public View getView(final int position, View convertView, ViewGroup parent) {
	ViewHolder viewHolder = null;
	// A new row is inflated and its child views are looked up once. A recycled row gets them back
	// from its tag, which avoids calling findViewById on every bind.
	if (convertView == null) {
		convertView = inflater.inflate(R.layout.app_listview_item, null);
		viewHolder = new ViewHolder();
		viewHolder.appname = (TextView) convertView.findViewById(R.id.app_item_text);
		viewHolder.appImageView2 = (ImageView) convertView.findViewById(R.id.app_imageView2);
		convertView.setTag(viewHolder);
	} else {
		viewHolder = (ViewHolder) convertView.getTag();
	}
	
	if (mode==1) {
		viewHolder.appImageView2.setBackgroundResource(R.drawable.large_arrow1);
	}else {
		viewHolder.appImageView2.setBackgroundResource(R.drawable.shanchu_bg);
		// Set on each bind, which replaces any listener a recycled row already had; it only logs
		// the clicked view's ID.
		viewHolder.appImageView2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int i =v.getId();
				Log.i("tag", "数据=="+ i);
			}
		});
	}
	
	viewHolder.appname.setText(list.get(position));
	return convertView;
}
class ViewHolder {
	public ImageView appImageView;
	public TextView appname;
	public ImageView appImageView2;
}
}
