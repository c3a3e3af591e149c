/*
 * A plain mutable holder with a getter and setter per field. A new instance has id 0, a null head
 * address and show false, so the hint stays off until show is set.
 */
package cn.com.midelia.microblog.bean;

/**
 * 主界面“新动态”提示：最新一条动态的 id 和发布人头像，以 JSON 存在偏好 headBean 里。
 */
public class HeadBean {

	/** 最新动态的 id */
	private int dynamicId;
	/** 发布人头像地址 */
	private String headUrl;
	/** 是否显示新动态提示 */
	private boolean show;

	public int getDynamicId() {
		return dynamicId;
	}

	public void setDynamicId(int dynamicId) {
		this.dynamicId = dynamicId;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}
}
