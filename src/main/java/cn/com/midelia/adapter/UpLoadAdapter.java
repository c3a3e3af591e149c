/*
 * Shows a list of UpFile records, one row each, with the file name, a message built from how the
 * file came and the friend's name, and a send date. The adapter holds the caller's list itself
 * rather than a copy, so getCount and getView always read its current contents. Rows are recycled
 * through a ViewHondler kept in each view's tag.
 */
package cn.com.midelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.midelia.bean.UpFile;
import cn.com.midelia.util.ResourceUtils;

import java.util.ArrayList;

public class UpLoadAdapter extends BaseAdapter {
	/**
	 * Must not be null, because getCount calls size() on it directly.
	 */
	private ArrayList<UpFile> aList = null;
	private LayoutInflater inflater = null;
	private Context context;

	public UpLoadAdapter(Context context, ArrayList<UpFile> aList) {
		this.context = context;
		this.aList = aList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return aList.size();
	}

	@Override
	public Object getItem(int position) {
		return aList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UpFile upFile = aList.get(position);
		ViewHondler viewHondler = null;
		if (convertView == null) {
			// The layout and view IDs are resolved from string names through ResourceUtils rather
			// than taken from the R class.
			convertView = inflater.inflate(ResourceUtils.getLayoutId(context, "file_list_item"), null);
			viewHondler = new ViewHondler();
			viewHondler.file_name = (TextView) convertView.findViewById(ResourceUtils.getId(context, "file_list_item_file"));
			viewHondler.messgae_text = (TextView) convertView.findViewById(ResourceUtils.getId(context, "file_list_item_message"));
			viewHondler.date_text = (TextView) convertView.findViewById(ResourceUtils.getId(context, "file_list_item_date"));
			convertView.setTag(viewHondler);
		} else {
			viewHondler = (ViewHondler) convertView.getTag();
		}

		// All three text views are set on every bind, so a recycled row never shows text left over
		// from its previous file.
		viewHondler.file_name.setText(upFile.getName());
		// Value 1 means sent to the friend and 2 means shared to them. Any other value clears the
		// message text.
		switch (upFile.getFile_come()) {
		case 1:
			viewHondler.messgae_text.setText("发给" + upFile.getFriend_name());
			break;

		case 2:
			viewHondler.messgae_text.setText("共享到" + upFile.getFriend_name());
			break;
		default:
			viewHondler.messgae_text.setText("");
			break;
		}
		viewHondler.date_text.setText(upFile.getSend_file_date());

		return convertView;
	}

	class ViewHondler {
		public TextView file_name;
		public TextView messgae_text;
		public TextView date_text;
	}
}
