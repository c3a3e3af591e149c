/*
 * Adds no fields of its own; the constructor only applies the inherited initialize().
 */
package cn.com.midelia.im.protocol.p2p.video;

import cn.com.midelia.im.protocol.BaseProtocol;

/**
 * 结束视频通话（900007），只有基类的键。
 */
public class StopVideoProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;

	public StopVideoProtocol() {
		initialize();
	}
}
