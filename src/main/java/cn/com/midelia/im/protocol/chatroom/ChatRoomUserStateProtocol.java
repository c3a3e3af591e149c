/*
 * Adds nothing to the base protocol, so only sendid, receid and version go in and out.
 */
package cn.com.midelia.im.protocol.chatroom;

import cn.com.midelia.im.protocol.BaseProtocol;

/**
 * 聊天室用户状态（ChatRoomUserStatesProtocol 的元素）。
 * 调用方不读写其中字段，只收发基类的键。
 */
public class ChatRoomUserStateProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;

	public ChatRoomUserStateProtocol() {
		initialize();
	}
}
