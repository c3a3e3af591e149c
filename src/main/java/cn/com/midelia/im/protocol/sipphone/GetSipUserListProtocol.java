/*
 * Declares no fields; serialization, parsing and resetting all come from the inherited base-class
 * methods.
 */
package cn.com.midelia.im.protocol.sipphone;

import cn.com.midelia.im.protocol.BaseProtocol;

/**
 * 获取 SIP 坐席列表，协议 830001，只有基类的键，应答 830002。
 */
public class GetSipUserListProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;

	public GetSipUserListProtocol() {
		initialize();
	}
}
