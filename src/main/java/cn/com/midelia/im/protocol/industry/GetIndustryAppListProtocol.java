/*
 * Request with no fields of its own; the constructor only resets the inherited state through
 * initialize.
 */
package cn.com.midelia.im.protocol.industry;

import cn.com.midelia.im.protocol.BaseProtocol;

/**
 * 获取行业应用列表，协议 810001，只有基类的键，应答 810002。
 */
public class GetIndustryAppListProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;

	public GetIndustryAppListProtocol() {
		initialize();
	}
}
