/*
 * Shows file records in a list, with an optional checkbox on each row for multi-selection. getView
 * fills a row from a DownFile and stores that row's progress bar and date view in public maps
 * keyed by save file name, so other code can update a visible row by name. The ids of checked rows
 * are kept in idList, which selectAll, clearAll and the checkbox listener maintain. isShowCheck
 * decides whether checkboxes appear, and isSelectAll is only initialised here.
 */
package cn.com.midelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.midelia.databases.DownFile;
import cn.com.midelia.util.FileViewHolder;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DownLoadAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {

	private Context context;
	private ArrayList<DownFile> aList = null;
	public boolean isShowCheck;
	public boolean isSelectAll;
	/**
	 * Holds the ids of checked files. Because it is a set, an id that is added twice is kept once.
	 */
	public Set<Long> idList;
	/**
	 * Each bind overwrites the entry for its file name, so an entry points at the row most
	 * recently bound to that name. Two files with the same name share one entry.
	 */
	public Map<String, ProgressBar> progresBarMap = null;
	public Map<String, TextView> time = null;
	private LayoutInflater inflater = null;

	public DownLoadAdapter(Context context, ArrayList<DownFile> aList) {
		this.context = context;
		this.aList = aList;
		inflater = LayoutInflater.from(this.context);
		isShowCheck = false;
		isSelectAll = false;
		idList = new HashSet<Long>();
		progresBarMap = new HashMap<String, ProgressBar>();
		time = new HashMap<String, TextView>();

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
		DownFile downFile = aList.get(position);
		FileViewHolder viewHondler;
		if (convertView == null) {
			convertView = inflater.inflate(ResourceUtils.getLayoutId(context, "file_list_item"), null);
			viewHondler = new FileViewHolder();
			viewHondler.file_name = (TextView) convertView.findViewById(ResourceUtils.getId(context, "file_list_item_file"));
			viewHondler.messgae_text = (TextView) convertView.findViewById(ResourceUtils.getId(context, "file_list_item_message"));
			viewHondler.date_text = (TextView) convertView.findViewById(ResourceUtils.getId(context, "file_list_item_date"));
			viewHondler.checkBox = (CheckBox) convertView.findViewById(ResourceUtils.getId(context, "file_list_item_checkbox"));
			viewHondler.progressBar = (ProgressBar) convertView.findViewById(ResourceUtils.getId(context, "file_listitem_Progress"));
			convertView.setTag(viewHondler);

		} else {
			viewHondler = (FileViewHolder) convertView.getTag();
		}
		viewHondler.file_name.setText(downFile.getSaveFileName());
		progresBarMap.put(downFile.getSaveFileName(), viewHondler.progressBar);//显示进度条的进度
		time.put(downFile.getSaveFileName(), viewHondler.date_text); //显示文件时间
		// 1 shows the sender and 2 shows the sharing user. Any other value clears the text
		// the reused row already held.
		switch (downFile.getShareFileCome()) {
		case 1:
			viewHondler.messgae_text.setText(downFile.getSendName() + "发来文件");
			break;
		case 2:
			viewHondler.messgae_text.setText(downFile.getShareUserName() + "共享文件");
			break;
		default:
			viewHondler.messgae_text.setText("");
			break;
		}
		viewHondler.date_text.setText(TimeUtils.getStringFromTime(downFile.getSendDate(),
				"yyyy-MM-dd HH:mm:ss"));
		
		// The id tag and the listener must be set before setChecked below. setChecked calls
		// onCheckedChanged, which reads the tag, so with the old order a recycled checkbox would
		// add or remove the previous row's id.
		viewHondler.checkBox.setTag(downFile.getId());
		viewHondler.checkBox.setOnCheckedChangeListener(this);
		// When checkboxes are hidden, their checked state is not refreshed.
		if (!isShowCheck) {
			viewHondler.checkBox.setVisibility(View.GONE);
		} else {
			viewHondler.checkBox.setVisibility(View.VISIBLE);
			if (idList.contains(downFile.getId())) {
				viewHondler.checkBox.setChecked(true);
			} else {
				viewHondler.checkBox.setChecked(false);
			}
		}
		return convertView;
	}

	/**
	 * Rebuilds the set from the current list, so ids of files no longer in the list are dropped.
	 * Visible checkboxes only change after the adapter is notified and rows are rebound.
	 */
	public void selectAll() {
		idList.clear();
		for (int i = 0; i < aList.size(); i++) {
			idList.add(aList.get(i).getId());
		}
	}

	public void clearAll() {
		idList.clear();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// The tag is the boxed id set in getView, so add and remove match the entries that
			// selectAll puts in the set.
			idList.add((Long) buttonView.getTag());
		} else {
			idList.remove((Long) buttonView.getTag());
		}
	}

}
