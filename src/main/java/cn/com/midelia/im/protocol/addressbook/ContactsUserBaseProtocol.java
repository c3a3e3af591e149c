/*
 * Adds nothing to the base protocol, so it is read and written only as sendid, receid and version.
 */
package cn.com.midelia.im.protocol.addressbook;

import cn.com.midelia.im.protocol.BaseProtocol;

/**
 * 通讯录用户（GetContactsUserListResultprotocol 的元素）。
 * 调用方不读写其中字段，只收发基类的键。
 */
public class ContactsUserBaseProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;

	public ContactsUserBaseProtocol() {
		initialize();
	}
}
