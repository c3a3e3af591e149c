/*
 * Defines no fields of its own, so it serializes and parses only the base-class keys.
 */
package cn.com.midelia.im.protocol.group;

import cn.com.midelia.im.protocol.BaseProtocol;

/**
 * 群消息状态，协议 861012。没有调用方设置内容，只有基类的键。
 */
public class GroupMessageStateProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;

	public GroupMessageStateProtocol() {
		initialize();
	}
}
