/*
 * Turns protocol text fields into Base64 of their UTF-8 bytes without line breaks, and back. Both
 * public encoders share one private helper, so login passwords and message contents are encoded
 * the same way. ProtocolDec1 reverses that encoding.
 */
package cn.com.midelia.im;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * 协议字段的编码：登录口令（Focu_Enc）与加密消息的内容（ProtocolEnc1 / ProtocolDec1）。
 * 编码为 UTF-8 字节的 Base64（不换行），服务器以同样方式还原。
 */
public class FocuEncrypt {

	private static final String CHARSET = "UTF-8";

	/**
	 * 登录口令编码
	 */
	public static String Focu_Enc(String text) {
		return encode(text);
	}

	/**
	 * 消息内容编码（开启消息加密时发送前调用）
	 */
	public static String ProtocolEnc1(String text) {
		return encode(text);
	}

	/**
	 * 消息内容解码，ProtocolEnc1 的逆运算
	 * 
	 * @throws Exception
	 *             不是有效的编码文本
	 */
	public static String ProtocolDec1(String text) throws Exception {
		return new String(Base64.decode(text, Base64.NO_WRAP), CHARSET);
	}

	/**
	 * A null text throws NullPointerException at getBytes.
	 */
	private static String encode(String text) {
		try {
			return Base64.encodeToString(text.getBytes(CHARSET), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 总是可用
			throw new IllegalStateException(e);
		}
	}
}
