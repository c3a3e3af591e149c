/*
 * One class covers both departments and people in the organization table, told apart by corp_type.
 * Department rows carry the total and online counts, while person rows carry contact details,
 * status, signature and the VoIP account. All fields are public and mutable. The class is
 * Serializable, so instances can be written whole, for example into an Intent extra.
 */
package cn.com.midelia.bean;

import java.io.Serializable;

/**
 * 
 * 组织架构表 corp_list 的一行：部门（corp_type 0）或人员（corp_type 3）
 *
 */
public class CorpEntity implements Serializable {
	/**
	 * With the UID fixed, serialization does not derive one from the class shape. Changing this
	 * value makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 1L;
	public int corp_id;             // 部门id或人员id
	public String corp_name;        // 部门名称；人员为登录名
	public String corp_nickname;    // 人员真实姓名
	public String corp_phone;       // 手机
	public String corp_tel;         // 电话
	public String corp_emile;       // 邮箱
	public int corp_sex;            // 性别
	public int corp_status;         // 状态 0、3 为离线
	public int corp_type;           // 0部门 3人员
	public String corp_voipname;    // VoIP账号
	public int corp_allcount;       // 部门总人数
	public int corp_olinecount;     // 部门在线人数
	public long corp_position;      // 显示位置
	public int corp_breanchid;      // 上级部门id
	public String corp_signature;   // 个性签名
	public int client_type;         // 客户端类型

	public CorpEntity() {
		super();
	}

	@Override
	public String toString() {
		return "CorpEntity [corp_id=" + corp_id + ", corp_name=" + corp_name
				+ ", corp_nickname=" + corp_nickname + ", corp_phone="
				+ corp_phone + ", corp_tel=" + corp_tel + ", corp_emile="
				+ corp_emile + ", corp_sex=" + corp_sex + ", corp_status="
				+ corp_status + ", corp_type=" + corp_type
				+ ", corp_voipname=" + corp_voipname + ", corp_allcount="
				+ corp_allcount + ", corp_olinecount=" + corp_olinecount
				+ ", corp_position=" + corp_position + ", corp_breanchid="
				+ corp_breanchid + ", corp_signature=" + corp_signature
				+ ", client_type=" + client_type + "]";
	}
}
