/*
 * Request with no fields of its own; everything it sends comes from BaseProtocol's toJson.
 */
package cn.com.midelia.im.protocol.corp;

import cn.com.midelia.im.protocol.BaseProtocol;

/**
 * 获取企业部门和用户列表，协议 400001，只有基类的键，应答 400002。
 */
public class GetCorpBranchAndUserProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;

	public GetCorpBranchAndUserProtocol() {
		initialize();
	}
}
