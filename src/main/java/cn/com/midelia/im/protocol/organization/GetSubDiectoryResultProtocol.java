/*
 * Holds the result of a sub-directory lookup and converts it to and from a JSON object: a command
 * ID, a parent ID, the branches and users found, and an optional list of parent branches. Each
 * list element is itself a protocol object whose own toJson and fromJson do the per-element work,
 * so this class only wraps them in JSON arrays. initialize, called by the constructor, sets both
 * IDs to -1, the two main lists to empty arrays and the parent-branch list to null.
 */
package cn.com.midelia.im.protocol.organization;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSubDiectoryResultProtocol extends BaseProtocol {
	private int commandID;
	private OrganizationBranchProtocol[] organizationBranchList;
	private OrganizationUserProtocol[] organizationUserList;
	private int parent;
	private OrganizationBranchProtocol[] parentBranchList;

	public GetSubDiectoryResultProtocol() {
		this.initialize();
	}

	public int getCommandID() {
		return commandID;
	}

	public void setCommandID(int commandID) {
		this.commandID = commandID;
	}

	public int getParent() {
		return parent;
	}

	public void setParent(int parent) {
		this.parent = parent;
	}

	public OrganizationBranchProtocol[] getOrganizationBranchList() {
		return organizationBranchList;
	}

	public void setOrganizationBranchList(
			OrganizationBranchProtocol[] organizationBranchList) {
		this.organizationBranchList = organizationBranchList;
	}

	public OrganizationUserProtocol[] getOrganizationUserList() {
		return organizationUserList;
	}

	public void setOrganizationUserList(
			OrganizationUserProtocol[] organizationUserList) {
		this.organizationUserList = organizationUserList;
	}

	public OrganizationBranchProtocol[] getParentBranchList() {
		return parentBranchList;
	}

	public void setParentBranchList(
			OrganizationBranchProtocol[] parentBranchList) {
		this.parentBranchList = parentBranchList;
	}

	public void initialize() {
		super.initialize();
		this.organizationBranchList = new OrganizationBranchProtocol[0];
		this.organizationUserList = new OrganizationUserProtocol[0];
		this.parentBranchList = null;
		this.commandID = -1;
		this.parent = -1;
	}

	public JSONObject toJson() {
		JSONObject objectJson = super.toJson();

		try {
			objectJson.put("commandid", this.commandID);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		try {
			objectJson.put("parent", this.parent);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		JSONArray jsonOrganizationBranchList = new JSONArray();
		// The array must be non-null with non-null elements, since each element's toJson is
		// called. initialize supplies an empty array, which yields an empty JSON array.
		for (int i = 0; i < organizationBranchList.length; i++) {
			jsonOrganizationBranchList.put(organizationBranchList[i].toJson());
		}
		try {
			objectJson.put("organizationbranchlist", jsonOrganizationBranchList);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JSONArray jsonOrganizationUserList = new JSONArray();
		for (int i = 0; i < organizationUserList.length; i++) {
			jsonOrganizationUserList.put(organizationUserList[i].toJson());
		}
		try {
			objectJson.put("organizationuserlist", jsonOrganizationUserList);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// A null parent list leaves the parentbranchlist key out, while an empty array writes an
		// empty JSON array.
		if (parentBranchList != null) {
			JSONArray jsonParentBranchList = new JSONArray();
			for (int i = 0; i < parentBranchList.length; i++) {
				jsonParentBranchList.put(parentBranchList[i].toJson());
			}
			try {
				objectJson.put("parentbranchlist", jsonParentBranchList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return objectJson;
	}

	public void fromJson(JSONObject objectJson) {
		if (objectJson == null) {
			this.initialize();
		} else {
			super.fromJson(objectJson);

			try {
				// A missing or non-integer commandid or parent falls back to -1, matching
				// initialize.
				this.commandID = objectJson.getInt("commandid");
			} catch (JSONException e) {
				this.commandID = -1;
				e.printStackTrace();
			}

			try {
				this.parent = objectJson.getInt("parent");
			} catch (JSONException e) {
				this.parent = -1;
				e.printStackTrace();
			}

			// When a list key is absent, the array already held is kept rather than reset.
			// fromJson on a reused object can therefore leave old branches or users in place.
			if (objectJson.has("organizationbranchlist")) {
				try {
					JSONArray jsonOrganizationBranchList = objectJson
							.getJSONArray("organizationbranchlist");
					int len = jsonOrganizationBranchList.length();
					// Entries are parsed into a local array that is assigned only after the loop.
					// If one entry fails, e.g. the third of three is not an object, the field
					// keeps its previous array instead of a half-filled one.
					OrganizationBranchProtocol[] branchList = new OrganizationBranchProtocol[len];
					for (int i = 0; i < len; i++) {
						branchList[i] = new OrganizationBranchProtocol();
						branchList[i]
								.fromJson(jsonOrganizationBranchList
										.getJSONObject(i));
					}
					this.organizationBranchList = branchList;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if (objectJson.has("organizationuserlist")) {
				try {
					JSONArray jsonOrganizationUserList = objectJson
							.getJSONArray("organizationuserlist");
					int len = jsonOrganizationUserList.length();
					OrganizationUserProtocol[] userList = new OrganizationUserProtocol[len];
					for (int i = 0; i < len; i++) {
						userList[i] = new OrganizationUserProtocol();
						userList[i]
								.fromJson(jsonOrganizationUserList
										.getJSONObject(i));
					}
					this.organizationUserList = userList;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Unlike the two lists above, an absent parentbranchlist becomes an empty array, not
			// null or the old value. An object whose list started as null therefore comes back
			// with an empty list, and toJson then emits an empty parentbranchlist.
			if (objectJson.has("parentbranchlist")) {
				try {
					JSONArray jsonParentBranchList = objectJson
							.getJSONArray("parentbranchlist");
					int len = jsonParentBranchList.length();
					OrganizationBranchProtocol[] parentList = new OrganizationBranchProtocol[len];
					for (int i = 0; i < len; i++) {
						parentList[i] = new OrganizationBranchProtocol();
						parentList[i]
								.fromJson(jsonParentBranchList.getJSONObject(i));
					}
					this.parentBranchList = parentList;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else
				this.parentBranchList=new OrganizationBranchProtocol[0];

		}

	}

}
