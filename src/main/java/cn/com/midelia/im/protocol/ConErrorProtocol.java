package cn.com.midelia.im.protocol;

/**
 * 应答错误号（resultprotocol 的 errorid 及本地错误号）对应的提示文字。
 * ManageConfig 用它提示登录失败（广播 errormessage）和各项操作失败（toast）。
 */
public class ConErrorProtocol {

	/** 下载失败（DownLoadVersionService 多次重试后） */
	public static final int ERROR_DOWNLOAD = -1;
	/** 成功 */
	public static final int ERROR_NONE = 0;
	/** 用户名或密码错误 */
	public static final int ERROR_PASSWORD = 2;
	/** 客户端版本过低 */
	public static final int ERROR_VERSION = 6;

	/**
	 * @param errorID 错误号
	 * @return 给用户看的提示；未列出的错误号返回带错误号的通用提示
	 */
	public static String getError(int errorID) {
		switch (errorID) {
		case ERROR_DOWNLOAD:
			return "下载失败，请稍后重试";
		case ERROR_NONE:
			return "操作成功";
		case ERROR_PASSWORD:
			return "用户名或密码错误";
		case ERROR_VERSION:
			return "客户端版本过低，请升级到新版本";
		default:
			return "操作失败，错误号：" + errorID;
		}
	}
}
