package cn.com.midelia.microblog.util;

import android.content.Context;

import cn.com.midelia.microblog.MicroblogConfig;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.commons.lang.StringUtils;

/**
 * 微博接口的请求。
 * <p>
 * 每个接口都是向微博地址（偏好 _userMicroblogUrl）POST 一个表单：
 * <ul>
 * <li>method：接口名，如 sns-share、sns-get-feed-list-home</li>
 * <li>account：调用方给的账号</li>
 * <li>data：请求对象（sns.vo 下的类）的 JSON，键为字段名，日期为 yyyy-MM-dd HH:mm:ss</li>
 * </ul>
 * 应答为 {"ret":0,"msg":"…","result":…}（ResponseFromBean）。
 * <p>
 * 上传是向上传地址（图片 _userMicroblogUploadPictureUrl，文件 _userMicroblogUploadFileUrl）
 * POST 一个 multipart 表单，字段 file 为文件、account 为当前账号，
 * 应答为 {"success":true,"message":"…","result":{"id":N}}（UploadResponseBean）。
 */
public class MicroblogHttpUtil {

	/** 连接和读取超时（毫秒） */
	private static final int TIMEOUT = 20 * 1000;

	private static AsyncHttpClient client;

	private static synchronized AsyncHttpClient getClient() {
		if (client == null) {
			client = new AsyncHttpClient();
			client.setTimeout(TIMEOUT);
		}
		return client;
	}

	/**
	 * 调用微博接口
	 * 
	 * @param context 上下文
	 * @param method 接口名
	 * @param account 账号
	 * @param vo 请求对象，转成 JSON 放在 data 里
	 * @param handler 应答回调
	 */
	public static void get(Context context, String method, String account, Object vo,
			MicroblogResponseHandler handler) {
		String url = MicroblogConfig.getMicroblogUrl(context);
		if (StringUtils.isBlank(url)) {
			handler.sendFailureMessage(0, null, new byte[0], new IllegalStateException("未获取到微博服务地址"));
			return;
		}
		RequestParams params = new RequestParams();
		params.put("method", method);
		params.put("account", account != null ? account : "");
		params.put("data", vo != null ? MicroblogUtil.toJson(vo) : "{}");
		getClient().post(context, url, params, handler);
	}

	/**
	 * 上传动态的图片或附件
	 * 
	 * @param type 1 图片，2 文件
	 * @throws FileNotFoundException 文件不存在
	 */
	public static void upLoad(Context context, File file, int type, AsyncHttpResponseHandler handler)
			throws FileNotFoundException {
		String url = MicroblogConfig.getUploadUrl(context, type);
		if (StringUtils.isBlank(url)) {
			handler.sendFailureMessage(0, null, new byte[0], new IllegalStateException("未获取到上传地址"));
			return;
		}
		RequestParams params = new RequestParams();
		params.put("file", file);
		params.put("account", MicroblogConfig.getAccount(context));
		getClient().post(context, url, params, handler);
	}
}
