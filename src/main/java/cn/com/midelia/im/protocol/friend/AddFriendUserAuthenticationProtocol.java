package cn.com.midelia.im.protocol.friend;

import cn.com.midelia.im.protocol.BaseProtocol;

/**
 * 添加好友的验证（10009）。调用方不设任何字段，只有基类的键。
 */
public class AddFriendUserAuthenticationProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;

	public AddFriendUserAuthenticationProtocol() {
		initialize();
	}
}
