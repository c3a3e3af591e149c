/*
 * Shows system messages with title, content, formatted time and a check box. The selection is kept
 * as a list of row ids in public fields that the caller can read. Callers switch modes by setting
 * flag and isShowCheck and then refreshing the list. In edit mode, tapping a row or its box
 * toggles that row's id in idList; otherwise, tapping a row with a non-blank URL opens it in
 * FocuBrowserActivity. selectAll and clearAll change only idList, so the caller must call
 * notifyDataSetChanged for the boxes to follow.
 */
package cn.com.midelia.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.midelia.activity.FocuBrowserActivity;
import cn.com.midelia.activity.R;
import cn.com.midelia.databases.SystemMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

/**
 * 系统消息列表（SystemMessageActivity）。编辑状态下每行有勾选框，选中行的行 id
 * （SystemMessage.getId()）放在 idList 中，供 SystemMessageDaoHelper.delete 使用。
 * 非编辑状态下点一行，有链接时在内置浏览器中打开。
 */
public class SystemMessageAdapter extends BaseAdapter {

	/** true：普通状态，点击打开消息页；false：编辑状态，点击勾选 */
	public boolean flag = true;
	/** 是否显示勾选框 */
	public boolean isShowCheck = false;
	/** 是否处于全选 */
	public boolean isSelectAll = false;
	/** 选中的系统消息行 id */
	public List<Long> idList = new ArrayList<Long>();

	private Context context;
	private List<SystemMessage> systemMessages;
	private LayoutInflater inflater;
	/**
	 * SimpleDateFormat keeps internal state between calls, and this one instance is used only from
	 * getView.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

	public SystemMessageAdapter(Context context, List<SystemMessage> systemMessages) {
		this.context = context;
		this.systemMessages = systemMessages;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * 选中列表中的全部消息。
	 */
	public void selectAll() {
		// The list is cleared first, so ids of messages that are no longer in the list do not stay
		// selected. Messages with a null id can never be selected.
		idList.clear();
		for (SystemMessage systemMessage : systemMessages) {
			if (systemMessage.getId() != null) {
				idList.add(systemMessage.getId());
			}
		}
	}

	/**
	 * 取消全部选中。
	 */
	public void clearAll() {
		idList.clear();
	}

	@Override
	public int getCount() {
		return systemMessages != null ? systemMessages.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return systemMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.system_message_item, null);
			holder = new ViewHolder();
			holder.check = (CheckBox) convertView.findViewById(R.id.system_message_item_check);
			holder.title = (TextView) convertView.findViewById(R.id.system_message_item_title);
			holder.content = (TextView) convertView.findViewById(R.id.system_message_item_content);
			holder.date = (TextView) convertView.findViewById(R.id.system_message_item_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final SystemMessage systemMessage = systemMessages.get(position);
		final Long id = systemMessage.getId();
		holder.title.setText(StringUtils.defaultString(systemMessage.getTitle()));
		holder.content.setText(StringUtils.defaultString(systemMessage.getContent()));
		// A null date shows as empty text rather than failing in format.
		holder.date.setText(systemMessage.getDate() == null ? "" : dateFormat.format(systemMessage.getDate()));

		holder.check.setVisibility(isShowCheck ? View.VISIBLE : View.GONE);
		// Any change listener is removed before the box state is restored, so setting the state
		// fires no callback. The state comes from idList at every bind because a recycled box may
		// have shown another message.
		holder.check.setOnCheckedChangeListener(null);
		holder.check.setChecked(idList.contains(id));
		final CheckBox check = holder.check;
		// A click listener, not a change listener, is used, so only user taps update idList. When
		// onClick runs the box has already flipped, so isChecked gives the new state.
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle(id, check.isChecked());
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Edit mode is either flag being false or isShowCheck being true. A tap on the row
				// flips the box by hand and then records the new state, the same as tapping the
				// box itself.
				if (!flag || isShowCheck) {
					check.setChecked(!check.isChecked());
					toggle(id, check.isChecked());
				} else if (StringUtils.isNotBlank(systemMessage.getUrl())) {
					openPage(systemMessage);
				}
			}
		});
		return convertView;
	}

	/**
	 * A null id is ignored. Adding checks contains so an id is never stored twice. Unchecking
	 * clears isSelectAll because the list is no longer fully selected.
	 */
	private void toggle(Long id, boolean checked) {
		if (id == null) {
			return;
		}
		if (checked) {
			if (!idList.contains(id)) {
				idList.add(id);
			}
		} else {
			// The id is a Long, so this calls remove(Object) and deletes by value, not by index.
			idList.remove(id);
			isSelectAll = false;
		}
	}

	/**
	 * 在内置浏览器中打开消息的链接（GET）。
	 */
	private void openPage(SystemMessage systemMessage) {
		Intent intent = new Intent(context, FocuBrowserActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("requestUrl", systemMessage.getUrl());
		bundle.putInt("requestType", 1);
		// The page title is the message title, or "系统消息" when the title is blank.
		bundle.putString("titlename", StringUtils.isNotBlank(systemMessage.getTitle()) ? systemMessage.getTitle() : "系统消息");
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	private class ViewHolder {
		CheckBox check;
		TextView title;
		TextView content;
		TextView date;
	}
}
