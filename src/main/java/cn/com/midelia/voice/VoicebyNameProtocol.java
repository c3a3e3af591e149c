/*
 * Holds one name-search request or contact entry and converts it to and from JSON on top of the
 * base protocol fields. The searched name lives in voicename but travels under the JSON key
 * "keywords". Only voicename, sex, type, id and displayname are written by toJson and read by
 * fromJson; the other fields are reachable only through their getters and setters. The constructor
 * runs initialize, so a fresh object starts with an empty name and -1 for sex, type and id.
 */
package cn.com.midelia.voice;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

public class VoicebyNameProtocol extends BaseProtocol{
	private String voicename;	//所搜的姓名
	private int sex;			//性别
	private int type;			//联系人列表的分组类型
	private int id;				//ID
	private String displayname;	//显示名称
	private String loginname;	//登陆名称
	private String email;			// 邮件
	private String loginnumber;	//号码 
	private String mobile;			//手机号码
	private String tel;			//传真
	private String extended;		//扩展字段
	private String watchword;	//个性签名
	private String headfilename;//存储路径
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getHeadfilename() {
		return headfilename;
	}
	public void setHeadfilename(String headfilename) {
		this.headfilename = headfilename;
	}
	public String getWatchword() {
		return watchword;
	}
	public void setWatchword(String watchword) {
		this.watchword = watchword;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getExtended() {
		return extended;
	}
	public void setExtended(String extended) {
		this.extended = extended;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getLoginname() {
		return loginname;
	}
	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getLoginnumber() {
		return loginnumber;
	}
	public void setLoginnumber(String loginnumber) {
		this.loginnumber = loginnumber;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getDisplayname() {
		return displayname;
	}
	public void setDisplayname(String displayname) {
		this.displayname = displayname;
	}
	public String getVoicename() {
		return voicename;
	}
	public void setVoicename(String voicename) {
		this.voicename = voicename;
	}
	
	public VoicebyNameProtocol(){
		this.initialize();
	}
	
	/**
	 * Calls super first so the base fields are reset along with the four fields set here;
	 * displayname is not touched.
	 */
	@Override
	public void initialize() {
		super.initialize();
		this.voicename = "";
		this.sex = -1;
		this.type = -1;
		this.id = -1;
	}
	
	@Override
	public JSONObject toJson() {
		// A JSONException while adding fields is only printed, so the caller still gets the base
		// object with whatever keys were put before the failure. With org.json, putting a null
		// displayname removes that key rather than storing a null.
		JSONObject json = super.toJson();
		try {
			json.put("keywords", this.voicename);
			json.put("sex", this.sex);
			json.put("type", this.type);
			json.put("id", this.id);
			json.put("displayname", this.displayname);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	@Override
	public void fromJson(JSONObject json) {
		// A null input resets the object instead of failing.
		if(json == null){
			this.initialize();
		}else{
			super.fromJson(json);
			try {
				// A key that is absent leaves that field at its current value, so partial JSON
				// updates only the fields it carries.
				if(json.has("sex")){
					this.sex = json.getInt("sex");
				}
				if(json.has("type")){
					this.type = json.getInt("type");
				}
				if(json.has("id")){
					this.id = json.getInt("id");
				}
				if(json.has("displayname")){
					this.displayname = json.getString("displayname");
				}
				if(json.has("keywords")){
					this.voicename = json.getString("keywords");
				}
			} catch (JSONException e) {
				// A wrongly typed value resets all five fields, including any already read from
				// this same object before the failure.
				e.printStackTrace();
				this.sex = -1;
				this.type = -1;
				this.id = -1;
				this.displayname = "";
				this.voicename = "";
			}
		}
	}
}
