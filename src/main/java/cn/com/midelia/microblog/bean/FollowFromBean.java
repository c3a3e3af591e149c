package cn.com.midelia.microblog.bean;

/**
 * 关注相关接口的应答：加关注/取消关注时 result 是结果码（"0" 为成功），
 * 关注列表时 result 是一页用户（AndroidPagination&lt;UserDTO&gt;）。
 */
public class FollowFromBean {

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
