/*
 * A read-only holder filled from the reply. A missing primitive key leaves it false, which reads
 * as no change.
 */
package cn.com.midelia.microblog.bean;

/**
 * 赞/取消赞的应答。primitive 为 true 表示服务器确实改变了赞的状态。
 */
public class LikeFromBean {

	private int ret;
	private String msg;
	private boolean primitive;

	public int getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}

	public boolean isPrimitive() {
		return primitive;
	}
}
