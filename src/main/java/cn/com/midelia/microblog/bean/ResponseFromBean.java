package cn.com.midelia.microblog.bean;

/**
 * 微博接口的统一应答：{"ret":0,"msg":"…","result":…}。
 * ret 为 0 表示成功，否则 msg 是给用户看的原因；result 再用 MicroblogUtil.fromBean/fromList 转成具体对象。
 */
public class ResponseFromBean {

	private int ret;
	private String msg;
	private Object result;

	public int getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}

	public Object getResult() {
		return result;
	}
}
