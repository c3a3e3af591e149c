/*
 * A request that adds no fields, so its JSON form is whatever BaseProtocol's toJson produces.
 */
package cn.com.midelia.im.protocol.circle;

import cn.com.midelia.im.protocol.BaseProtocol;

/**
 * 获取圈子版本列表，协议 410000，只有基类的键，应答 410001。
 */
public class GetCircleVersionProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;

	public GetCircleVersionProtocol() {
		initialize();
	}
}
