package cn.com.midelia.bean;

import java.io.Serializable;
import java.util.Vector;

/**
 * 
 * 客户端聊天跟群组聊天的bean
 *
 */
public class ChatEntity implements Serializable {
	/**
	 * Changing this stops earlier serialized instances from deserializing.
	 */
	private static final long serialVersionUID = 8331826946447816407L;
	public int sendId;//消息发出id
	public String sendName;//消息发出人昵称
	public int messageType;//消息type
	public String messageContent;//内容
	public  String sendTime;//显示客户端收到的时间
	public boolean isMySend;//是否是自己发的消息
    public int dataId;//资源的记录对应数据库的id值
	public int dataType;//资源的记录对应数据库的类型
	public String dataName;//资源的记录对应数据库的类型名字
	public String fileName;//文件名，用于下载的文件名
	public int fileSize;//文件的大小
	/**
	 * Nothing here creates the vector, so it stays null until assigned.
	 */
	public Vector<String> pictureMd5;//图的md5数组，在查看图的人转发图片时用
	public boolean isHandle;
	public long databaseId;  //数据库存的Id
	public String myuserName;  //自己用户名   用于点击头像弹框
	public String loginName;  //对方用户名   用于点击头像弹框
	public int myuserSex;  //自己用户性别  1男2女   用于点击头像弹框
	public int otheruserSex;  //对方用户性别	1男2女   用于点击头像弹框
	public String myuserHeadUrl;  //自己用户头像路径   用于点击头像弹框
	public String otheruserHeadUrl;  //对方用户头像路径   用于点击头像弹框
	public int isHide;//  是否隐藏 0 显示当前，1隐藏，显示对方下线提示
	public String fileUrl;  //图片的下载路径
	public int messageState;   //消息状态  0或1发送已成功 2正在等待发送  3等待重新发送  接收消息时无用对与接收到的消息
	public int speechTime;  //语音时间 按秒的格式
	public int isMediaplay;    //     是否播放过语音    1 没有播放过  播放后 0
	public int sex;  //用于头像
}
