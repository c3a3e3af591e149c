/*
 * Adds no fields; every key it writes or reads comes from BaseProtocol, with defaults set by the
 * constructor.
 */
package cn.com.midelia.im.protocol.friend;

import cn.com.midelia.im.protocol.BaseProtocol;

/**
 * 窗口抖动（100024），发送者在基类的 sendid，只有基类的键。
 */
public class RingProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;

	public RingProtocol() {
		initialize();
	}
}
