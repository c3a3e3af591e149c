/*
 * Adds no fields, so the request consists only of what BaseProtocol holds and writes.
 */
package cn.com.midelia.im.protocol.corp;

import cn.com.midelia.im.protocol.BaseProtocol;

/**
 * 获取企业员工状态，协议 400005，只有基类的键，应答 400003。
 */
public class GetCorpUserStatesProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;

	public GetCorpUserStatesProtocol() {
		initialize();
	}
}
