/*
 * Filled by MicroblogUtil.getSpanIndex. start and end are offsets into the rewritten text, not
 * into the raw content.
 */
package cn.com.midelia.microblog.bean;

/**
 * 正文里一处 @提到：账号和它在显示文字里的起止位置（end 不含）。
 */
public class IndexBean {

	public String account;
	public int start;
	public int end;

	public IndexBean(String account, int start, int end) {
		this.account = account;
		this.start = start;
		this.end = end;
	}
}
