/*
 * Has no state of its own, so its JSON and defaults are just BaseProtocol's, applied by the
 * constructor's initialize call.
 */
package cn.com.midelia.im.protocol.friend;

import cn.com.midelia.im.protocol.BaseProtocol;

/**
 * 获取好友列表（10001），只有基类的键。
 */
public class GetFriendUserListProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;

	public GetFriendUserListProtocol() {
		initialize();
	}
}
