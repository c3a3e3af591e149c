/*
 * Binds a caller-owned list of Apply items to rows showing an icon and a name. The list is held by
 * reference, so the caller changes it in place and then calls notifyDataSetChanged. Icons load
 * through Universal Image Loader, and a blank logo address gets the default picture.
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
import cn.com.midelia.databases.Apply;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

/**
 * 我的应用列表（MyApplicationActivity）：每行显示应用图标和名称。
 * 列表由界面持有并在原处更新，之后调用 notifyDataSetChanged。
 */
public class AppAdapter extends BaseAdapter {

	private ArrayList<Apply> applyList;
	private LayoutInflater inflater;

	public AppAdapter(Context context, ArrayList<Apply> applyList) {
		this.applyList = applyList;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem and getView are not reached.
		return applyList == null ? 0 : applyList.size();
	}

	@Override
	public Object getItem(int position) {
		return applyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated once per row view, then found again through the holder stored in the
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.application_item, null);
			holder = new ViewHolder();
			holder.logo = (ImageView) convertView.findViewById(R.id.application_item_logo);
			holder.name = (TextView) convertView.findViewById(R.id.application_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Apply apply = applyList.get(position);
		holder.name.setText(apply.getApplyName());
		// 图标地址已由 ManageConfig.receIndustryAppList 补全；没有图标时用默认图
		String logo = apply.getApplyLogo();
		if (StringUtils.isNotBlank(logo)) {
			ImageLoader.getInstance().displayImage(logo, holder.logo);
		} else {
			// Cancelling first stops a pending load started for this recycled view's earlier row
			// from overwriting the default picture later.
			ImageLoader.getInstance().cancelDisplayTask(holder.logo);
			holder.logo.setImageResource(R.drawable.default_pictrue);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView logo;
		TextView name;
	}
}
