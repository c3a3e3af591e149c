/*
 * Serializable row of the recent-contacts list, holding the contact id and type, nickname, sex,
 * last message, a display date, a member count and a timestamp. The no-argument constructor leaves
 * the strings null and the numbers zero.
 */
package cn.com.midelia.bean;

import java.io.Serializable;

/**
 * 
 * 近期联系表
 *
 */
public class RecentlyEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public int recently_id;//联系人id
	/**
	 * 1 marks a person and 2 a group, matching the type values the search adapter switches on.
	 */
	public int recently_type;// 1人2群
	public String recently_nickname;
	public int recently_sex;//性别
	public String recently_msgcontent;
	public String recently_date;// 显示时间 年月日
	public int recently_size;// 人数
	/**
	 * Numeric time kept beside the display date string, so a sort need not parse that date.
	 */
	public long timelong;  //时间戳
	public RecentlyEntity(){
		
	}
	/**
	 * The member count comes before the timestamp in the argument list.
	 */
	public RecentlyEntity(int recently_id, int recently_type,
			String recently_nickname, int recently_sex,
			String recently_msgcontent, String recently_date,int recently_size,long timelong) {
		this.recently_id = recently_id;
		this.recently_type = recently_type;
		this.recently_nickname = recently_nickname;
		this.recently_sex = recently_sex;
		this.recently_msgcontent = recently_msgcontent;
		this.recently_date = recently_date;
		this.recently_size = recently_size;
		this.timelong=timelong;
	}
	@Override
	public String toString() {
		return "RecentlyEntity [recently_id=" + recently_id
				+ ", recently_type=" + recently_type + ", recently_nickname="
				+ recently_nickname + ", recently_sex=" + recently_sex
				+ ", recently_msgcontent=" + recently_msgcontent
				+ ", recently_date=" + recently_date + ", recently_size="
				+ recently_size + ", timelong=" + timelong + "]";
	}
	
}
