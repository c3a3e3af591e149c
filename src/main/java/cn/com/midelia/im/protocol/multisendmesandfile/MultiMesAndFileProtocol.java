/*
 * Extends the friend message protocol with a message id, an array of file items and a sign flag.
 * toJson and fromJson add the keys "mesid", "issign" and "filelist" on top of what MessageProtocol
 * handles. getFileListJson and setFileListJson convert just the file array to and from a JSON
 * string, so it can be carried as one text value. initialize sets the file array to an empty
 * array, and setFileListJson never leaves it null.
 */
package cn.com.midelia.im.protocol.multisendmesandfile;

import cn.com.midelia.im.protocol.friend.MessageProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiMesAndFileProtocol extends MessageProtocol {

	private static final long serialVersionUID = -5537372647824564240L;
	private long mesId;//群发消息的消息的ID
	private MultiSendMesAndFileFileItemProtocol[] fileList;//文件列表
	private boolean isSign;//文件是否需要签收
	
	
	public long getMesId() {
		return mesId;
	}

	public void setMesId(long mesId) {
		this.mesId = mesId;
	}

	@Override
	public int getSendID() {
		return sendID;
	}

	@Override
	public void setSendID(int sendID) {
		this.sendID = sendID;
	}

	public MultiSendMesAndFileFileItemProtocol[] getFileList() {
		return fileList;
	}

	public void setFileList(MultiSendMesAndFileFileItemProtocol[] fileList) {
		this.fileList = fileList;
	}

	public boolean isSign() {
		return isSign;
	}

	public void setSign(boolean isSign) {
		this.isSign = isSign;
	}

	@Override
	public void initialize() {
		super.initialize();
		this.mesId=0;
		// An empty array rather than null lets toJson and getFileListJson loop over fileList
		// without a null check, producing [].
		this.fileList=new MultiSendMesAndFileFileItemProtocol[0];
		this.isSign=false;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json=super.toJson();
		try {
			json.put("mesid", this.mesId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json.put("issign", this.isSign);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// filelist is written even with no files, as an empty array.
		JSONArray attachJSONArray=new JSONArray();
		for(int i=0;i<this.fileList.length;i++){
			attachJSONArray.put(this.fileList[i].toJson());
		}
		try {
			json.put("filelist", attachJSONArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public void fromJson(JSONObject json) {
		if (json == null) {
			initialize();
		} else {
			super.fromJson(json);
			try {
				this.mesId=json.getLong("mesid");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				this.isSign=json.getBoolean("issign");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				// A missing filelist key throws before the array is replaced, so fileList keeps
				// its previous value. Otherwise the array is sized to the JSON length, so three
				// entries give a length-3 array.
				JSONArray attachJSONArray=json.getJSONArray("filelist");
				this.fileList=new MultiSendMesAndFileFileItemProtocol[attachJSONArray.length()];
				for(int i=0;i<attachJSONArray.length();i++){
					this.fileList[i]=new MultiSendMesAndFileFileItemProtocol();
					this.fileList[i].fromJson(attachJSONArray.getJSONObject(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getFileListJson(){
		JSONArray attachJSONArray=new JSONArray();
		for(int i=0;i<this.fileList.length;i++){
			attachJSONArray.put(this.fileList[i].toJson());
		}
		return attachJSONArray.toString();
	}
	
	/**
	 * Null input, empty input and text that fails to parse all leave an empty array.
	 */
	public void setFileListJson(String json){
		if(json!=null && !json.equals("")){
			try {
				JSONArray attachJSONArray=new JSONArray(json);
				this.fileList=new MultiSendMesAndFileFileItemProtocol[attachJSONArray.length()];
				for(int i=0;i<attachJSONArray.length();i++){
					this.fileList[i]=new MultiSendMesAndFileFileItemProtocol();
					this.fileList[i].fromJson(attachJSONArray.getJSONObject(i));
				}
			} catch (JSONException e) {
				this.fileList=new MultiSendMesAndFileFileItemProtocol[0];
				e.printStackTrace();
			}
		}
		else{
			this.fileList=new MultiSendMesAndFileFileItemProtocol[0];
		}
	}
}
