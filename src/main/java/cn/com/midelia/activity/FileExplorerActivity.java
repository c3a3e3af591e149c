/*
 * Lets the user browse the external storage folder by folder, with a tappable breadcrumb of the
 * path, and act on a tapped file according to the "status" extra. In browse-only mode it offers to
 * open the file. In send mode it saves an UpFile record to DB and starts UpLoadResService. In
 * upload mode a background Runnable hashes the file and calls a check URL, then the handler passes
 * the JSON reply to popUpdateDialog, which may ask about overwriting before queueing the upload.
 * The breadcrumb stack, the current listing and the pending upload record are shared fields that
 * these steps read and replace in turn.
 */
package cn.com.midelia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.midelia.adapter.FileAdapter;
import cn.com.midelia.base.BaseActivity;
import cn.com.midelia.bean.FileEntity;
import cn.com.midelia.bean.UpFile;
import cn.com.midelia.comparator.FocuComparator;
import cn.com.midelia.db.DB;
import cn.com.midelia.manage.ManageConfig;
import cn.com.midelia.service.UpLoadResService;
import cn.com.midelia.socket.HttpDownLoader;
import cn.com.midelia.util.FocuUtil;
import cn.com.midelia.util.Md5;
import cn.com.midelia.util.Network;
import cn.com.midelia.util.ResourceUtils;
import cn.com.midelia.util.ShareDataUtils;
import cn.com.midelia.util.TimeUtils;
import cn.com.midelia.util.ToastUtils;
import cn.com.midelia.util.Util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName: FileExplorerActivity 
 * Function: 文件浏览界面
 */
public class FileExplorerActivity extends BaseActivity {

	private static final String Tag = "FileExplorerActivity";
	
	private Activity activityContext;
	
	private TextView toptitle;
	private LinearLayout backLayout;
	private ImageButton backImageButton;
	
	private File file;
	private int status =0;		//0, 发送； 1， 上传； 2，仅浏览
	/**
	 * Read from the "chatType" extra. The value 1 picks the operatefileExplorer2 menu and adds
	 * "uploadtype" 1 to the upload bundle.
	 */
	private int otherType = 0;
	/**
	 * The string-array resource for the popOperate2 menu. It is set at the end of onCreate's
	 * mounted branch.
	 */
	private int arraysId = 0;
	private int chatObjectId = -1;
	private int userId = -1;
	/**
	 * Name of the last folder entered by tapping a list row. The breadcrumb click handler compares
	 * the tapped name against it.
	 */
	private String checkName = null;
	private LinearLayout linearLayout;
	private ListView file_listView;
	/**
	 * Breadcrumb stack. Index 0 is the storage root and the last entry is the folder most recently
	 * entered.
	 */
	private ArrayList<FileEntity> dataList = new ArrayList<FileEntity>();
	private String mRoot;
	/**
	 * Sorted listing of the current folder. List row positions index straight into it, so it must
	 * always be replaced together with the adapter.
	 */
	private File[] mFiles;
	private String chatObjectName;
	private String userName;
	private String pendingText = null;
	private FileAdapter fileAdapter = null;
	private int file_come = 0;
	private Handler handler;
	private boolean flag = true;
	/**
	 * The upload record being built. In upload mode GetCheckThread replaces it on a worker thread,
	 * and popUpdateDialog completes it later on the main thread.
	 */
	private UpFile upFileContext ;
	private LayoutParams layoutParams = new LayoutParams(
			LayoutParams.WRAP_CONTENT,
			LayoutParams.WRAP_CONTENT);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityContext = this;
		
		setContentView(R.layout.send_file);
		
		backLayout = (LinearLayout)findViewById(R.id.top_backlinearlayout);
		backImageButton = (ImageButton)findViewById(R.id.top_imagebutton);
		toptitle = (TextView)findViewById(R.id.top_title);
		toptitle.setText("文件列表");
		backLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		backImageButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Without mounted storage the activity shows a toast and finishes before the handler or
		// arraysId are set.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			ToastUtils.showShortToast(activityContext, R.string.no_sdcard);
			finish();
		} else {
			userId = ShareDataUtils.getSharedIntData(activityContext, "_userId");
			userName = ShareDataUtils.getSharedStringData(activityContext, "_userName");
			mRoot = Environment.getExternalStorageDirectory().getPath();
			final File nameFile = new File(mRoot);
			// The listing starts at the storage root unless status is 2, where the "path" extra
			// decides. The breadcrumb still begins with the root entry either way.
			String requestPath = mRoot;
			if (getIntent()!= null && getIntent().getExtras() != null) {
				Bundle bundle = getIntent().getExtras();
				status = bundle.getInt("status");
				chatObjectId = bundle.getInt("chatObjectId");
				chatObjectName = bundle.getString("cahtObjectName");
				otherType = bundle.getInt("chatType");
				file_come = bundle.getInt("file_come");
				if (status == 2) {
					requestPath = bundle.getString("path");
				}
			}
			// Must run before getDirectory, which uses file_listView.
			initView();
			getDirectory(requestPath);
			// Called from onCreate on the main thread, so the Runnable runs at once. It resets the
			// breadcrumb to the single root entry.
			runOnUiThread(new Runnable(){
				public void run() {
					dataList.clear();
					dataList.add(new FileEntity(nameFile.getName(), nameFile.getAbsolutePath()));
					addTitleView();
				};
			});
			// Created on the main thread so GetCheckThread can post its result here. It closes the
			// progress dialog opened in popOperate2 and hands the JSON text to popUpdateDialog.
			handler = new Handler(){

				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					Util.closeProgressDialog();
					Bundle bundle = msg.getData();
					popUpdateDialog(bundle.getString("result"));
				}
				
			};
			if (otherType == 1) {
				arraysId = R.array.operatefileExplorer2;
			} else {
				arraysId = R.array.operatefileExplorer3;
			}
		}
		
	}
	
	private void initView(){
		linearLayout = (LinearLayout)findViewById(R.id.file_LinearLayout);
		file_listView = (ListView)findViewById(R.id.file_listview);
		
	}
	
	public void onclick_back(View view){
		this.finish();
	}
	
	public class MyOnItemClickListener implements OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Valid because the adapter was built from this same mFiles array in getDirectory.
			File fileContext = mFiles[position];
			if (fileContext.isDirectory()) {
				// An unreadable folder only shows a toast. The breadcrumb and the listing stay as
				// they are.
				if(fileContext.canRead()){
					checkName = fileContext.getName();
					// Pushes the folder, redraws the breadcrumb, then lists the folder, so the
					// last dataList entry matches the new listing.
					dataList.add(new FileEntity(fileContext.getName(), fileContext.getAbsolutePath()));
				    addTitleView();
					getDirectory(fileContext.getAbsolutePath());
				}else{
					Toast.makeText(FileExplorerActivity.this, "sd卡不存在", 0).show();
				}
			} else {
				// Any tap on a file needs the network, even in browse-only mode.
				if (!Network.checkNetWork(FileExplorerActivity.this)) {
					Toast.makeText(FileExplorerActivity.this, getString(ResourceUtils.getStringId(FileExplorerActivity.this, "network_not_error")), 0).show();
				} else {
					if (status == 2) {		//仅供浏览
						popOperate(fileContext);
					} else {
						// Looks up an earlier upload record by user and file name. file_status 0
						// is the value upFile stores, so a file still queued can't be sent twice.
						UpFile upFile = DB.getInstance(FileExplorerActivity.this).selectFile(userId, fileContext.getName());
						if (upFile!= null) {
							if (upFile.getFile_status()==0) {
								Toast.makeText(FileExplorerActivity.this, "文件正在上传", 0).show();
							} else {
								popOperate2(fileContext, status);
							}
						} else {
							popOperate2(fileContext, status);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Replaces the current folder, the sorted listing, the adapter and the click listener
	 * together.
	 */
	private void getDirectory(String dirPath) {
		file = new File(dirPath);
		mFiles = FocuComparator.sortFile(file.listFiles());
		fileAdapter = new FileAdapter(this, mFiles, 1);
		file_listView.setAdapter(fileAdapter);
		file_listView.setOnItemClickListener(new MyOnItemClickListener());
	}
	
	public void onResume(){
		super.onResume();
	    Runtime.getRuntime().gc();
	}
	
	/**
	 * Clears the breadcrumb and resets every view, text and id field to its initial value.
	 * Exceptions during the reset are ignored and gc is still requested.
	 */
	public void onDestroy(){
		super.onDestroy();
		try{
			if(dataList!=null){
				dataList.clear();
			}
			linearLayout = null;
			file_listView = null;
			pendingText = null;
			mRoot = null;
			chatObjectName = null;
			checkName = null;
			userName = null;
			mFiles = null;
			
			status =0;
			otherType = 0;
			arraysId = 0;
			file_come = 0;
			chatObjectId = -1;	
			userId = -1;
			upFileContext = null;
		}catch(Exception e){
			
		}finally{
			Runtime.getRuntime().gc();
		}
		
	}
	

	/**
	 * 
	 * @Title: popOperate2 
	 * @Description: 弹出操作界面
	 * @param file
	 * @param status
	 * @return void
	 */
	private void popOperate2(final File file, final int status) {
		if (!Network.checkNetWork(this)) {
			Toast.makeText(this, getString(ResourceUtils.getStringId(this, "network_not_error")), 0).show();
		} else {
			// Item 0 sends (status 0) or checks and uploads (status 1). Item 1 opens the file.
			String[] operate = getResources().getStringArray(arraysId);
			new AlertDialog.Builder(this).setTitle(
					R.string.operate_file_explorer_name).setItems(operate,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								switch (status) {
								case 0:
									sendFileHint(file);
									break;
								case 1:
									// The dialog is not cancelable here and stays up until the
									// handler closes it when GetCheckThread posts its result.
									Util.startProgressDialog(
											FileExplorerActivity.this, false,
											true);
									GetCheckThread getCheckThread = new GetCheckThread(
											file);
									new Thread(getCheckThread).start();
									break;
								default:
									break;
								}
								break;
							case 1:
								showFile(file);
								break;
							default:
								break;
							}
						}

					}).show();
		}
	}

	/**
	 * 
	 * @Title: showFile 
	 * @Description: 显示文件
	 * @param file
	 * @return void
	 */
	private void showFile(File file) {
		if (file.exists() && file.isFile()) {
				FocuUtil.openFile(this, file.getAbsolutePath());
		}
	}
	
	private AlertDialog fileHintDialog;
	private void sendFileHint(final File file){
		// When the "_SendFileHint" preference is true, the user must confirm before sending. The
		// dialog is rebuilt whenever it is not on screen, so its OK sends the file just chosen.
		boolean isHint = ShareDataUtils.getSharedBooleanData(this, "_SendFileHint");
		if(isHint){
			if(fileHintDialog == null || !fileHintDialog.isShowing()){
				fileHintDialog = new AlertDialog
						.Builder(this)
						.setTitle(R.string.app_name)
						.setPositiveButton(
								android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {

										upFile(file);
									}
								})
						.setNegativeButton(
								android.R.string.cancel, null).create();
			}
			fileHintDialog.setMessage(getString(R.string.focu_sendfile_hint, chatObjectName, file.getName()));
			if((!fileHintDialog.isShowing())){
				fileHintDialog.show();
			}
		}else{
			upFile(file);
		}

	}
	
	/**
	 * Needs ManageConfig.CLIENT. Otherwise it only toasts that it is connecting and stores
	 * nothing.
	 */
	private void upFile(final File file){
		ManageConfig.getInstance();
		if (ManageConfig.CLIENT == null) {
			Toast.makeText(this, "正在连接服务器中....", 0).show();
		} else {
			upFileContext = new UpFile();
			upFileContext.setFile_size(file.length());
			upFileContext.setName(file.getName());
			upFileContext.setPath(file.getAbsolutePath());
			// Set from the activity's status, which is 0 on this path because sendFileHint is only
			// reached from status 0. file_id holds the chat object id here.
			upFileContext.setState(status);
			upFileContext.setFile_id(chatObjectId);
			upFileContext.setFriend_name(chatObjectName);
			upFileContext.setSend_username(userName);
			upFileContext.setFile_come(file_come);
			// Status 0 is what onItemClick treats as "uploading", which blocks a second send of
			// the same name.
			upFileContext.setFile_status(0);
			Intent intent = new Intent(FileExplorerActivity.this,
					UpLoadResService.class);

			Bundle bundle = new Bundle();
			bundle.putParcelable("key", upFileContext);
			if (otherType == 1) {
				bundle.putInt("uploadtype", 1);
			}
			bundle.putString("chatObjectName", chatObjectName);
			bundle.putInt("chatObjectId", chatObjectId);
			bundle.putInt("chatType", otherType);
			intent.putExtras(bundle);

			// 将上传文件的信息存入到 数据库中
			upFileContext.setSend_file_date(TimeUtils.getCurrentTime("MM月dd日 HH:mm"));
			// The record is inserted before the service starts, so the in-progress check already
			// sees it.
			DB.getInstance(ManageConfig.getInstance().loginActivity).insertUpFile(userId, upFileContext);
			startService(intent);
			Toast.makeText(this, "已加入发送列表", 0).show();
		}
	}

	/**
	 * Only menu item 0 does anything: it opens the file if it still exists. Other items just close
	 * the dialog.
	 */
	private void popOperate(final File file) {
		String[] operate = getResources().getStringArray(
				R.array.operatefileExplorer);
		new AlertDialog.Builder(this).setTitle(R.string.operate_file_explorer_name).setItems(operate,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							if (file.exists()) {
								FocuUtil.openFile(activityContext, file.getAbsolutePath());
								
							}
							break;
						}
					}

				}).show();
	}

	/**
	 * Expects JSON with "success" and a "result" object holding "fileId" and "overwrite". On
	 * success the server fileId replaces file_id in upFileContext. A JSONException is only
	 * printed, with the progress dialog already closed.
	 */
	private void popUpdateDialog(String result) {
		JSONObject json;
		try {
			json = new JSONObject(result);
			boolean is = json.getBoolean("success");
			if (is) {
				JSONObject data = json.getJSONObject("result");
				upFileContext.setFile_id(data.getInt("fileId"));
				upFileContext.setState(status);
				boolean overwrite = data.getBoolean("overwrite");

				// The overwrite path asks first. Its bundle also carries the chat name and id, and
				// "uploadtype" when otherType is 1.
				if (overwrite) {
					new AlertDialog.Builder(this)
							.setTitle(R.string.app_name)
							.setMessage("是否覆盖服务器已有文件")
							.setPositiveButton(
									android.R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {

											ManageConfig.getInstance();
											if (ManageConfig.CLIENT == null) {
												Toast.makeText(FileExplorerActivity.this, "正在连接服务器中....", 0).show();
											} else {
												Toast.makeText(FileExplorerActivity.this, "已加入上传列表", 0).show();
												Intent intent = new Intent(FileExplorerActivity.this,UpLoadResService.class);
												Bundle bundle = new Bundle();
												bundle.putParcelable("key", upFileContext);
												if (otherType == 1) {
													bundle.putInt("uploadtype", 1);
												}
												bundle.putString("chatObjectName", chatObjectName);
												bundle.putInt("chatObjectId", chatObjectId);
												intent.putExtras(bundle);

												// 将上传文件的信息存入到 数据库中
												upFileContext.setSend_file_date(TimeUtils.getCurrentTime("MM月dd日 HH:mm"));
												DB.getInstance(ManageConfig.getInstance().loginActivity).insertUpFile(userId, upFileContext);

												startService(intent);
											}
										}
									})
							.setNegativeButton(
									ResourceUtils.getStringId(this,
											"focu_cancel"), null).show();
				} else {
					ManageConfig.getInstance();
					if (ManageConfig.CLIENT == null) {
						Toast.makeText(this, "正在连接服务器中....", 0).show();
					} else {
						Toast.makeText(this, "已加入上传列表", 0).show();
						// Without overwrite the upload is queued at once. The bundle carries only
						// the record under "key".
						Intent intent = new Intent(this, UpLoadResService.class);
						Bundle bundle = new Bundle();
						bundle.putParcelable("key", upFileContext);
						intent.putExtras(bundle);
						// 将上传文件的信息存入到 数据库中
						upFileContext.setSend_file_date(TimeUtils.getCurrentTime("MM月dd日 HH:mm"));
						DB.getInstance(ManageConfig.getInstance().loginActivity).insertUpFile(userId, upFileContext);
						startService(intent);
					}
				}
			} else {
				// When "success" is false the user gets a toast and no record is stored.
				Toast.makeText(this, "上传异常，请稍后重试", 0).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Each breadcrumb piece is a fresh view inflated from focu_organization.
	 */
	private TextView getTitleView(){
		 return (TextView) LayoutInflater.from(activityContext).inflate(
                 R.layout.focu_organization, null);
	}
	
	/**
	 * Rebuilds the whole breadcrumb from dataList with two TextViews per entry: a separator (empty
	 * for the first entry, " > " after that) and the name, tagged with its FileEntity. For root,
	 * DCIM, Camera it adds "", root, " > ", "DCIM", " > ", "Camera".
	 */
	private void addTitleView(){
		if (linearLayout != null) {
			 linearLayout.removeAllViews();
			 for(int i=0;i<dataList.size();i++){
				 FileEntity fileEntity = dataList.get(i);
				 TextView tempTextView = getTitleView();
				 String content = "";
				 if(i!=0){
					 content = " > ";
				 }
				 tempTextView.setText(content);
				 linearLayout.addView(tempTextView,layoutParams);
				 
				 tempTextView =  getTitleView();
				 tempTextView.setText(fileEntity.fileName);
				 tempTextView.setTag(fileEntity);
				 tempTextView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
							String name =  ((TextView)v).getText().toString();
							// Pops entries off the top of the stack until one whose fileName
							// matches the tapped text is on top. It then redraws the breadcrumb
							// and lists the tapped entry's folder.
							if(checkName!=name){
								for(int j = dataList.size()-1;j>=0;j--){
									 FileEntity filename = dataList.get(j);
									  if(filename.fileName==name){
										  break;
									  }else{
										  dataList.remove(j);
									  }
								 }
							     addTitleView();
							     FileEntity fileEntity = (FileEntity)v.getTag();
                                 // The path comes from the view's tag, not from the stack, so the
                                 // listing follows the piece that was tapped.
                                 getDirectory(fileEntity.filePath);
							}
					}
				});
				 linearLayout.addView(tempTextView,layoutParams);
			 }
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with more than one breadcrumb entry goes up one level. At root/DCIM/Camera, for
		// example, it pops Camera and lists the parent of the current folder, root/DCIM. With only
		// the root left, back closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (dataList.size() > 1) {
				dataList.remove(dataList.size() - 1);
				addTitleView();
				getDirectory(file.getParent());
			} else {
				finish();
			}
		}
		return false;
	}
	
	/**
	 * Runs on a plain Thread started from popOperate2 and reports back only through handler.
	 */
	private class GetCheckThread implements Runnable {

		private File file;

		public GetCheckThread(File file) {
			super();
			this.file = file;
		}

		@Override
		public void run() {
			// A new record is made on the worker thread. popUpdateDialog reads it after the
			// handler message arrives.
			upFileContext = new UpFile();
			// Lowercased because the same hash goes into the URL and into the record.
			String md5 = Md5.md5sum(file.getAbsolutePath()).toLowerCase();
			String abort_Url = ManageConfig.getInstance().abort_Url;
			String fileName = file.getName();
			try {
				// 文件名编码后放入地址，如 "a b.txt" 成为 "a+b.txt"
				fileName = URLEncoder.encode(fileName, "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
			// Fills the template's placeholders in turn. For a 2048-byte file in up_dir, for
			// example, <%TotalSize%> becomes "2048" and <%Dir_ID%> becomes up_dir's number.
			abort_Url = abort_Url.replace("<%Upload_FileName%>", fileName)
					.replace("<%Upload_MD5Key%>", md5);
			abort_Url = abort_Url.replace("<%Dir_ID%>",
					String.valueOf(ManageConfig.getInstance().up_dir));
			abort_Url = abort_Url.replace("<%TotalSize%>",
					String.valueOf(file.length()));

			upFileContext.setMd5(md5);
			upFileContext.setDir(ManageConfig.getInstance().up_dir);
			upFileContext.setFile_size(file.length());
			upFileContext.setName(file.getName());
			upFileContext.setPath(file.getAbsolutePath());
			upFileContext.setFriend_name(chatObjectName);
			upFileContext.setSend_username(userName);
			upFileContext.setFile_come(file_come);
			upFileContext.setFile_status(0);

			HttpDownLoader httpDownLoader = new HttpDownLoader();
			// A blocking request, done here off the main thread. Its reply text travels to the
			// handler in the "result" bundle key.
			String result = httpDownLoader.download(abort_Url);
			Message msg = Message.obtain();
			Bundle bundle = new Bundle();
			bundle.putString("result", result);
			msg.setData(bundle);
			handler.sendMessage(msg);

		}

	}
	
	@Override
	public void InforRefrush(int type) {
		if (type == 1) {
			if (ManageConfig.getInstance().alreadyNetError == 0
					) {
				Util.SystemToPrintln(Tag, "InforRefrush1", 2);
				ManageConfig.getInstance().alreadyNetError =1;
				Toast.makeText(this, "连接服务器成功", 0).show();
			}
		} else if (type==2) {
			if (ManageConfig.getInstance().alreadyNetError == 0
					) {
				Util.SystemToPrintln(Tag, "InforRefrush2", 2);
				ManageConfig.getInstance().alreadyNetError =1;
				Util.popLoginAgain(this);
			}
		}
	}
	

}
