/*
 * Carries a corporate directory result made of an array of branches and an array of users, and
 * converts each element through its own toJson and fromJson. Output places them under "branchlist"
 * and "userlist" as JSON arrays beside the base fields. Input rebuilds both arrays from those keys
 * and falls back to empty arrays when a key is missing or is not an array.
 */
package cn.com.midelia.im.protocol.corp;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCorpBranchAndUserResultProtocol extends BaseProtocol
{
	private CorpBranchProtocol[] branchList;
	private CorpUserProtocol[] userList;

	public CorpBranchProtocol[] getBranchList()
	{
		return branchList;
	}

	public void setBranchList(CorpBranchProtocol[] branchList)
	{
		this.branchList = branchList;
	}

	public CorpUserProtocol[] getUserList()
	{
		return userList;
	}

	public void setUserList(CorpUserProtocol[] userList)
	{
		this.userList = userList;
	}
	@Override
	public void initialize()
	{
		super.initialize();
		// Uses empty arrays instead of null, so the loops in toJson run zero times after a reset.
		branchList = new CorpBranchProtocol[0];
		userList = new CorpUserProtocol[0];
	}

	@Override
	public JSONObject toJson()
	{
		JSONObject ret = super.toJson();
		JSONArray retBranch = new JSONArray();
		for (int i=0;i<branchList.length;i++)
			retBranch.put(branchList[i].toJson());
		try
		{
			ret.put("branchlist", retBranch);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		
		JSONArray retUser = new JSONArray();
		for (int i=0;i<userList.length;i++)
			retUser.put(userList[i].toJson());
		try
		{
			ret.put("userlist", retUser);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public void fromJson(JSONObject obj)
	{
		if (obj == null)
			initialize();
		else
		{
			super.fromJson(obj);

			// Stays null when the lookup throws, which selects the empty-array branch below.
			JSONArray retJArray = null;
			try
			{
				retJArray = obj.getJSONArray("branchlist");
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			if (retJArray != null)
			{
				branchList = new CorpBranchProtocol[retJArray.length()];
				for (int i = 0; i < retJArray.length(); i++)
				{
					// Each slot is filled before parsing, so an entry that is not a JSON object
					// leaves a freshly constructed element in place instead of null.
					branchList[i] = new CorpBranchProtocol();
					try
					{
						branchList[i].fromJson(retJArray.getJSONObject(i));
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			} else
				branchList = new CorpBranchProtocol[0];
			
			
			
			// Cleared again so that a failed "userlist" lookup cannot reuse the branch array
			// parsed above.
			retJArray = null;
			try
			{
				retJArray = obj.getJSONArray("userlist");
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			if (retJArray != null)
			{
				userList = new CorpUserProtocol[retJArray.length()];
				for (int i = 0; i < retJArray.length(); i++)
				{
					userList[i] = new CorpUserProtocol();
					try
					{
						userList[i].fromJson(retJArray.getJSONObject(i));
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			} else
				userList = new CorpUserProtocol[0];

		}
		
	}
}
