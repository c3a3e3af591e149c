/*
 * Adds no fields, so its JSON holds only what the base class writes and reads.
 */
package cn.com.midelia.im.protocol.group;

import cn.com.midelia.im.protocol.BaseProtocol;

/**
 * 获取我的群列表，协议 1010001，只有基类的键，应答 1010002。
 */
public class GetGroupListProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;

	public GetGroupListProtocol() {
		initialize();
	}
}
