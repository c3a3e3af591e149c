package cn.com.midelia.im.protocol;

/**
 * 消息字体，放在 MessageProtocol 的 "font" 键下。
 * 客户端不读写其中任何字体属性，只收发基类的键。
 */
public class FontProtocol extends BaseProtocol {

	private static final long serialVersionUID = 1L;

	public FontProtocol() {
		initialize();
	}
}
