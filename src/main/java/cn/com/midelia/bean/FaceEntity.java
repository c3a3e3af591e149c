package cn.com.midelia.bean;

/**
 * 
 * 表情页中的一项；faceId 为 0 的是补位空白，删除键的 faceId 为删除图标
 *
 */
public class FaceEntity {
	public int faceId;           // 表情图片资源id
	public String faceName;      // 资源文件名（不含扩展名）
	public String faceDescribe;  // 表情代码，如 "/wx"
}
