/*
 * The constructor resets inherited state through initialize; the class adds nothing else to the
 * base protocol.
 */
package cn.com.midelia.im.protocol.login;

import cn.com.midelia.im.protocol.BaseProtocol;

/**
 * 退出登录（3），只有基类的键。
 */
public class QuitProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;

	public QuitProtocol() {
		initialize();
	}
}
