/*
 * Requests the system configuration; the constructor only calls the base initialize and adds no
 * keys of its own.
 */
package cn.com.midelia.im.protocol.configuration;

import cn.com.midelia.im.protocol.BaseProtocol;

/**
 * 获取系统配置，协议 30003，只有基类的键，应答 30004。
 */
public class GetConfigurationProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;

	public GetConfigurationProtocol() {
		initialize();
	}
}
