/*
 * Keeps the full set of contacts and call-log entries in allList and the displayed subset in
 * showList. assignment copies the given list and shows all of it. The Filter from getFilter builds
 * a new subset on a background thread and swaps it in on the UI thread. getCount, getItem and
 * getView read only showList, so positions always refer to the current filtered results. Each row
 * shows the name, the number and, for call-log entries, the call type and time.
 */
package cn.com.midelia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import cn.com.midelia.activity.R;
import cn.com.midelia.bean.PhoneSearch;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

/**
 * 拨号盘搜索结果（CallPhoneCalllogActivity）：assignment 给出通讯录联系人与通话记录的全集，
 * getFilter().filter(号码) 只留号码或姓名中含有所输入内容的项。
 */
public class PhoneSearchAdapter extends BaseAdapter implements Filterable {

	private LayoutInflater inflater;
	/** 全部项 */
	private ArrayList<PhoneSearch> allList = new ArrayList<PhoneSearch>();
	/** 当前显示的项 */
	private ArrayList<PhoneSearch> showList = new ArrayList<PhoneSearch>();
	private PhoneFilter filter;

	public PhoneSearchAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 设置全部数据并全部显示。
	 */
	public void assignment(ArrayList<PhoneSearch> list) {
		// The list is copied, so later changes to the caller's list do not reach the adapter; null
		// becomes an empty list.
		allList = list != null ? new ArrayList<PhoneSearch>(list) : new ArrayList<PhoneSearch>();
		// The visible list starts as a separate copy of the full list. Filtering later replaces
		// it, and allList itself is never changed.
		showList = new ArrayList<PhoneSearch>(allList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return showList.size();
	}

	@Override
	public Object getItem(int position) {
		return showList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.phonesearch_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.phonesearch_item_name);
			holder.phone = (TextView) convertView.findViewById(R.id.phonesearch_item_phone);
			holder.date = (TextView) convertView.findViewById(R.id.phonesearch_item_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PhoneSearch phoneSearch = showList.get(position);
		holder.name.setText(StringUtils.defaultString(phoneSearch.getSearchName()));
		holder.phone.setText(StringUtils.defaultString(phoneSearch.getSearchPhone()));
		// 通讯录联系人（状态 -1）没有通话时间；通话记录显示类型（1 呼入、2 呼出、3 未接）和时间
		String date = "";
		// The state picks the prefix: for example, state 2 gives "呼出 " followed by the stored call
		// time. Any state outside 1 to 3, other than -1, shows the time with no prefix.
		switch (phoneSearch.getSearchState()) {
		case 1:
			date = "呼入 ";
			break;
		case 2:
			date = "呼出 ";
			break;
		case 3:
			date = "未接 ";
			break;
		}
		// Contacts (state -1) leave the date line empty, so the placeholder text stored in their
		// date field is never displayed.
		if (phoneSearch.getSearchState() != -1) {
			date += StringUtils.defaultString(phoneSearch.getSearchDate());
		}
		holder.date.setText(date);
		return convertView;
	}

	@Override
	public Filter getFilter() {
		// The filter is created on first request, and that one instance is reused for later
		// searches.
		if (filter == null) {
			filter = new PhoneFilter();
		}
		return filter;
	}

	private class ViewHolder {
		TextView name;
		TextView phone;
		TextView date;
	}

	/**
	 * 号码（去掉空格）或姓名中含有输入内容的项；输入为空时为全部。
	 */
	private class PhoneFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// The allList reference is read once. If assignment replaces the list while this runs
			// on the worker thread, the loop keeps going over the list it started with.
			ArrayList<PhoneSearch> source = allList;
			ArrayList<PhoneSearch> result = new ArrayList<PhoneSearch>();
			// Spaces are removed from both the input and each stored number, so "12 34" matches
			// the number "1234567". Names are matched as stored, with case-sensitive contains.
			String key = constraint == null ? "" : constraint.toString().replace(" ", "");
			for (PhoneSearch phoneSearch : source) {
				String phone = StringUtils.defaultString(phoneSearch.getSearchPhone()).replace(" ", "");
				String name = StringUtils.defaultString(phoneSearch.getSearchName());
				// An empty key keeps every entry, so clearing the input brings back the full list.
				if (key.length() == 0 || phone.contains(key) || name.contains(key)) {
					result.add(phoneSearch);
				}
			}
			FilterResults results = new FilterResults();
			results.values = result;
			results.count = result.size();
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// The result list is new for each filtering pass, so the displayed list never shares
			// storage with allList.
			showList = (ArrayList<PhoneSearch>) results.values;
			notifyDataSetChanged();
		}
	}
}
