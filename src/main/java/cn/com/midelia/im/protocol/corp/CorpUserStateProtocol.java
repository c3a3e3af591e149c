/*
 * Employee state entry whose keys and parsing all come from UserStateProtocol; this class adds
 * only its own type.
 */
package cn.com.midelia.im.protocol.corp;

import cn.com.midelia.im.protocol.user.UserStateProtocol;

/**
 * 企业员工状态，协议 400004 的推送，也是 CorpUserStateListProtocol 的元素。
 * 键与 UserStateProtocol 相同："id"，"userstate"，"clientsoftinfo"。
 */
public class CorpUserStateProtocol extends UserStateProtocol {

	private static final long serialVersionUID = 1L;

	public CorpUserStateProtocol() {
		initialize();
	}
}
