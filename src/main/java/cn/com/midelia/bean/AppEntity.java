/*
 * Serializable record describing one application entry: its ID, name, type, icon and target paths,
 * how it is authenticated, an attached JSON string and whether it is collected. All fields are
 * public and are set either directly or through the full constructor; toString lists every one of
 * them.
 */
package cn.com.midelia.bean;

import java.io.Serializable;

public class AppEntity implements Serializable {
  	/**
  	 * Keep this value unchanged unless the serialized form is meant to stop matching instances
  	 * stored earlier.
  	 */
  	private static final long serialVersionUID = 8799878484608468645L;
  	public int appId; //应用id
  	public String appName; //应用名称
  	public int appType; //1、图文应用。2、营运类应用。3、集合应用。
  	public String appIconUrl; //应用图标  相对路径
  	public String appUrl; //跳转应用地址,点击直接进行非第三方应用
  	public int signmethod;//认证方式，1、免认证。2、只需认证一次。3、每次都要认证。
  	public String attachedString; //附件(Json字符串),如果是要签名认证的应用，应用要把key,secret传过来写到json字符串中
  	public boolean isCollect;
  	
  	public AppEntity() {
  		super();
  	}

  	public AppEntity(int appId, String appName, int appType,
  			String appIconUrl, String appUrl, int signmethod, String attachedString, boolean isCollect) {
  		super();
  		this.appId = appId;
  		this.appName = appName;
  		this.appType = appType;
  		this.appIconUrl = appIconUrl;
  		this.appUrl = appUrl;
  		this.signmethod = signmethod;
  		this.attachedString = attachedString;
  		this.isCollect = isCollect;
  	}

  	@Override
  	public String toString() {
  		return "AppEntity [appId=" + appId + ", appName=" + appName
  				+ ", appType=" + appType + ", appIconUrl=" + appIconUrl
  				+ ", appUrl=" + appUrl + ", signmethod=" + signmethod
  				+ ", attachedString=" + attachedString + ", isCollect="
  				+ isCollect + "]";
  	}
}
