/*
 * Lets the user pick a recent contact to forward a message to, then opens the chat screen for that
 * contact with the message attached. onCreate reads the message extras and stored user id, builds
 * the list in initView, and fills recentlyEntities from the local database in initGata. The inner
 * adapter draws each contact; tapping a row opens a centered popup that previews the message
 * according to messageType. Confirming in the popup calls openChats, while tapping the
 * chat_forward_relative area passes the same message on to ChatForwardEntireActivity. onDestroy
 * dismisses the popup and drops the lists and views.
 */
package cn.com.midelia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.midelia.base.BaseActivity;
import cn.com.midelia.bean.PictureEntity;
import cn.com.midelia.bean.RecentlyEntity;
import cn.com.midelia.databases.utils.HeadUrlDaoHelper;
import cn.com.midelia.db.DB;
import cn.com.midelia.socket.HttpDownLoader;
import cn.com.midelia.util.ImageUtils;
import cn.com.midelia.util.RegularUtils;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.util.face.FocuFaceUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;

/**
 * 转发消息时选择联系人界面
 * **/
@SuppressLint("NewApi")
public class ChatForwardActivity extends BaseActivity implements OnClickListener{
	// internal System
	private Context context;
	// ----------------------------------------------------------------activity------------------------------
	private LinearLayout backLayout;
	private TextView toptitle;
	private ImageButton backIamgeButton;
	// ----------------------------------------------------------------UID------------------------------
    private int userId = -1;
    // ----------------------------------------------------------------View------------------------------
    /**显示内容的View**/
    private ListView listView;
    private RelativeLayout relative;
    // ----------------------------------------------------------------Data------------------------------
    private ChatForwardAdapter adapter = null;
    /**最近联系人**/ 
    private ArrayList<RecentlyEntity> recentlyEntitiy = new ArrayList<RecentlyEntity>();
    /**
     * Holds only the filtered contacts the adapter shows; recentlyEntitiy holds the raw database
     * result it is built from.
     */
    private ArrayList<RecentlyEntity> recentlyEntities = new ArrayList<RecentlyEntity>();
    /**
     * content, path and messageType come from the launching intent and are passed unchanged to the
     * next screen; in the preview, type 1 parses content, type 2 shows a voice label and type 3
     * loads path as an image.
     */
    private String content = "";
    private String path = "";
    private int messageType = -1;
    // ----------------------------------------------------------------Cache------------------------------
    private String pictureCache;
    private String soundCache;
    // ----------------------------------------------------------------Popup------------------------------
    private PopupWindow popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setup runs only when the base class's bDelete flag is false; otherwise no content view
		// is set and no data is loaded.
		if (!bDelete) {
			context = this;
			setContentView(R.layout.chat_forward);
			pictureCache = getString(ResourceUtils.getStringId(context,"init_picture"));
			userId = ShareDataUtils.getSharedIntData(this, "_userId");
			// The launching intent must carry extras, or getExtras() returns null here; a missing
			// key gives null for the strings and 0 for messageType.
			path = getIntent().getExtras().getString("path");
			content = getIntent().getExtras().getString("content");
			messageType = getIntent().getExtras().getInt("messageType");
			initView();
			// onCreate already runs on the UI thread, so runOnUiThread executes initGata
			// immediately, after initView has created the adapter it notifies.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					initGata();
				}
			});
		}
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		backLayout = (LinearLayout) findViewById(R.id.top_backlinearlayout);
		backIamgeButton = (ImageButton) findViewById(R.id.top_imagebutton);
		toptitle = (TextView) findViewById(R.id.top_title);
		toptitle.setText("选择联系人");
		// The back controls may be absent from the layout, hence the null checks; either one
		// simply closes the screen.
		if (null != backLayout) {
			backLayout.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}
		if (null != backIamgeButton) {
			backIamgeButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}

		listView = (ListView) findViewById(R.id.chat_forward_listView);
		relative = (RelativeLayout) findViewById(R.id.chat_forward_relative);
		// Clicks on this area go to the activity's own onClick.
		relative.setOnClickListener(this);

		adapter = new ChatForwardAdapter();
		listView.setAdapter(adapter);
	}

	/***
	 * 加载本地数据
	 */
	private void initGata() {
		recentlyEntitiy.clear();
		// The old list is replaced by the database result, which may be null, so the loop below is
		// guarded.
		recentlyEntitiy = DB.getInstance(this).selectRecently(userId);
		if(recentlyEntitiy!=null){
			for (int i=0;i<recentlyEntitiy.size();i++) {
				RecentlyEntity reEntity = recentlyEntitiy.get(i);
				// Contacts with any of these four reserved recently_id values are never offered as
				// forward targets.
				if(reEntity.recently_id!=-98&&reEntity.recently_id!=-97&&reEntity.recently_id!=-99&&reEntity.recently_id!=-96){
				   recentlyEntities.add(reEntity);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_forward_relative:
			// The same three message extras are handed on, and this screen stays in the back
			// stack.
			Intent intent = new Intent(this,ChatForwardEntireActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("path", path);
			bundle.putString("content", content);
			bundle.putInt("messageType", messageType);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Runtime.getRuntime().gc();
	}

	/**
	 * <p>
	 * 清理当前Activity中使用到的资源
	 * </p>
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			content = null;
			path = null;
			messageType = -1;
			context = null;
			// Dismissing before dropping the reference keeps an open popup window from outliving
			// the activity.
			if(popupWindow!=null){
				popupWindow.dismiss();
			}
			popupWindow = null;
			if (recentlyEntitiy != null) {
				recentlyEntitiy.clear();
				recentlyEntitiy = null;
			}
			if (recentlyEntities != null) {
				recentlyEntities.clear();
				recentlyEntities = null;
			}
			listView = null;
			relative = null;
			userId = -1;
			adapter = null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Runtime.getRuntime().gc();
		}
	}

	/**
	 * 最近联系人数据适配器
	 */
	private class ChatForwardAdapter extends BaseAdapter {
		/**
		 * Built from the activity's context, so the adapter must be created after onCreate sets
		 * context.
		 */
		private LayoutInflater inflater;

		public ChatForwardAdapter() {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return recentlyEntities.size();
		}

		@Override
		public Object getItem(int position) {
			return recentlyEntities.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Keeps the row's views plus the contact's id, type and sex, so the click handler can read
		 * the contact back from the row's tag.
		 */
		private class ViewHolder {
			public ImageView user_head_image;
			public TextView user_name;
			public int recently_id;
			public int recently_type;
			public int sex;
		}

		/**
		 * Used by initMessage to fetch pictures that are known in the database but have no local
		 * file.
		 */
		private HttpDownLoader httpDownLoader = new HttpDownLoader();

		// 将消息中的表情和图片标记转换为图片显示
		public SpannableString initMessage(String str,
				Vector<String> vector) {
			Boolean b = false;
			if (str.equals("图片") && vector != null) {
				b = true;
			}
			SpannableString ss;
			// Example: three keys build "111", and the picture for key i spans characters i to
			// i+1.
			if (b) {
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < vector.size(); i++) {
					sb.append("1");
				}
				ss = new SpannableString(sb);
			} else {
				ss = FocuFaceUtil.replaceFace(context, str, true);
				if (vector == null || vector.size() == 0) {
					// With no keys supplied, the picture keys are extracted from the message text
					// itself.
					vector = RegularUtils.testMessagePic(str).getMd5();
				}
			}
			Bitmap bitmap = null;
			if (vector != null && vector.size() > 0) {
				String vectorItem;
				PictureEntity picEntity;
				HashMap<String, Integer> vectorMap = new HashMap<String, Integer>();
				for (int i = 0; i < vector.size(); i++) {
					vectorItem = vector.get(i);
					// A key with no PictureEntity, or whose file cannot be loaded, falls back to
					// the default picture below.
					picEntity = DB.getInstance(context).selectPicture(userId, vectorItem);
					if (picEntity != null) {
						if (StringUtils.isNotBlank(picEntity.pictureFilePath)) {
							bitmap = ImageUtils
									.getimage(picEntity.pictureFilePath, 0);
						} else {
							// The file name is the URL's tail from the last "/", slash included,
							// e.g. ".../a.jpg" gives "/a.jpg".
							String path = httpDownLoader.downPicture(
									context, picEntity.pictureDownUrl,
									pictureCache, picEntity.pictureDownUrl
											.substring(picEntity.pictureDownUrl
													.lastIndexOf("/")));
							if (StringUtils.isNotBlank(path)) {
								bitmap = ImageUtils.getimage(path, 0);
							}
						}

					}
					ImageSpan span = null;
					if (bitmap == null) {
						Drawable defaultImg = getResources().getDrawable(R.drawable.default_pictrue);
						int tempWidth = defaultImg.getIntrinsicWidth();
						int tempHeight = defaultImg.getIntrinsicHeight();
						float aspectRatio = tempHeight / (tempWidth * 1.0f);
						int maxWidth = tempWidth;
						int calculatedHeight = (int) (maxWidth * aspectRatio);
						calculatedHeight = calculatedHeight < 1 ? 1
								: calculatedHeight;
						defaultImg.setBounds(0, 0, tempWidth, calculatedHeight);
						// This later setBounds call is the one in effect, so the default picture
						// is drawn at its intrinsic width and height.
						defaultImg.setBounds(0, 0, tempWidth,
								tempHeight);
						span = new ImageSpan(defaultImg, ImageSpan.ALIGN_BASELINE);
					} else {
						span = new ImageSpan(
								context, bitmap, ImageSpan.ALIGN_BASELINE);
					}
					
					if (b) {
						ss.setSpan(span, i, i + 1,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						// In text mode, a picture appears in str as "**;*" + key + "#;##", and the
						// span covers that whole marker.
						String compareStr = "**;*" + vectorItem
								+ "#;##";
						int start = -1;
						int end = -1;
						int otherStart = 0;
						// vectorMap remembers where the last match of each key ended, so a key
						// listed twice marks successive occurrences: the first search starts at 0
						// and ends at e, the second starts at e.
						if (vectorMap.containsKey(vectorItem)) {
							otherStart = vectorMap.get(vectorItem);
						}
						start = str.indexOf(compareStr, otherStart);
						end = start + compareStr.length();
						// If the marker is not found, indexOf returns -1 and no span is set for
						// this key.
						if (start != -1 && end != -1 && end <= str.length()) {
							vectorMap.put(vectorItem, end);
							ss.setSpan(span, start, end,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
					// Reset so a failed load for the next key does not reuse this key's image.
					bitmap = null;
				}
			}
			return ss;
		}

		/**
		 * Content of the most recently opened popup, overwritten on every row tap.
		 */
		private View layoutView;

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// A null entry makes getView return null instead of a row.
			RecentlyEntity recEntity = recentlyEntities.get(position);
			if (recEntity != null) {
				ViewHolder holder;
				// Rows are recycled: a new row is inflated only when convertView is null,
				// otherwise its holder comes back from the tag.
				if (null == convertView) {
					convertView = inflater.inflate(R.layout.chat_forward_item,
							null);
					holder = new ViewHolder();
					holder.user_head_image = (ImageView) convertView
							.findViewById(R.id.chat_forward_item_image);
					holder.user_name = (TextView) convertView
							.findViewById(R.id.chat_forward_itme_name);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.recently_id = recEntity.recently_id;
				holder.sex = recEntity.recently_sex;
				holder.recently_type = recEntity.recently_type;

				// Type 1 picks the woman avatar for sex 2 and the man avatar otherwise; type 2
				// picks the discussion avatar for sex 1 and the group avatar otherwise. A
				// non-blank logo URL then replaces the placeholder.
				switch (recEntity.recently_type) {
				case 1:
					holder.user_head_image.setImageResource((recEntity.recently_sex==2)?R.drawable.default_woman:R.drawable.default_man);
					break;
				case 2:
					holder.user_head_image.setImageResource((recEntity.recently_sex==1)?R.drawable.discussion_avatar:R.drawable.group_avatar);
					break;
				default:
					break;
				}
				String logo  = HeadUrlDaoHelper.getUrlPath(recEntity.recently_id, recEntity.recently_type);
				if(StringUtils.isNotBlank(logo)){
				    ImageLoader.getInstance().displayImage(logo, holder.user_head_image);
				}
				
				holder.user_name.setText(recEntity.recently_nickname);
				// Re-attached on every bind; it reads the holder from the clicked view's tag, so a
				// recycled row forwards to the contact it currently shows.
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						final ViewHolder hodle = (ViewHolder) v.getTag();
						layoutView = View.inflate(context,
								R.layout.chat_forward_dialog, null);
						TextView name_text = (TextView) layoutView
								.findViewById(R.id.chat_forward_dialog_name);
						TextView content_text = (TextView) layoutView
								.findViewById(R.id.chat_forward_dialog_content);
						Button cancel_btn = (Button) layoutView
								.findViewById(R.id.chat_forward_dialog_cancel1);
						Button determain_btn = (Button) layoutView
								.findViewById(R.id.chat_forward_dialog_determain);
						ImageView pictrue_image = (ImageView) layoutView	
								.findViewById(R.id.chat_forward_dialog_pictrue);

						name_text.setText(hodle.user_name.getText().toString());
						switch (messageType) {
						case 1:
							// Text messages are parsed on a worker thread because initMessage may
							// download pictures, and the result is posted back to the view for
							// display.
							new Thread() {
								public void run() {
									// 图片可能要下载，不在界面线程
									final CharSequence str = initMessage(
											content, null);
									content_text.post(new Runnable() {
										public void run() {
											content_text.setText(str);
										}
									});
								}
							}.start();
							break;
						case 2:
							content_text.setText("语音");
							break;
						case 3:
							// An unreadable path gives a null drawable, which leaves the picture
							// area empty.
							Drawable dable = Drawable.createFromPath(path);
							if (dable != null) {
								pictrue_image.setImageDrawable(dable);
							}
							break;
						default:
							break;
						}

						cancel_btn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								popupWindow.dismiss();
							}
						});
						determain_btn
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// Confirming opens the chat; the popup is not dismissed
										// here.
										openChats(hodle.recently_id, hodle.user_name.getText().toString(), hodle.sex, hodle.recently_type);
									}
								});

						popupWindow = new PopupWindow(layoutView,
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT, true);
						// A background drawable is set so touches outside the focusable popup
						// close it.
						popupWindow.setBackgroundDrawable(new BitmapDrawable());
						popupWindow.setOutsideTouchable(true);
						popupWindow.showAtLocation(layoutView, Gravity.CENTER,
								0, 0);
					}
				});

				view = convertView;
			}
			return view;
		}

		/**打开与所选联系人的聊天界面并转发消息*/
		private void openChats(int id,String name,int sex,int type) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("id", id);
			bundle.putString("recently_nickname", name);
			bundle.putInt("sex", sex);
			bundle.putInt("type", type);
			bundle.putString("content", content);
			bundle.putString("path", path);
			bundle.putInt("messageType", messageType);
			bundle.putSerializable("dope", 1);
			intent.putExtras(bundle);
			intent.setClass(context, ChatActivity.class);
			startActivity(intent);
		}

	}

}
