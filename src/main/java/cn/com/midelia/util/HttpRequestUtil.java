/*
 * Posts a file as a multipart form to a URL the caller gives, through one shared asynchronous
 * client. The calls return at once, and the outcome reaches the handler.
 */
package cn.com.midelia.util;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * HTTP 文件上传
 */
public class HttpRequestUtil {

	/**
	 * Shared by all uploads, so any client settings apply to every call.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * 以 multipart 表单 POST 上传文件（表单字段 "file"），结果交给 handler。
	 * 
	 * @throws FileNotFoundException
	 *             文件不存在
	 */
	public static void upLoad(Context context, File file, String url, AsyncHttpResponseHandler handler)
			throws FileNotFoundException {
		RequestParams params = new RequestParams();
		// put throws FileNotFoundException here, before any request is made.
		params.put("file", file);
		client.post(context, url, params, handler);
	}

	/**
	 * 上传头像图片：与 upLoad 相同，url 为服务器配置的头像上传地址（UploadHead）
	 * 
	 * @throws FileNotFoundException
	 *             文件不存在
	 */
	public static void uploadHead(Context context, File file, String url, AsyncHttpResponseHandler handler)
			throws FileNotFoundException {
		upLoad(context, file, url, handler);
	}
}
