/*
 * Request for filter content that adds no fields of its own beyond BaseProtocol.
 */
package cn.com.midelia.im.protocol.configuration;

import cn.com.midelia.im.protocol.BaseProtocol;

/**
 * 获取过滤内容，协议 32015，只有基类的键，应答 32016。
 */
public class GetFilterContentProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;

	public GetFilterContentProtocol() {
		initialize();
	}
}
