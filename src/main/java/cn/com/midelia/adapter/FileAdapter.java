/*
 * Shows the entries of one directory as rows, each with a folder or file icon and the name. When
 * the display type is 1, plain files also show their formatted size. The array is kept in the
 * order given, so a row's position is its array index, and callers can look up the tapped File in
 * the same array. Each inflated row keeps its child views in a ViewHolder stored as the view's
 * tag, so recycled rows skip the lookups.
 */
package cn.com.midelia.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.midelia.activity.R;

import java.io.File;

/**
 * 文件浏览列表（FileExplorerActivity、FileSDActivity）：每行一个目录或文件，显示图标和名称。
 * 行的位置就是传入数组的下标，调用者按位置从同一个数组取文件。
 */
public class FileAdapter extends BaseAdapter {

	private Context context;
	private File[] files;
	/** 显示方式：1 时文件名下再显示文件大小（目录不显示），其它值只显示名称 */
	private int type;
	private LayoutInflater inflater;

	public FileAdapter(Context context, File[] files, int type) {
		this.context = context;
		// null（目录不可读）按空列表处理
		this.files = files == null ? new File[0] : files;
		this.type = type;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return files.length;
	}

	@Override
	public Object getItem(int position) {
		return files[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The three child views are found once per inflated row and kept in the tag; later binds
		// of the same view read them back from it.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.file_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.file_item_icon);
			holder.name = (TextView) convertView.findViewById(R.id.file_item_name);
			holder.info = (TextView) convertView.findViewById(R.id.file_item_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		File file = files[position];
		holder.name.setText(file.getName());
		if (file.isDirectory()) {
			holder.icon.setImageResource(R.drawable.file_folder);
			// Directories never show the info line. Hiding it here also clears a size left on a
			// recycled row that last showed a file.
			holder.info.setVisibility(View.GONE);
		} else {
			holder.icon.setImageResource(R.drawable.file);
			if (type == 1) {
				// The byte count is read from disk at each bind, and formatFileSize turns it into
				// a short string with a unit such as KB or MB.
				holder.info.setText(Formatter.formatFileSize(context, file.length()));
				holder.info.setVisibility(View.VISIBLE);
			} else {
				// For any type other than 1, files hide the info line too, so only names are
				// shown.
				holder.info.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView icon;
		TextView name;
		TextView info;
	}
}
