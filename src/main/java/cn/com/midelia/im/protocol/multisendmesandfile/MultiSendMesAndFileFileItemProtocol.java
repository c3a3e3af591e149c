/*
 * One attachment entry of a bulk message; the constructor only runs the base initialize and adds
 * no fields of its own.
 */
package cn.com.midelia.im.protocol.multisendmesandfile;

import cn.com.midelia.im.protocol.BaseProtocol;

/**
 * 群发消息的附件项（MultiMesAndFileProtocol.fileList 的元素）。
 * 调用方不读写其中字段，只收发基类的键。
 */
public class MultiSendMesAndFileFileItemProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;

	public MultiSendMesAndFileFileItemProtocol() {
		initialize();
	}
}
