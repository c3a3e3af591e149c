/*
 * Binds a list of UserDTO to the rows of the colleague picker, grouped by the first pinyin letter
 * that AssortPinyinList gives for each user. Each row shows the name (or the account when the name
 * is blank) and a head image. A letter header appears only where the letter differs from the row
 * above, so users with the same letter must be adjacent to share one header. Tapping a row hands
 * the account and the caller's key back through setResult and closes the picker.
 */
package cn.com.midelia.microblog.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.midelia.activity.R;
import cn.com.midelia.contact.util.AssortPinyinList;
import cn.com.midelia.sns.dto.UserDTO;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

/**
 * 选择要 @ 的同事：按拼音首字母分段的列表，每段第一行显示字母。
 * 点一行即以结果码 10201 和 friend_account（所选账号）返回调用页。
 */
public class ContactAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;
	private ArrayList<UserDTO> userList;
	/** 打开选择页时的 key，随结果一起带回 */
	private int key;
	private AssortPinyinList assortPinyinList = new AssortPinyinList();

	public ContactAdapter(Activity activity, ArrayList<UserDTO> userList, int key) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.userList = userList;
		this.key = key;
	}

	@Override
	public int getCount() {
		// A null list gives an empty picker instead of failing.
		return userList != null ? userList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.news_contact_listview_item, parent, false);
		}
		ImageView headImage = (ImageView) convertView.findViewById(R.id.news_contact_listview_item_head_image);
		TextView nameText = (TextView) convertView.findViewById(R.id.news_contact_listview_item_name);
		TextView alphaText = (TextView) convertView.findViewById(R.id.news_contact_lsitview_item_alpha);

		final UserDTO userDTO = userList.get(position);
		String name = StringUtils.isNotBlank(userDTO.getName()) ? userDTO.getName() : userDTO.getAccount();
		nameText.setText(name);

		// 每个字母段的第一行显示字母
		String alpha = assortPinyinList.getFirstChar(userDTO);
		// Row 0 is compared with "", so it shows its letter. For letters A, A, B, headers appear
		// on rows 0 and 2 only.
		String previous = position > 0 ? assortPinyinList.getFirstChar(userList.get(position - 1)) : "";
		// Both branches set the visibility because convertView may be a recycled row whose header
		// was shown or hidden.
		if (alpha.equals(previous)) {
			alphaText.setVisibility(View.GONE);
		} else {
			alphaText.setText(alpha);
			alphaText.setVisibility(View.VISIBLE);
		}

		// The default picture is set before loading so that a recycled row does not keep another
		// user's head while the image is fetched. Any sex other than M gets the female default.
		headImage.setImageResource("M".equalsIgnoreCase(userDTO.getSex()) ? R.drawable.default_man
				: R.drawable.default_woman);
		if (StringUtils.isNotBlank(userDTO.getHeadUrl())) {
			ImageLoader.getInstance().displayImage(userDTO.getHeadUrl(), headImage);
		}

		// The listener is replaced on every bind, so a recycled row returns the user it now shows,
		// not the user it was built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("friend_account", userDTO.getAccount());
				intent.putExtra("key", key);
				// The key given to the constructor is echoed back so the caller can tell which of
				// its requests this reply answers.
				activity.setResult(10201, intent);
				activity.finish();
			}
		});
		return convertView;
	}
}
