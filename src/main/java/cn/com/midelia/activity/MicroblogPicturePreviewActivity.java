/*
 * Previews the image named by the "path" extra, showing its file size and a bitmap downscaled to
 * the screen. Upload sends the file through MicroblogHttpUtil behind a progress dialog.
 * isUploading ignores repeat taps while a request is in flight, and isExit makes callbacks that
 * arrive after onDestroy do nothing. On a parsed success with a result, it returns code 10203 with
 * the path and the server id; otherwise it shows the server's message or a default toast.
 */
package cn.com.midelia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.midelia.microblog.bean.UploadResponseBean;
import cn.com.midelia.microblog.util.MicroblogHttpUtil;
import cn.com.midelia.util.ToastUtils;
import cn.com.midelia.util.Util;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.commons.lang.StringUtils;

/**
 * 发动态时的图片预览：显示拍摄或选中的图片（extra path），点“上传”把图片传到微博服务器，
 * 成功后以结果码 10203 返回 show_path（图片路径）和 picture_id（服务器给的图片 id）。
 */
public class MicroblogPicturePreviewActivity extends Activity implements View.OnClickListener {

	private String path;
	private Button backButton, uploadButton;
	private boolean isUploading = false;
	private boolean isExit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.microblog_picture_preview);
		if (getIntent() != null) {
			path = getIntent().getStringExtra("path");
		}
		backButton = (Button) findViewById(R.id.microblog_preview_back);
		uploadButton = (Button) findViewById(R.id.microblog_preview_upload);
		ImageView imageView = (ImageView) findViewById(R.id.microblog_preview_image);
		TextView sizeText = (TextView) findViewById(R.id.microblog_preview_size);
		backButton.setOnClickListener(this);
		uploadButton.setOnClickListener(this);

		File file = StringUtils.isNotBlank(path) ? new File(path) : null;
		// A blank path, a missing file or a directory finishes the page before any decoding; the
		// return keeps onCreate from going on.
		if (file == null || !file.isFile()) {
			ToastUtils.showShortToast(this, "图片不存在");
			finish();
			return;
		}
		sizeText.setText(Util.formatSize(file.length()));
		Bitmap bitmap = decode(path);
		// decodeFile returns null for unreadable data, in which case the default picture is shown.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(R.drawable.default_pictrue);
		}
	}

	/** 按屏幕大小抽样解码 */
	private Bitmap decode(String path) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass fills only outWidth and outHeight, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The sample size doubles while half the current size still reaches the screen on either
		// side. For example, 4000x3000 on a 1080x1920 screen stops at 2 and decodes to 2000x1500.
		// If the bounds pass fails, the outputs are -1 and the sample size stays 1.
		while (options.outWidth / (sample * 2) >= dm.widthPixels || options.outHeight / (sample * 2) >= dm.heightPixels) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	@Override
	public void onClick(View v) {
		if (v == backButton) {
			finish();
		} else if (v == uploadButton) {
			// A second tap during an upload is ignored; every exit path of the request resets the
			// flag.
			if (!isUploading) {
				upload();
			}
		}
	}

	private void upload() {
		isUploading = true;
		Util.startProgressDialog(this, false, true);
		try {
			MicroblogHttpUtil.upLoad(this, new File(path), 1, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String content) {
					// After onDestroy the callback returns without touching the dialog, the result
					// or the flag.
					if (isExit) {
						return;
					}
					isUploading = false;
					Util.closeProgressDialog();
					UploadResponseBean uploadResponseBean = null;
					try {
						// Bad JSON leaves the bean null, which falls through to the failure toast.
						uploadResponseBean = new Gson().fromJson(content, UploadResponseBean.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (uploadResponseBean != null && uploadResponseBean.isSuccess()
							&& uploadResponseBean.getResult() != null) {
						Intent intent = new Intent();
						intent.putExtra("show_path", path);
						intent.putExtra("picture_id", uploadResponseBean.getResult().getId());
						// 10203 is not RESULT_OK, so the caller must check for this code.
						setResult(10203, intent);
						finish();
					} else {
						String message = uploadResponseBean != null ? uploadResponseBean.getMessage() : null;
						ToastUtils.showShortToast(MicroblogPicturePreviewActivity.this,
								StringUtils.isNotBlank(message) ? message : "图片上传失败");
					}
				}

				@Override
				public void onFailure(int statusCode, Throwable error, String content) {
					if (isExit) {
						return;
					}
					isUploading = false;
					Util.closeProgressDialog();
					// The error's own message is used when it is non-blank, otherwise a default
					// text.
					String message = (error != null && StringUtils.isNotBlank(error.getMessage())) ? error.getMessage()
							: "图片上传失败";
					ToastUtils.showShortToast(MicroblogPicturePreviewActivity.this, message);
				}
			});
		} catch (FileNotFoundException e) {
			// upLoad throws this synchronously, so the flag and dialog are reset here to allow a
			// retry.
			isUploading = false;
			Util.closeProgressDialog();
			ToastUtils.showShortToast(this, "图片不存在");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isExit = true;
	}
}
