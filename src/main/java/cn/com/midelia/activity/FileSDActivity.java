/*
 * Lets the user browse external storage one folder at a time and pick a file to return to the
 * caller. fileList is a stack of FileEntity levels (UUID, name, path), and checkUUID marks the
 * level on screen. Every navigation step (opening a folder, the back key, tapping a breadcrumb)
 * edits that stack, then calls addTitleView to redraw the breadcrumb bar and getDirectory to list
 * the folder. Tapping a plain file opens a dialog that either returns the file to the caller or
 * opens it.
 */
package cn.com.midelia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.adapter.FileAdapter;
import cn.com.midelia.bean.FileEntity;
import cn.com.midelia.comparator.FocuComparator;
import cn.com.midelia.util.FocuUtil;
import cn.com.midelia.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

public class FileSDActivity extends Activity {
	
	private Context activityContext;

	private LinearLayout linearLayout;

	private ListView file_listView;

	private File file;

	/**
	 * Listing of the folder on screen; list positions index straight into it, so it must be the
	 * same array the current adapter was built from. It starts empty so initView can attach an
	 * adapter before any folder is read.
	 */
	private File[] mFiles = new File[] {};

	private int status = 0;

	/**
	 * UUID of the navigation level now shown; a breadcrumb tap on the entry carrying this UUID
	 * does nothing.
	 */
	private String checkUUID = null;
	
	private ImageButton backImageButton;//标题返回按钮
	
	private LinearLayout backLayout;//标题栏布局容器
	
	private TextView toptitle;//标题栏标题对象

	/** 当前导航路径 **/
	private ArrayList<FileEntity> fileList = new ArrayList<FileEntity>();
	
	private String str = null;
	
	private FileAdapter fileAdapter = null;

	private int file_come = 0;

	private boolean flag = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityContext = this;
		setContentView(R.layout.send_file);
		// Without mounted external storage the activity shows a message and finishes without
		// building any views.
		boolean sdCard = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
			if (!sdCard) {
				Toast.makeText(FileSDActivity.this, R.string.no_sdcard,
						Toast.LENGTH_SHORT).show();
				finish();
			} else {
				// initView empties fileList, so it must run before the root entry is pushed; the
				// root then becomes the only level on the stack.
				initView();
				String mRoot = Environment.getExternalStorageDirectory().getPath();
				File nameFile = new File(mRoot);
				// Each level gets a fresh random UUID so breadcrumb taps find their exact entry
				// even when two levels share a name or path.
				String uuID = UUID.randomUUID().toString();
				checkUUID = uuID;
				fileList.add(new FileEntity(uuID, nameFile.getName(), nameFile
						.getAbsolutePath()));
				addTitleView();
				getDirectory(mRoot);
			}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		backLayout =(LinearLayout)this.findViewById(R.id.top_backlinearlayout);
		backImageButton =(ImageButton)this.findViewById(R.id.top_imagebutton);
		toptitle=(TextView)this.findViewById(R.id.top_title);
		toptitle.setText("文件列表");
		backLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				FileSDActivity.this.finish();
			}
			
		});
		backImageButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				FileSDActivity.this.finish();
			}
			
		});
		fileList.clear();
		linearLayout = (LinearLayout) this.findViewById(R.id.file_LinearLayout);
		file_listView = (ListView) this.findViewById(R.id.file_listview);
		fileAdapter = new FileAdapter(activityContext, mFiles,1);
		file_listView.setAdapter(fileAdapter);
		file_listView.setOnItemClickListener(new MyOnItemClickListener());
	}

	/** 当文件夹被点击，获取其中的文件 */
	private void getDirectory(String dirPath) {
		// Lists the folder, sorts it through FocuComparator, and replaces mFiles, the adapter and
		// the click listener together so positions stay in step with what is shown.
		file = new File(dirPath);
		this.mFiles = FocuComparator.sortFile(file.listFiles());
		fileAdapter = new FileAdapter(FileSDActivity.this, mFiles,1);
		file_listView.setAdapter(fileAdapter);
		file_listView.setOnItemClickListener(new MyOnItemClickListener());
	}

	/**
	 * 列表按钮点击事件
	 * 
	 */
	public class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position maps directly into mFiles, the array the current adapter was built
			// from.
			File file = mFiles[position];
			String absPath = file.getAbsolutePath();
			if (file.isDirectory()) {
				if (file.canRead()) {
					// 添加头布局
					String uuID = UUID.randomUUID().toString();
					// A readable folder is pushed as the new current level, and the breadcrumb is
					// redrawn before the folder is listed.
					checkUUID = uuID;
					fileList.add(new FileEntity(uuID, file.getName(),
							absPath));
					addTitleView();
					getDirectory(absPath);
				} else {
					Toast.makeText(activityContext, "SD卡不存在", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				// Plain files open the action dialog instead of navigating.
				popOperate2(file, status);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			synchronized (fileList) {
				boolean flag = false;
				int count = fileList.size();
				// Back pops one level only when more than the root is on the stack. For example,
				// with [root, A, B], last is 1, B is removed, A is shown again and the key is
				// consumed. At the root the key falls through to the default handling.
				if (count > 1) {
					int last = count - 2;
					FileEntity fileEntity = fileList.get(last);
					fileList.remove(count - 1);
					flag = true;

					checkUUID = fileEntity.UUID;
					addTitleView();
					getDirectory(fileEntity.filePath);

				}
				if (flag) {
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 获取选中的文件
	 */
	private void popOperate2(final File file, final int isSend) {
		String[] operate;
		// The dialog items come from the operatefileExplorer3 string array, and which is their
		// index: 0 returns the file, 1 opens it.
		operate = this.getResources().getStringArray(
				R.array.operatefileExplorer3);
		new AlertDialog.Builder(this).setTitle(R.string.operate_file_explorer_name)
				.setItems(operate, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							boolean validate = validate(file);
							if (validate) {
								Intent fileIntent = new Intent();
								fileIntent.putExtra("filepath", file.getAbsolutePath());
								fileIntent.putExtra("file", file);
								// The chosen file goes back to the caller as both its absolute
								// path and the File itself, under result code 10205, and then the
								// activity closes.
								FileSDActivity.this.setResult(10205, fileIntent);
								((Activity) activityContext).finish();
							}
							break;
						case 1:
							if (file.exists()) {
								// Only the file name is handed to FocuUtil.openFile, not its full
								// path.
								FocuUtil.openFile(activityContext, file.getName());
							}
							break;
						}
					}
				}).show();
	}

	private boolean validate(File file) {
		// Files over 20 * 1024 * 1024 = 20,971,520 bytes trigger a short toast; the method returns
		// true whatever the size.
		if (file.exists() && file.isFile()
				&& file.length() > 20 * 1024 * 1024) {
			ToastUtils.showShortToast(activityContext, "");
		}
		return true;
	}

	/**
	 * TextView
	 */
	private TextView getTitleView() {
		TextView textview = (TextView) LayoutInflater.from(activityContext)
				.inflate(R.layout.focu_organization, null);
		return textview;
	}

	/**
	 * 添加头布局通过现有导航路线
	 */
	private void addTitleView() {
		// The bar is rebuilt from scratch on every navigation change. Each stack entry adds a
		// separator view (empty for the root, " > " for the rest) and a name view, so three levels
		// give six views.
		linearLayout.removeAllViews();
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		for (int i = 0; i < fileList.size(); i++) {
			FileEntity fileEntity = fileList.get(i);
			TextView tempTextView = getTitleView();
			String content = "";
			if (i != 0) {
				content = " > ";
			}
			tempTextView.setText(content);
			linearLayout.addView(tempTextView, layoutParams);
			tempTextView = getTitleView();
			tempTextView.setText(fileEntity.fileName);
			// The entity rides on the view's tag so the click handler knows which level was
			// tapped.
			tempTextView.setTag(fileEntity);
			tempTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FileEntity fileEntity = (FileEntity) v.getTag();
					String path = fileEntity.filePath;
					String uuID = fileEntity.UUID;
					// Tapping a crumb that is not current trims the stack from the top down to
					// that entry. For example, tapping root in [root, A, B] removes B, then A,
					// then redraws and lists root.
					if (!uuID.equals(checkUUID)) {
						// 移除被点击项之后的导航层级
						for (int j = fileList.size() - 1; j >= 0; j--) {
							FileEntity newEntity = fileList.get(j);
							if (newEntity.UUID.equals(uuID)) {
								break;
							}
							fileList.remove(j);
						}
						addTitleView();
						getDirectory(path);
					}
				}
			});
			linearLayout.addView(tempTextView, layoutParams);
		}
	}
}
