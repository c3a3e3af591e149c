/*
 * Adds no fields, so any reply content beyond what BaseProtocol reads is not kept in this object.
 */
package cn.com.midelia.im.protocol.configuration;

import cn.com.midelia.im.protocol.BaseProtocol;

/**
 * 过滤内容应答，协议 32016。客户端不读其中的内容，只有基类的键。
 */
public class GetFilterContentResultProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;

	public GetFilterContentResultProtocol() {
		initialize();
	}
}
