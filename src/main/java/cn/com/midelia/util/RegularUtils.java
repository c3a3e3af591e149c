/*
 * Recognizes message formats: it pulls picture markers out of chat text, detects approval messages
 * by their leading sign, and checks email and mobile-number strings. All methods are stateless and
 * share only the precompiled patterns and the sign constant.
 */
package cn.com.midelia.util;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.com.midelia.bean.RegularMessage;

/**
 * 消息内容的格式识别
 */
public class RegularUtils {

	/**
	 * 图片在消息中的标记："**;*" + 图片MD5 + "#;##"（聊天界面发送图片时按此拼接）
	 */
	private static final Pattern PICTURE_PATTERN = Pattern.compile("\\*\\*;\\*(.+?)#;##");

	/**
	 * 批示（审批）消息以此开头。回复时界面把原批示内容加上 "\:answer:" 和答案发回，
	 * 所以回复同样以此开头。
	 */
	private static final String APPROVE_SIGN = "[批示]";

	/** 邮箱：用户名@域名，域名至少两段 */
	private static final Pattern EMAIL_PATTERN = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/** 手机号：1 开头的11位数字 */
	private static final Pattern PHONE_PATTERN = Pattern.compile("^1\\d{10}$");

	/**
	 * 查找消息中的图片标记。有图片时 is_regular 为 true，md5 依次为各图片的MD5，
	 * message 为去掉图片标记后的文字；没有图片时 message 为原内容。
	 */
	public static RegularMessage testMessagePic(String content) {
		RegularMessage regularMessage = new RegularMessage();
		Vector<String> md5 = new Vector<String>();
		StringBuffer text = new StringBuffer();
		// content must not be null. The lazy group ends each MD5 at the first closing marker, so
		// two adjacent pictures give two entries rather than one span covering both.
		Matcher matcher = PICTURE_PATTERN.matcher(content);
		while (matcher.find()) {
			md5.add(matcher.group(1));
			// appendReplacement copies the text before each marker and drops the marker itself;
			// appendTail then adds what follows the last one. For example, "hi**;*abc#;##there"
			// gives md5 {"abc"} and message "hithere".
			matcher.appendReplacement(text, "");
		}
		matcher.appendTail(text);
		regularMessage.setMd5(md5);
		regularMessage.setIs_regular(md5.size() > 0);
		regularMessage.setMessage(md5.size() > 0 ? text.toString() : content);
		return regularMessage;
	}

	/** 是否为批示消息（批示请求或对批示的回复） */
	public static boolean testFriendApprove(String content) {
		return content != null && content.startsWith(APPROVE_SIGN);
	}

	/** 是否为邮箱格式 */
	public static boolean testEmail(String email) {
		return email != null && EMAIL_PATTERN.matcher(email.trim()).matches();
	}

	/** 是否为手机号码格式 */
	public static boolean testPhone(String phone) {
		return phone != null && PHONE_PATTERN.matcher(phone.trim()).matches();
	}
}
