/*
 * Declares no fields; the constructor only applies the inherited initialize() defaults.
 */
package cn.com.midelia.im.protocol.user;

import cn.com.midelia.im.protocol.BaseProtocol;

/**
 * 获取个人信息（20020），只有基类的键。
 */
public class GetMeInfoProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;

	public GetMeInfoProtocol() {
		initialize();
	}
}
