/*
 * Serializable record of one group: its ID, name, announcement and introduction, whether joining
 * needs validation, the creating user, its type, parent type and level, its version and its group
 * number. All eleven fields are public; the constructor takes them in declaration order, and
 * toString prints each one.
 */
package cn.com.midelia.bean;

import java.io.Serializable;

public class GroupEntity implements Serializable {
		private static final long serialVersionUID = 1L;
		public int group_id;                 //群id
		public String group_name;            //群名字
		public String group_announcement;    //群公告
		public String group_introduction;    //简介
		public int group_validate;           //如果0 那么要验证，  否则不需要验证就可以加群
		public int group_createuserid;       //创建群的用户id
		public int group_type;               //群类型
		public int group_parenttype;         //-1 栗米群(普通群)   1 系统群  0 父类群
		public int group_level;              //类型，父类这个值就是0，二级就是1了
		public int group_version;            //版本号
		/**
		 * Kept as a String, unlike the numeric group_id.
		 */
		public String group_number;          //栗米group_number类似群号     
		
		public GroupEntity() {
			super();
		} 
		
		public GroupEntity(int group_id, String group_name,
				String group_announcement, String group_introduction,
				int group_validate, int group_createuserid, int group_type,
				int group_parenttype, int group_level, int group_version,
				String group_number) {
			super();
			this.group_id = group_id;
			this.group_name = group_name;
			this.group_announcement = group_announcement;
			this.group_introduction = group_introduction;
			this.group_validate = group_validate;
			this.group_createuserid = group_createuserid;
			this.group_type = group_type;
			this.group_parenttype = group_parenttype;
			this.group_level = group_level;
			this.group_version = group_version;
			this.group_number = group_number;
		}

		@Override
		public String toString() {
			return "GroupEntity [group_id=" + group_id + ", group_name="
					+ group_name + ", group_announcement=" + group_announcement
					+ ", group_introduction=" + group_introduction
					+ ", group_validate=" + group_validate
					+ ", group_createuserid=" + group_createuserid
					+ ", group_type=" + group_type + ", group_parenttype="
					+ group_parenttype + ", group_level=" + group_level
					+ ", group_version=" + group_version + ", group_number="
					+ group_number + "]";
		}
	   
}
