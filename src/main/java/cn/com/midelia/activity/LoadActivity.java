/*
 * Shows the user's file transfer records in two tabs: upload records read from DB and download
 * records read through DownFileDaoHelper, both filtered by the logged-in user id. Each tab has a
 * list that is shared by reference with its adapter, so reloads clear and refill the lists in
 * place and then notify the adapter. Two broadcast receivers turn progress intents into Messages
 * for two handlers, and the handlers find the matching row's progress bar through maps the
 * adapters fill while binding rows. A selection mode, entered with the top right button, lets the
 * user check rows, select all, and delete both the records and the files on disk. The receivers
 * are registered in onCreate after the views exist and are unregistered in onDestroy.
 */
package cn.com.midelia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.adapter.DownLoadAdapter;
import cn.com.midelia.bean.UpFile;
import cn.com.midelia.databases.DownFile;
import cn.com.midelia.databases.utils.DownFileDaoHelper;
import cn.com.midelia.db.DB;
import cn.com.midelia.util.FileViewHolder;
import cn.com.midelia.util.FocuUtil;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ShareDataUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 上传下载记录界面
 */
public class LoadActivity extends Activity {
	private static final String Tag = "LoadActivity";

	private LinearLayout uploadLayout;// 上传的布局
	private LinearLayout downloadLayout;// 下载的布局
	private TextView uploadText;// 上传的TextView
	private TextView downloadText;// 下载的TextView
	private ImageView tween_image;// 动画位图
	/**
	 * Half the screen width, set in prepareView. It is both the indicator image's width and the
	 * distance the indicator slides between tabs; on a screen 1080 pixels wide it is 540.
	 */
	private int tweenOffset = 0;// 动画图片偏移量
	/**
	 * 1 is the upload tab and 2 is the download tab. The right button, select-all and delete
	 * branches switch on it to pick the adapter. onDestroy sets it to 0, which matches none of
	 * those cases.
	 */
	private int currentTab = 1;// 当前页卡编号
	private Context context;
	private UpLoadAdapter upLoadAdapter;
	private DownLoadAdapter downLoadAdapter;
	/**
	 * Given to UpLoadAdapter by reference in prepareView, so it must be changed in place
	 * (clear/add/remove) for the list view to see the change.
	 */
	private ArrayList<UpFile> upArrayList = new ArrayList<UpFile>();// 从数据库中查询的上传文件的数组集合
	/**
	 * Given to DownLoadAdapter by reference in the same way; downLoadinitData refills it in place.
	 */
	private ArrayList<DownFile> downArrayList = new ArrayList<DownFile>();// 从数据库中查询的下载文件的队列

	private ListView up_load_listview, down_load_listview;
	private LinearLayout up_laod_linear, down_load_linear;
	/**
	 * Read from shared preferences in onCreate before either list is loaded, because every query
	 * and delete below filters by it.
	 */
	private int userId = 0;// 当前登录的ID
	/**
	 * Last upload percentage the upload handler received; the download handler keeps its own value
	 * in a local instead.
	 */
	private int progressSize = 0;// 进度条的长度
	/**
	 * 0 means the upload tab is in normal mode and 1 means it is in selection mode; the right
	 * button flips it.
	 */
	private int upEditState = 0;// 文件编辑状态的初始值是0
	private int downEditState = 0;
	/**
	 * 0 means the select-all button will select every upload row next, and 1 means it will clear
	 * the selection.
	 */
	private int upSelectAllState = 0;// 全选的初始值是0
	private int downSelectAllState = 0;// 下载全选的初始值是0
	private Button rightButton;
	private LinearLayout bianji_linear;// 编辑显示的布局
	/**
	 * Shared by both tabs. When true, a row tap opens the file; when false, a row tap toggles the
	 * row's checkbox. Every path that leaves selection mode sets it back to true.
	 */
	private boolean openOnClick = true;// 打开文件状态的初始值值true
	private Button quanxuqan_btn, shanchu_btn;

	/**
	 * Text color of the selected tab label; COLOR2 is used for the other label.
	 */
	static final int COLOR1 = Color.parseColor("#000000");// 字体颜色1
	static final int COLOR2 = Color.parseColor("#939393");// 字体颜色2

	private ImageButton backImageButton;
	private LinearLayout backLayout;
	private TextView toptitle;

	/**
	 * Created as a field of the activity, so it runs its messages on the main thread. what 1 and 2
	 * refresh the upload and download lists after a row is removed; 3 and 4 empty the lists.
	 */
	private Handler mainHandler = new Handler() {// 界面主线程

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:// 上传
				if (upLoadAdapter != null) {
					upLoadAdapter.notifyDataSetChanged();
				}
				break;
			case 2:// 下载
				if (downLoadAdapter != null) {
					downLoadAdapter.notifyDataSetChanged();
				}
				break;
			case 3:// 删除上传记录
				// The database rows go first, then each listed record's file on disk; the list
				// must still hold the records here because it supplies the paths.
				DB.getInstance(context).delete(" upfile ", "1");
				for (int i = 0; i < upArrayList.size(); i++) {
					UpFile upFile = upArrayList.get(i);
					File file = new File(upFile.getPath());
					file.delete();
				}
				upArrayList.clear();
				upLoadAdapter.notifyDataSetChanged();
				break;
			// Empties the in-memory download list and refreshes it; nothing is removed from disk
			// or from the database.
			case 4:
				for (int i = 0; i < downArrayList.size(); i++) {
					DownFile downFile = downArrayList.get(i);
				}
				downArrayList.clear();
				downLoadAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.file_list);
		// Must run before the loads below: initData and downLoadinitData notify the adapters that
		// prepareView creates.
		prepareView();
		// Starts on the upload pane, which matches the initial currentTab of 1.
		LinearLayout(up_laod_linear);// 将布局切换到上传布局
		userId = ShareDataUtils.getSharedIntData(context, "_userId");
		// onCreate already runs on the UI thread, so runOnUiThread executes both loads at once, in
		// order, before the receivers are registered.
		LoadActivity.this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				initData();
			}
		});
		LoadActivity.this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				downLoadinitData();
			}
		});

		// These receivers are unregistered in onDestroy; each handler reads the adapter maps, so
		// registration waits until the adapters exist.
		registerProgressReceive();
		registerdownProgressReceive();

	}

	/**
	 * Finds the views, creates both adapters around the shared lists, and sizes the tab indicator.
	 * It also wires every click, item click and long-click listener.
	 */
	private void prepareView() {
		backLayout = (LinearLayout) findViewById(R.id.top_backlinearlayout);

		backImageButton = (ImageButton) findViewById(R.id.top_imagebutton);
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		backImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		toptitle = (TextView) findViewById(R.id.top_title);
		toptitle.setText("文件列表");
		rightButton = (Button) findViewById(R.id.top_rightbutton);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("编辑");

		// Hooked up only when the layout contains this button.
		Button _BackButton = (Button) findViewById(ResourceUtils.getId(context, "file_list_back_btn"));
		if (_BackButton != null) {
			_BackButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		uploadLayout = (LinearLayout) findViewById(ResourceUtils.getId(context, "file_list_upload_layout"));
		downloadLayout = (LinearLayout) findViewById(ResourceUtils.getId(context, "file_list_download_layout"));
		bianji_linear = (LinearLayout) findViewById(ResourceUtils.getId(context, "file_list_linear"));
		uploadText = (TextView) uploadLayout.findViewById(ResourceUtils.getId(context, "upload_text"));
		downloadText = (TextView) downloadLayout.findViewById(ResourceUtils.getId(context, "download_text"));
		tween_image = (ImageView) findViewById(ResourceUtils.getId(context, "load_tween_image"));
		quanxuqan_btn = (Button) findViewById(ResourceUtils.getId(context, "file_list_quanxuan"));
		shanchu_btn = (Button) findViewById(ResourceUtils.getId(context, "file_list_shanchu"));
		up_laod_linear = (LinearLayout) findViewById(ResourceUtils.getId(context, "file_list_upload_linear"));
		down_load_linear = (LinearLayout) findViewById(ResourceUtils.getId(context, "file_list_download_linear"));
		up_load_listview = (ListView) up_laod_linear.findViewById(ResourceUtils.getId(context, "file_list_upload_ListView"));
		down_load_listview = (ListView) down_load_linear.findViewById(ResourceUtils.getId(context, "file_list_download_ListView"));
		// The adapters keep the list references, so later reloads must not replace the list
		// objects.
		upLoadAdapter = new UpLoadAdapter(context, upArrayList);
		up_load_listview.setAdapter(upLoadAdapter);
		downLoadAdapter = new DownLoadAdapter(context, downArrayList);
		if (downArrayList.size() > 0) {
			for (int i = 0; i < downArrayList.size(); i++) {
				Log.i("date", "在loadActivity中获取的日期格式为：" + downArrayList.get(i).getSendDate().toString());
			}
		}
		down_load_listview.setAdapter(downLoadAdapter);
		MyOnClickListener myOnClickListener = new MyOnClickListener();
		uploadLayout.setOnClickListener(myOnClickListener);
		downloadLayout.setOnClickListener(myOnClickListener);
		rightButton.setOnClickListener(myOnClickListener);
		quanxuqan_btn.setOnClickListener(myOnClickListener);
		shanchu_btn.setOnClickListener(myOnClickListener);
		// 初始化动画
		Display display = getWindowManager().getDefaultDisplay();
		int screenW = display.getWidth();
		int screenH = display.getHeight();
		// The indicator covers one of the two tab halves; for example, a 720-pixel screen gives a
		// 360-pixel indicator and slide distance.
		tweenOffset = screenW / 2;
		ViewGroup.LayoutParams para = tween_image.getLayoutParams();
		para.width = tweenOffset;
		tween_image.setLayoutParams(para);
		// In normal mode a tap opens the record's file by its path. In selection mode the tap
		// toggles the row checkbox, and the file id is mirrored into the adapter's selection set.
		up_load_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

				UpFile upFile = upArrayList.get(position);
				FileViewHolder viewHondler = (FileViewHolder) view.getTag();
				if (openOnClick) {
					FocuUtil.openFile(context, upFile.getPath());
				} else {

					// toggle() also fires the adapter's onCheckedChanged, which applies the same
					// add or remove. Because idList is a Set, the second call leaves it unchanged.
					viewHondler.checkBox.toggle();
					if (viewHondler.checkBox.isChecked()) {
						upLoadAdapter.idList.add(upFile.getFile_id());
					} else {
						upLoadAdapter.idList.remove(upFile.getFile_id());
					}

				}
			}
		});

		// A long press asks for confirmation. On confirm, the row is removed from the list, its
		// database record is deleted by user, name and path, its file is deleted, and message 1
		// refreshes the list.
		up_load_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

				new AlertDialog.Builder(context).setTitle("删除文件").setMessage("确定删除该文件吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Read before removal, because remove(position) shifts later rows and the
						// record is still needed for the name and path.
						UpFile upFile = upArrayList.get(position);

						upArrayList.remove(position);
						DB.getInstance(context).deleteUpFile(userId, upFile.getName(), upFile.getPath());
						File file = new File(upFile.getPath());
						file.delete();
						mainHandler.sendEmptyMessage(1);

					}
				}).setNegativeButton("取消", null).setCancelable(false).show();

				// Returning true consumes the long press, so the item click listener does not also
				// open or toggle the row.
				return true;
			}
		});
		// Same as the upload list, but it opens getSaveFileUrl and collects the record's Long id
		// into the download adapter's selection.
		down_load_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DownFile downFile = downArrayList.get(position);
				FileViewHolder viewHondler = (FileViewHolder) view.getTag();
				if (openOnClick) {
					FocuUtil.openFile(context, downFile.getSaveFileUrl());
				} else {
					viewHondler.checkBox.toggle();
					if (viewHondler.checkBox.isChecked()) {
						downLoadAdapter.idList.add(downFile.getId());
					} else {
						downLoadAdapter.idList.remove(downFile.getId());
					}
				}
			}
		});
		down_load_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

				new AlertDialog.Builder(context).setTitle("删除文件").setMessage("确定删除该文件吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// Fetched first so the record's data is still available after the row
						// leaves the list. The refresh message runs only after this callback
						// returns, because it is queued on the same main thread.
						DownFile downFile = downArrayList.get(position);
						if (downArrayList.size() > position) {
							downArrayList.remove(position);
						}
						mainHandler.sendEmptyMessage(2);
						DownFileDaoHelper.delete(downFile);
						File file = new File(downFile.getSaveFileUrl());
						file.delete();
					}
				}).setNegativeButton("取消", null).setCancelable(false).show();

				// Consumes the long press so no item click follows it.
				return true;
			}
		});
	}

	/**
	 * Reloads the upload records for userId into the shared list. Clearing first keeps repeated
	 * calls, such as after a delete, from duplicating rows.
	 */
	private void initData() {
		upArrayList.clear();
		ArrayList<UpFile> upFiles = DB.getInstance(context).selectFile(userId);
		if (upFiles.size() > 0) {
			for (int i = 0; i < upFiles.size(); i++) {
				UpFile upFile = upFiles.get(i);
				upArrayList.add(upFile);
			}
		}
		upLoadAdapter.notifyDataSetChanged();
	}

	/**
	 * Reloads the download records for userId into the shared list. Each record is written back
	 * through the helper, and any record without a send date is given the current time first, so
	 * that date is saved from the first time the list is opened.
	 */
	private void downLoadinitData() {
		downArrayList.clear();
		List<DownFile> downFiles = DownFileDaoHelper.getDownFiles(userId);
		if (downFiles.size() > 0) {
			for (int i = 0; i < downFiles.size(); i++) {
				DownFile downFile = downFiles.get(i);
				if (downFile.getSendDate() == null) {
					Date date = new Date();
					downFile.setSendDate(date);
				}
				DownFileDaoHelper.update(downFile);
				downArrayList.add(downFile);// 把下载的文件添加到LIST集合中去
			}
		}
		downLoadAdapter.notifyDataSetChanged();
	}

	/**
	 * Binds upload records to rows and tracks the selected file ids. It also records which
	 * progress bar and date view currently show each file, keyed by file name plus friend name,
	 * for uploadProgressHandler.
	 */
	private class UpLoadAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener {
		private ArrayList<UpFile> aList = null;
		private LayoutInflater inflater = null;
		private Context context;
		public boolean isShowCheck;
		public Set<Integer> idList;
		public Map<String, ProgressBar> progresBarMap = null;
		public Map<String, TextView> time = null;
		public UpLoadAdapter(Context context, ArrayList<UpFile> aList) {
			this.context = context;
			this.aList = aList;
			inflater = LayoutInflater.from(context);
			isShowCheck = false;
			idList = new HashSet<Integer>();
			progresBarMap = new HashMap<String, ProgressBar>();
			time = new HashMap<String, TextView>();
		}

		public int getCount() {
			return aList.size();
		}

		public Object getItem(int position) {
			return aList.get(position);
		}

		/**
		 * Uses the row position as the id; the listeners above index the shared list by position
		 * in the same way.
		 */
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			UpFile upFile = aList.get(position);
			FileViewHolder fileViewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(ResourceUtils.getLayoutId(context, "file_list_item"), null);
				fileViewHolder = new FileViewHolder();
				fileViewHolder.file_name = (TextView) convertView.findViewById(ResourceUtils.getId(context, "file_list_item_file"));
				fileViewHolder.messgae_text = (TextView) convertView.findViewById(ResourceUtils.getId(context, "file_list_item_message"));
				fileViewHolder.date_text = (TextView) convertView.findViewById(ResourceUtils.getId(context, "file_list_item_date"));
				fileViewHolder.progressBar = (ProgressBar) convertView.findViewById(ResourceUtils.getId(context, "file_listitem_Progress"));
				fileViewHolder.checkBox = (CheckBox) convertView.findViewById(ResourceUtils.getId(context, "file_list_item_checkbox"));
				convertView.setTag(fileViewHolder);
			} else {
				fileViewHolder = (FileViewHolder) convertView.getTag();
			}
			fileViewHolder.file_name.setText(upFile.getName()); // 文件名
			// The key is the file name followed by the friend name. A progress broadcast reaches
			// this row only if its upfile_name extra equals that exact concatenation. Older keys
			// that still point at this row's bar and date view are removed first, so a recycled
			// row answers only to its current file.
			progresBarMap.values().removeAll(Collections.singleton(fileViewHolder.progressBar));
			time.values().removeAll(Collections.singleton(fileViewHolder.date_text));
			progresBarMap.put(upFile.getName()+upFile.getFriend_name(), fileViewHolder.progressBar);
			time.put(upFile.getName()+upFile.getFriend_name(), fileViewHolder.date_text);
			// 1 labels the record as sent to the friend and 2 as shared to the friend.
			switch (upFile.getFile_come()) {
			case 1:
				fileViewHolder.messgae_text.setText("发给" + upFile.getFriend_name());
				break;
			case 2:
				fileViewHolder.messgae_text.setText("共享到" + upFile.getFriend_name());
				break;
			default:
				break;
			}

			fileViewHolder.date_text.setText(upFile.getSend_file_date());
			// The shared listener reads this tag to learn which file id the checkbox belongs to,
			// so it must be set before setChecked below, or a recycled checkbox would update its
			// previous file's id.
			fileViewHolder.checkBox.setTag(upFile.getFile_id());
			// Set before the checked state is restored, so the setChecked calls below pass through
			// onCheckedChanged; they re-add or re-remove the id that idList already holds or
			// lacks.
			fileViewHolder.checkBox.setOnCheckedChangeListener(this);
			// Outside selection mode the checkbox is hidden and its checked state is not touched.
			if (!isShowCheck) {
				fileViewHolder.checkBox.setVisibility(View.GONE);
			} else {

				fileViewHolder.checkBox.setVisibility(View.VISIBLE);
				if (idList.contains(upFile.getFile_id())) {
					fileViewHolder.checkBox.setChecked(true);
				} else {
					fileViewHolder.checkBox.setChecked(false);
				}
			}
			return convertView;

		}

		/**
		 * Replaces the selection with the file id of every record currently in the list.
		 */
		public void selectAll() {
			idList.clear();
			for (int i = 0; i < aList.size(); i++) {
				idList.add(aList.get(i).getFile_id());
			}
		}

		public void clearAll() {
			idList.clear();
		}

		/**
		 * Keeps idList in step with the checkbox, using the file id stored in the checkbox tag.
		 */
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				idList.add((Integer) buttonView.getTag());
			} else {
				idList.remove((Integer) buttonView.getTag());
			}
		}

	}

	/**
	 * 将布局切换
	 * 
	 * @param LL 要显示的布局
	 */
	private void LinearLayout(LinearLayout LL) {
		up_laod_linear.setVisibility(View.INVISIBLE);
		down_load_linear.setVisibility(View.INVISIBLE);
		LL.setVisibility(View.VISIBLE);
	}

	/**
	 * 上传记录界面的点击监听器
	 */
	public class MyOnClickListener implements View.OnClickListener {

		public void onClick(View v) {
			uploadText.setTextColor(COLOR2);
			downloadText.setTextColor(COLOR2);
			switch (v.getId()) {
			case R.id.file_list_upload_layout:// 上传
				uploadText.setTextColor(COLOR1);
				currentTab = 1;
				LinearLayout(up_laod_linear);// 切换到上传布局
				// Changing tabs while selection mode is shown leaves selection mode for both
				// adapters and resets every state flag, so the other tab does not open
				// half-selected.
				if (bianji_linear.isShown()) {
					bianji_linear.setVisibility(View.GONE);
					rightButton.setText(ResourceUtils.getStringId(LoadActivity.this, "qingchu"));
					downLoadAdapter.isShowCheck = false;
					downLoadAdapter.isSelectAll = false;
					downLoadAdapter.clearAll();
					upLoadAdapter.isShowCheck = false;
					upLoadAdapter.clearAll();
					openOnClick = true;
					downEditState = 0;
					upEditState = 0;
					downSelectAllState = 0;
					upSelectAllState = 0;
					quanxuqan_btn.setText(ResourceUtils.getStringId(context, "qingkong"));
				}

				// The view animation does not move the view itself; setFillAfter keeps the
				// indicator drawn at its end position, here from the download half back to x 0.
				TranslateAnimation trans1 = new TranslateAnimation(tweenOffset, 0, 0, 0);
				trans1.setFillAfter(true);
				tween_image.startAnimation(trans1);
				break;

			case R.id.file_list_download_layout:// 下载
				downloadText.setTextColor(COLOR1);
				currentTab = 2;
				LinearLayout(down_load_linear);// 切换到下载布局
				if (bianji_linear.isShown()) {
					bianji_linear.setVisibility(View.GONE);
					rightButton.setText(ResourceUtils.getStringId(LoadActivity.this, "qingchu"));
					upLoadAdapter.isShowCheck = false;
					upLoadAdapter.clearAll();
					downLoadAdapter.isShowCheck = false;
					downLoadAdapter.clearAll();
					openOnClick = true;
					upEditState = 0;
					downEditState = 0;
					quanxuqan_btn.setText(ResourceUtils.getStringId(context, "qingkong"));
					upSelectAllState = 0;
					downSelectAllState = 0;
				}

				// Slides the indicator from x 0 to the right half by tweenOffset.
				TranslateAnimation trans = new TranslateAnimation(0, tweenOffset, 0, 0);
				trans.setFillAfter(true);
				tween_image.startAnimation(trans);
				break;

			// Toggles selection mode for the current tab. It does nothing when that tab's list is
			// empty, so selection mode is entered only with at least one row.
			case R.id.top_rightbutton:// 编辑,和取消
				switch (currentTab) {

				case 1:// 上传编辑
					if (upArrayList.size() != 0) {
						uploadText.setTextColor(COLOR1);
						switch (upEditState) {

						case 0:
							openOnClick = false;
							upEditState = 1;
							rightButton.setText(ResourceUtils.getStringId(LoadActivity.this, "focu_cancel"));
							upLoadAdapter.isShowCheck = true;
							upLoadAdapter.notifyDataSetChanged();
							bianji_linear.setVisibility(View.VISIBLE);
							break;

						case 1:
							openOnClick = true;
							upEditState = 0;
							rightButton.setText(ResourceUtils.getStringId(LoadActivity.this, "qingchu"));
							upLoadAdapter.isShowCheck = false;
							upLoadAdapter.clearAll();
							quanxuqan_btn.setText(ResourceUtils.getStringId(context, "qingkong"));
							upSelectAllState = 0;
							upLoadAdapter.notifyDataSetChanged();
							bianji_linear.setVisibility(View.GONE);
							break;
						default:
							break;
						}
					}
					break;

				case 2:// 下载编辑
					if (downArrayList.size() != 0) {
						downloadText.setTextColor(COLOR1);
						switch (downEditState) {

						case 0:
							openOnClick = false;
							downEditState = 1;
							rightButton.setText(ResourceUtils.getStringId(context, "focu_cancel"));
							downLoadAdapter.isShowCheck = true;
							downLoadAdapter.notifyDataSetChanged();
							bianji_linear.setVisibility(View.VISIBLE);
							break;

						case 1:
							openOnClick = true;
							downEditState = 0;
							rightButton.setText(ResourceUtils.getStringId(context, "qingchu"));
							downLoadAdapter.isShowCheck = false;
							downLoadAdapter.isSelectAll = false;
							downLoadAdapter.clearAll();
							downSelectAllState = 0;
							quanxuqan_btn.setText(ResourceUtils.getStringId(context, "qingkong"));
							downLoadAdapter.notifyDataSetChanged();
							bianji_linear.setVisibility(View.GONE);
							break;
						default:
							break;
						}
					}
					break;
				}
				break;

			// Toggles between selecting every row and clearing the selection on the current tab;
			// the label of quanxuqan_btn follows the state.
			case R.id.file_list_quanxuan:// 全选和全不选
				switch (currentTab) {

				case 1:// 上传
					switch (upSelectAllState) {
					case 0:
						upSelectAllState = 1;
						quanxuqan_btn.setText(ResourceUtils.getStringId(LoadActivity.this, "focu_cancel"));
						upLoadAdapter.selectAll();
						upLoadAdapter.notifyDataSetChanged();
						break;
					case 1:
						upSelectAllState = 0;
						quanxuqan_btn.setText(ResourceUtils.getStringId(context, "qingkong"));
						upLoadAdapter.clearAll();
						upLoadAdapter.notifyDataSetChanged();
						break;

					default:
						break;
					}
					break;

				case 2:// 下载
					switch (downSelectAllState) {
					case 0:
						downSelectAllState = 1;
						quanxuqan_btn.setText(ResourceUtils.getStringId(LoadActivity.this, "focu_cancel"));
						downLoadAdapter.isSelectAll = true;
						downLoadAdapter.selectAll();
						downLoadAdapter.notifyDataSetChanged();
						break;
					case 1:
						downSelectAllState = 0;
						quanxuqan_btn.setText(ResourceUtils.getStringId(context, "qingkong"));
						downLoadAdapter.isSelectAll = false;
						downLoadAdapter.clearAll();
						downLoadAdapter.notifyDataSetChanged();
						break;
					default:
						break;
					}
					break;

				default:
					break;
				}
				break;

			// Deletes the checked records of the current tab; each delete method shows a toast
			// when nothing is selected.
			case R.id.file_list_shanchu:
				switch (currentTab) {

				case 1:// 上传
					upFiledelseteSelect();
					break;
				case 2:// 下载
					downFiledelseteSelect();
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}

		}

	}

	/**
	 * 监听上传进度的handler
	 * */
	private Handler uploadProgressHandler = new Handler() {
		// msg.what carries the percentage and msg.obj the row key. When the map is empty or holds
		// no row for the key, pBar stays null and the message is dropped. For example, 40 shows
		// the bar at 40 and hides the date, 100 hides the bar and shows the date, and a value
		// above 100 also refreshes the list.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressBar pBar = null;
			TextView textView = null;
			String upfile_name = (String) msg.obj;
			Map<String, ProgressBar> hashMap = upLoadAdapter.progresBarMap;
			Map<String, TextView> time = upLoadAdapter.time;
			for (int i = 0; i < hashMap.size(); i++) {
				pBar = hashMap.get(upfile_name);
				textView = time.get(upfile_name);
			}

			if (pBar != null) {
				pBar.setMax(100);
				progressSize = msg.what;
				if (progressSize == pBar.getMax()) {
					pBar.setVisibility(View.GONE);
					textView.setVisibility(View.VISIBLE);
				} else {
					if (progressSize < pBar.getMax()) {
						pBar.setProgress(progressSize);
						pBar.setVisibility(View.VISIBLE);
						textView.setVisibility(View.GONE);
					} else {
						upLoadAdapter.notifyDataSetChanged();
						pBar.setVisibility(View.GONE);
						textView.setVisibility(View.VISIBLE);
					}
				}
			}

		}
	};

	/**
	 * 上传文件删除的执行方法
	 */
	public void upFiledelseteSelect() {
		if (upLoadAdapter.idList != null && upLoadAdapter.idList.size() > 0) {
			Iterator<Integer> it = upLoadAdapter.idList.iterator();
			while (it.hasNext()) {
				int id = it.next();
				UpFile upFile = DB.getInstance(LoadActivity.this).selectFile(userId, id);
				if (upFile != null) {
					File file = new File(upFile.getPath());
					file.delete();
				}
				DB.getInstance(LoadActivity.this).deleteUpFile(userId, id);// 删除数据库中的上传文件记录
			}
			// Runs only after every selected record has been deleted, so the reload reflects all
			// of the deletions.
			initData();// 取得上传的文件
			upLoadAdapter.isShowCheck = false;// 不显示一个选择框
			upLoadAdapter.notifyDataSetChanged();// 改变数据处理
			rightButton.setText(ResourceUtils.getStringId(LoadActivity.this, "qingchu"));// 改变顶部的按钮的文字
			upEditState = 0;// 回复状态
			bianji_linear.setVisibility(View.GONE);
			upSelectAllState = 0;// 设置全选的状态
			openOnClick = true;
			quanxuqan_btn.setText(ResourceUtils.getStringId(context, "qingkong"));
			// Cleared last so the next selection starts empty; the iteration above has already
			// finished with the set.
			if (upLoadAdapter != null && upLoadAdapter.idList != null && upLoadAdapter.idList.size() > 0) {
				upLoadAdapter.idList.clear();
			}
		} else {
			Toast.makeText(context, "你还没选择要删除项", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 下载文件删除的执行方法
	 */
	public void downFiledelseteSelect() {
		if (downLoadAdapter.idList != null && downLoadAdapter.idList.size() > 0) {

			Iterator<Long> it = downLoadAdapter.idList.iterator();
			while (it.hasNext()) {
				long id = it.next();
				List<DownFile> searchlist = DownFileDaoHelper.search(userId, id);
				if (searchlist != null) {
					for (int i = 0; i < searchlist.size(); i++) {
						File file = new File(searchlist.get(i).getSaveFileUrl());
						file.delete();
						DownFileDaoHelper.delete(searchlist.get(i)); // 删除数据库中的下载文件记录
					}
				}
			}
			// Reloads after all deletions, in place, so the adapter keeps the same list.
			downLoadinitData();// 重新加载下载文件列表

			downLoadAdapter.isShowCheck = false;
			downLoadAdapter.notifyDataSetChanged();
			rightButton.setText(ResourceUtils.getStringId(LoadActivity.this, "qingchu"));
			downEditState = 0;
			bianji_linear.setVisibility(View.GONE);
			downSelectAllState = 0;
			openOnClick = true;
			quanxuqan_btn.setText(ResourceUtils.getStringId(context, "qingkong"));
			if (downLoadAdapter != null && downLoadAdapter.idList != null && downLoadAdapter.idList.size() > 0) {
				downLoadAdapter.idList.clear();
			}
		} else {
			Toast.makeText(context, "你还没选择要删除项", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only a hint to the runtime; it does not force a collection.
		Runtime.getRuntime().gc();// 内存回收

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// If an unregister call fails, such as for a receiver that is not registered, the catch
		// logs it and the fields after that call keep their values.
		try {
			unregisterProgressReceive();
			unregisterdownProgressReceive();
			uploadProgressHandler.removeCallbacksAndMessages(null);
			downHandler.removeCallbacksAndMessages(null);
			uploadLayout = null;
			downloadLayout = null;
			uploadText = null;
			downloadText = null;
			tween_image = null;
			tweenOffset = 0;
			up_load_listview = null;
			down_load_listview = null;
			up_laod_linear = null;
			down_load_linear = null;
			context = null;
			currentTab = 0;
			downLoadAdapter = null;
			upLoadAdapter = null;
			upArrayList = null;
			downArrayList = null;
			userId = 0;
			progressSize = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			Runtime.getRuntime().gc();// 内存回收
		}
	}

	/**
	 * 注册进度条广播
	 */
	private void registerProgressReceive() {
		// Receives upload progress; it is unregistered by unregisterProgressReceive in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.haoxun.upprogress.result");
		registerReceiver(progressReceive, filter);
	}

	/**
	 * 注销进度条广播
	 */
	private void unregisterProgressReceive() {
		unregisterReceiver(progressReceive);
	}

	/**
	 * 下载进度注册
	 */
	private void registerdownProgressReceive() {
		// Receives download progress; it is unregistered by unregisterdownProgressReceive in
		// onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.com.midelia.haoxun.downprogress.result");
		registerReceiver(downprogressReceive, filter);
	}

	/**
	 * 下载进度注销
	 */
	private void unregisterdownProgressReceive() {
		unregisterReceiver(downprogressReceive);
	}

	private ProgressReceive progressReceive = new ProgressReceive();
	private DownProgressReceive downprogressReceive = new DownProgressReceive();

	/**
	 * Forwards download progress to downHandler. A progress of 0, which is also the value used
	 * when the extra is missing, is not forwarded.
	 */
	private class DownProgressReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				int progressSize = intent.getIntExtra("progress", 0);
				String downfile_name = intent.getStringExtra("downfile_name");
				if (progressSize != 0) {
					Message msg = Message.obtain();
					msg.what = progressSize;
					msg.obj = downfile_name;
					downHandler.sendMessage(msg);

				}
			}
		}
	}

	/**
	 * Same percentage rules as uploadProgressHandler, but it finds the bar and date view in
	 * DownLoadAdapter's maps, keyed by the broadcast's downfile_name.
	 */
	private Handler downHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ProgressBar pBar = null;
			TextView textView = null;
			String downfile_name = (String) msg.obj;
			Map<String, ProgressBar> hashMap = downLoadAdapter.progresBarMap;
			Map<String, TextView> time = downLoadAdapter.time;
			for(int i = 0; i < hashMap.size(); i++) {
				pBar =  hashMap.get(downfile_name);
				textView = time.get(downfile_name);
			}
			if (pBar != null) {
				pBar.setMax(100);
				int down_size = msg.what;
				if (down_size == pBar.getMax()) {

					pBar.setVisibility(View.GONE);
					textView.setVisibility(View.VISIBLE);
				} else {
					if (down_size < pBar.getMax()) {
						pBar.setProgress(down_size);
						pBar.setVisibility(View.VISIBLE);
						textView.setVisibility(View.GONE);
					} else {
						downLoadAdapter.notifyDataSetChanged();

						pBar.setVisibility(View.GONE);
						textView.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	};

	// 上传进度推送过来的广播
	private class ProgressReceive extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				int size = intent.getIntExtra("progress", 0);
				String upfile_name = intent.getStringExtra("upfile_name");
				Message msg = Message.obtain();
				msg.what = size;
				msg.obj = upfile_name;
				uploadProgressHandler.sendMessage(msg);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:// 判断是否处于编辑状态，如果是 按下返回键后恢复初始状态
			if (bianji_linear.isShown()) {
				switch (currentTab) {
				case 1:// 上传

					if (upLoadAdapter != null && upLoadAdapter.idList != null && upLoadAdapter.idList.size() > 0) {
						upLoadAdapter.clearAll();
					}
					upSelectAllState = 0;
					quanxuqan_btn.setText(ResourceUtils.getStringId(context, "qingkong"));
					upLoadAdapter.isShowCheck = false;
					upLoadAdapter.notifyDataSetChanged();
					bianji_linear.setVisibility(View.GONE);
					rightButton.setText(ResourceUtils.getStringId(context, "qingchu"));
					upEditState = 0;
					openOnClick = true;

					break;
				case 2:// 下载
					if (downLoadAdapter != null && downLoadAdapter.idList != null && downLoadAdapter.idList.size() > 0) {
						downLoadAdapter.clearAll();
					}
					downSelectAllState = 0;
					quanxuqan_btn.setText(ResourceUtils.getStringId(context, "qingkong"));
					downLoadAdapter.isShowCheck = false;
					downLoadAdapter.notifyDataSetChanged();
					bianji_linear.setVisibility(View.GONE);
					rightButton.setText(ResourceUtils.getStringId(context, "qingchu"));
					downEditState = 0;
					openOnClick = true;
					break;
				}
			} else {
				this.finish();
			}
			break;
		default:
				result =super.onKeyDown(keyCode, event);
			break;
		}
		return result;
		
	}
}
