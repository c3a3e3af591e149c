/*
 * Carries the response to a group-list request: a nested result status plus two arrays of group
 * objects, each converted through the element type's own toJson and fromJson. toJson writes the
 * result under "resultprotocol" and the arrays under "groupversionlist" and
 * "syscustomerservicegrouplist", and fromJson reads them back, replacing each array wholesale.
 * initialize and fromJson(null) reset the result in place and set both arrays to length zero.
 */
package cn.com.midelia.im.protocol.group;

import cn.com.midelia.im.protocol.BaseProtocol;
import cn.com.midelia.im.protocol.ResultProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGroupListResultProtocol extends BaseProtocol {
	/**
	 * Created on demand by getResultProtocol, which therefore never returns null.
	 */
	private ResultProtocol resultProtocol;
	private GroupVersionProtocol[] groupVersionList;
	private SysCustomerServiceGroupProtocol[] sysCustomerServiceGroupList;

	public ResultProtocol getResultProtocol() {
		if (null == resultProtocol) {
			resultProtocol = new ResultProtocol();
		}
		return resultProtocol;
	}

	public void setResultProtocol(ResultProtocol resultProtocol) {
		this.resultProtocol = resultProtocol;
	}

	public GroupVersionProtocol[] getGroupVersionList() {
		return groupVersionList;
	}

	public void setGroupVersionList(GroupVersionProtocol[] groupVersionList) {
		this.groupVersionList = groupVersionList;
	}
	
	public SysCustomerServiceGroupProtocol[] getSysCustomerServiceGroupList() {
		return sysCustomerServiceGroupList;
	}

	public void setSysCustomerServiceGroupList(
			SysCustomerServiceGroupProtocol[] sysCustomerServiceGroupList) {
		this.sysCustomerServiceGroupList = sysCustomerServiceGroupList;
	}

	public GetGroupListResultProtocol() {
		initialize();
	}

	public void initialize() {
		super.initialize();
		// Reset in place rather than replaced, so a reference obtained earlier from the getter
		// stays tied to this object.
		if (null == resultProtocol) {
			resultProtocol = new ResultProtocol();
		} else {
			resultProtocol.initialize();
		}
		groupVersionList = new GroupVersionProtocol[0];
		sysCustomerServiceGroupList = new SysCustomerServiceGroupProtocol[0];
	}

	public JSONObject toJson() {
		JSONObject json = super.toJson();
		int i;
		try {
			json.put("resultprotocol", getResultProtocol().toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONArray ja = new JSONArray();
		for (i = 0; i < groupVersionList.length; i++) {
			// Null entries are skipped, so the JSON array can be shorter than the field: three
			// entries with the middle one null serialize as two objects.
			if(null != groupVersionList[i])
			ja.put(groupVersionList[i].toJson());
		}
		try {
			json.put("groupversionlist", ja);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONArray js = new JSONArray();
		for (i = 0; i < sysCustomerServiceGroupList.length; i++) {
			if(null != sysCustomerServiceGroupList[i])
				js.put(sysCustomerServiceGroupList[i].toJson());
		}
		try {
			json.put("syscustomerservicegrouplist", js);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public void fromJson(JSONObject json) {
		if (null == json) {
			initialize();
		} else {
			int i;
			super.fromJson(json);
			try {
				// The receiver getResultProtocol() is evaluated before getJSONObject can throw, so
				// the field is non-null in the catch below, where a missing or malformed result is
				// reset to defaults.
				getResultProtocol().fromJson(json.getJSONObject("resultprotocol"));
			} catch (JSONException e) {
				resultProtocol.initialize();
				e.printStackTrace();
			}
			JSONArray ja = null;
			try {
				ja = json.getJSONArray("groupversionlist");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (null != ja) {
				groupVersionList = new GroupVersionProtocol[ja.length()];
				for (i = 0; i < ja.length(); i++) {
					// Each slot gets a fresh object before parsing, so an element that is not a
					// JSON object stays a default entry instead of null, and the array length
					// always matches the JSON array's.
					groupVersionList[i] = new GroupVersionProtocol();
					try {
						groupVersionList[i].fromJson(ja.getJSONObject(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				groupVersionList = new GroupVersionProtocol[0];
			}
			JSONArray ja1 = null;
			try {
				ja1 = json.getJSONArray("syscustomerservicegrouplist");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (null != ja1) {
				sysCustomerServiceGroupList = new SysCustomerServiceGroupProtocol[ja1.length()];
				for (i = 0; i < ja1.length(); i++) {
					sysCustomerServiceGroupList[i] = new SysCustomerServiceGroupProtocol();
					try {
						sysCustomerServiceGroupList[i].fromJson(ja1.getJSONObject(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				sysCustomerServiceGroupList = new SysCustomerServiceGroupProtocol[0];
			}
		}
	}
}
