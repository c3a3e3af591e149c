/*
 * Binds a list of Contact objects to list rows that show each contact's name and a label chosen by
 * the contact's state. getView inflates the row layout only for new rows and caches the row's text
 * views in a ViewHolder stored as the view's tag, so recycled rows skip the lookups. The adapter
 * keeps the caller's list by reference, so getCount follows that list's current size. getAleph
 * turns a string into an upper-case initial letter or "#".
 */
package cn.com.midelia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.midelia.activity.R;
import cn.com.midelia.databases.Contact;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

public class ContactsAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Contact> contactList;
	private LayoutInflater inflater;
	private HashMap<String, Integer> indexer;
	private String[] sections;

	public ContactsAdapter(Context context,ArrayList<Contact> aList) {

		this.context = context;
		this.contactList = aList;
		inflater = LayoutInflater.from(this.context);

		indexer = new HashMap<String, Integer>();
		// sections is sized to the contact count at construction time and keeps that length if the
		// list later grows or shrinks.
		sections = new String[aList.size()];

	}
	
	
	/**
	 * Trims the input and upper-cases its first character if that character is an ASCII letter;
	 * null, blank input or any other first character gives "#". For example "  bob" gives "B", and
	 * "1abc" gives "#".
	 */
	private String getAleph(String str){
		String aleph = null;
		if (str == null) {
			aleph = "#";
		} else {
			if (str.trim().length() == 0) {
				aleph = "#";
			} else {
				char c = str.trim().substring(0, 1).charAt(0);
				Pattern pattern = Pattern.compile("^[A-Za-z]+$");
				if (pattern.matcher(c + "").matches()) {
					aleph = (c + "").toUpperCase();
				} else {
					aleph = "#";
				}
			}
		}
		
		return aleph;
	}

	public int getCount() {
		return contactList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Only new rows are inflated; a recycled row already carries its holder in its tag.
			convertView = inflater.inflate(R.layout.share_item, null);
			holder = new ViewHolder();
			
			holder.name = (TextView) convertView.findViewById(R.id.share_item_name);
			holder.selected = (TextView) convertView.findViewById(R.id.share_item_state);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Contact contacts = contactList.get(position);  
		String name = contacts.getContactName();
		int selected = contacts.getContactState();
		holder.name.setText(name);
		// State 0 gets the first label in a blue color and any other state gets the second label
		// in gray. Both branches set the text and the color, so a recycled row never keeps the
		// previous contact's look.
		if(selected == 0){
			holder.selected.setText("推荐");
			holder.selected.setTextColor(Color.parseColor("#2194FE"));
		}else{
			holder.selected.setText("已推荐");
			holder.selected.setTextColor(Color.GRAY);
		}

		return convertView;
	}

	public class ViewHolder {

		TextView aleph;
		TextView name;
		TextView selected;

	}

}
