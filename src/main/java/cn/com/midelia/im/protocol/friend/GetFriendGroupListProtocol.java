/*
 * Adds no state: its JSON form and defaults are exactly BaseProtocol's, set up by the
 * constructor's initialize call.
 */
package cn.com.midelia.im.protocol.friend;

import cn.com.midelia.im.protocol.BaseProtocol;

/**
 * 获取好友分组（100100），只有基类的键。
 */
public class GetFriendGroupListProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;

	public GetFriendGroupListProtocol() {
		initialize();
	}
}
