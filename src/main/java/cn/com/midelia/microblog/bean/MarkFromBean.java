/*
 * The fields have only getters, so the object is filled reflectively from the reply. Without a
 * primitive key, it reads as unchanged.
 */
package cn.com.midelia.microblog.bean;

/**
 * 收藏/取消收藏的应答。primitive 为 true 表示服务器确实改变了收藏状态。
 */
public class MarkFromBean {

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
