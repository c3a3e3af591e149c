/*
 * A department record read from and written to JSON, with an integer id and parent id, a name and
 * a long sort position. toJson writes all four keys inside one try, so if one put throws, the keys
 * after it are not written. fromJson uses opt getters, which return the given default when a key
 * is missing or its value cannot be converted, so it needs no catch.
 */
package cn.com.midelia.im.protocol.corp;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A corporate branch (department) exchanged as JSON under lower-case keys: "id", "branchname",
 * "parentid", "pos". parentid 0 marks a top-level branch.
 */
public class CorpBranchProtocol extends BaseProtocol
{
	private static final long serialVersionUID = 1L;
	private int id;
	private String branchName;
	private int parentID;
	private long pos;

	public CorpBranchProtocol()
	{
		initialize();
	}

	public int getId()
	{
		return id;
	}

	public String getBranchName()
	{
		return branchName;
	}

	public int getParentID()
	{
		return parentID;
	}

	public long getPos()
	{
		return pos;
	}

	@Override
	public void initialize()
	{
		super.initialize();
		id = 0;
		branchName = "";
		parentID = 0;
		pos = 0;
	}

	@Override
	public JSONObject toJson()
	{
		JSONObject ret = super.toJson();
		try
		{
			ret.put("id", id);
			ret.put("branchname", branchName);
			ret.put("parentid", parentID);
			ret.put("pos", pos);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public void fromJson(JSONObject obj)
	{
		// Null clears the fields to their defaults; the base parse runs only for a non-null
		// object.
		if (obj == null)
			initialize();
		else
		{
			super.fromJson(obj);
			this.id = obj.optInt("id", 0);
			this.branchName = obj.optString("branchname", "");
			this.parentID = obj.optInt("parentid", 0);
			this.pos = obj.optLong("pos", 0);
		}
	}
}
