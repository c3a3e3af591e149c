/*
 * A read-only holder for the upload reply and its nested result. result stays null when the reply
 * lacks it, so check isSuccess and null before calling getResult().getId().
 */
package cn.com.midelia.microblog.bean;

/**
 * 图片/文件上传的应答：{"success":true,"message":"…","result":{"id":17}}，
 * id 在发动态时放进 fileIds。
 */
public class UploadResponseBean {

	private boolean success;
	private String message;
	private UploadResult result;

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public UploadResult getResult() {
		return result;
	}

	/** 上传后服务器给的文件 */
	public static class UploadResult {
		private int id;

		public int getId() {
			return id;
		}
	}
}
