/*
 * Shows one image file, given by the "path" extra, in a zoomable view and can copy it into the
 * device gallery. setContentView triggers onContentChanged, which binds the ImageViewTouch before
 * selectRandomImage decodes the file and sets isSave. Save asks for confirmation only when a
 * bitmap loaded. It then inserts the bitmap into MediaStore, looks up the stored file's path, and
 * hands it to JpgScannerClient. That client and the shared scannerConnection field scan the file
 * and then disconnect.
 */
package cn.com.midelia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.midelia.util.DecodeUtils;
import cn.com.midelia.util.ToastUtils;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import org.apache.commons.lang.StringUtils;

/**
 * 图片显示类
 * @ClassName:  ZoomPictureActivity   
 * @Description:
 * 		  图片显示类
 */
public class ZoomPictureActivity extends Activity{
	private ImageViewTouch mImage;  //MImageView
	private String path; //图片路径
	private Matrix imageMatrix;
	private Bitmap bitmap = null;
	private Button rightButton;
    private LinearLayout backLayout;
    private ImageButton backIamgeButton;
    private TextView toptitle;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent()!= null) {
        	path = getIntent().getExtras().getString("path");
        }
        // setContentView fires onContentChanged, so mImage is bound here, before selectRandomImage
        // uses it.
        setContentView(R.layout.activity_zoompicture);
        
        backLayout = (LinearLayout) findViewById(R.id.top_backlinearlayout);
        backIamgeButton = (ImageButton) findViewById(R.id.top_imagebutton);
        toptitle = (TextView) findViewById(R.id.top_title);
        toptitle.setText("图片预览");
        rightButton = (Button) findViewById(R.id.top_rightbutton);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText("保存");
        backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
        });
        
        backIamgeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
        	
        });
        
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onclick_save(v);
			}
		});
        // Runs after the layout is set, so the bitmap can be shown at once and isSave set to
        // match.
        selectRandomImage();
        
    }
	
	/*
	 * 在layout中绑定了按钮后，进行按钮响应返回的函数
	 */
	public void onclick_back(View view) {
        this.finish();
	}
	
	//用于判断是否可以保存，默认不能保存
	private boolean isSave = false;
	/*
	 * 在layout中绑定了按钮后，进行按钮响应保存的函数
	 */
	public void onclick_save(View view){
		// isSave becomes true only after selectRandomImage decoded a non-null bitmap; otherwise
		// the user gets a load-failure toast and no dialog.
		if(isSave){
			 new AlertDialog.Builder(this)
				.setTitle("图片保存")
				.setMessage("是否保存到相册?")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					saveBitmap();
				}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
		}else{
			ToastUtils.showShortToast(this, "获取图片失败");
		}
	}
	
	/**
	 * bitmap保存到相册
	 * 
	 */
	private void saveBitmap(){
		boolean sdCardExist = Environment.getExternalStorageState()  
                .equals(android.os.Environment.MEDIA_MOUNTED);   //判断sd卡是否存在  
        if(sdCardExist){            
        	if(bitmap!=null){
    			ContentResolver cr = getContentResolver(); 
    			// insertImage stores the bitmap as a new gallery entry titled with the source path
    			// and returns its content URI string, or null when the insert fails; a null here
    			// makes the parse inside the try fail, and the catch shows the failure toast.
    			String url = MediaStore.Images.Media.insertImage(cr, bitmap, path, this.getString(R.string.app_name)+ "保存");
    			try{
    				Uri originalUri = Uri.parse(url);   
    				String[] proj = { MediaStore.Images.Media.DATA };
    				// Only the DATA column is requested, to get the file path of the new entry for
    				// the media scanner.
    				Cursor cursor = managedQuery(originalUri, proj, null, null, null);
    				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
    				cursor.moveToFirst();
    				String data = cursor.getString(column_index); 
    				JpgScannerClient client = new JpgScannerClient(data); 
    				// The connection is kept in a field because the client's callbacks read it to
    				// scan and then disconnect.
    				scannerConnection = new MediaScannerConnection(this, client);    			
    				if (scannerConnection != null) {
    					scannerConnection.connect();
    				}
    				// The success toast appears right after connect, before the scan has
    				// completed.
    				ToastUtils.showShortToast(this, "图片保存成功..");   				
    			}catch (Exception e) {
    				ToastUtils.showShortToast(this, "保存失败..");
    			}		    			
    		}else{
    			ToastUtils.showShortToast(this, "保存失败..");
    		}
        }else{
			ToastUtils.showShortToast(this, R.string.no_sdcard);
		}
		
	}
	
	
	private MediaScannerConnection scannerConnection;
	private class JpgScannerClient implements MediaScannerConnection.MediaScannerConnectionClient {
		
		private String filePath;
		private String fileType;

		/**
		 * The MIME type comes from the text after the last dot, and "jpg" is the default:
		 * "/a/b.png" gives "png" and its image type, while a path with no dot or a blank path
		 * keeps "jpg".
		 */
		public JpgScannerClient(String path) {
			filePath = path;
			String ext = "jpg";
			if(StringUtils.isNotBlank(path)){
				int index = path.lastIndexOf(".");
				if(index!=-1){
					ext =path.substring(index + 1);
				}
			}
			
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			fileType = mime.getMimeTypeFromExtension(ext);
		}
		
		/**
		 * Called once the connection from saveBitmap is established; only then can scanFile run.
		 */
		public void onMediaScannerConnected() {
			if (scannerConnection != null) {
				scannerConnection.scanFile(filePath, fileType);
			}
		}

		/**
		 * Disconnecting after the single scan ends the service connection opened in saveBitmap.
		 */
		public void onScanCompleted(String path, Uri uri) {
			if (scannerConnection != null) {	
				scannerConnection.disconnect();
			}
		}
	}
	
		
	/**
	 * Invoked by setContentView, so this is where the zoom view is found and configured.
	 * FIT_IF_BIGGER shrinks a large image to fit and leaves a smaller one at its own size. All
	 * three listeners have empty bodies.
	 */
	@Override public void onContentChanged() {
		
		super.onContentChanged();
		
		//获取layout中的MImageView
		mImage = (ImageViewTouch) findViewById( R.id.image );
		
		//设置显示方式
		mImage.setDisplayType( ImageViewTouchBase.DisplayType.FIT_IF_BIGGER );
		
		//添加MImageView的点击事件
		mImage.setSingleTapListener( 
				new ImageViewTouch.OnImageViewTouchSingleTapListener() {
					
					@Override 
					public void onSingleTapConfirmed() {}
				}
		);
		
		//添加MImageVeiw的双击事件
		mImage.setDoubleTapListener( 
				new ImageViewTouch.OnImageViewTouchDoubleTapListener() {
					
					@Override 
					public void onDoubleTap() {}
				}
		);
		
		//添加图片变化的监听
		mImage.setOnDrawableChangedListener( 
				new ImageViewTouchBase.OnDrawableChangeListener() {
					
					@Override 
					public void onDrawableChanged( final Drawable drawable ) {}
				}
		);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
	}
	
	/**
	 * 初始化图片
	 */
	public void selectRandomImage() {
		if(StringUtils.isNotBlank(path)) {
			Uri uri = Uri.parse("file://" + path);
			bitmap = DecodeUtils.decode(this, uri,-1,-1);
		}
		
		// Now start loading the image
		if ( bitmap != null ) {
			
			// A new Matrix is the identity, so null is passed below and the view applies its own
			// initial layout.
			if ( imageMatrix == null ) {
				imageMatrix = new Matrix();
			}
			
			mImage.setImageBitmap( bitmap, imageMatrix.isIdentity() ? null : imageMatrix, -1, -1 );
			isSave = true;
		}
		else {
			isSave = false;
			// The failure toast includes the path, which is null when the extra was absent.
			ToastUtils.showLongToast(this, "Failed to load the image" + path );
		}
	}
}
