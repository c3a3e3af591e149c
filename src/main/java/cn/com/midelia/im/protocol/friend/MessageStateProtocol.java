/*
 * Collects delivery-state entries (clientid, serverid, state) into a JSON array and sends them as
 * one string under "data". Callers call ini first, then Add for each entry, then finish, which
 * stores the array's text in data. toJson writes only that string, so entries added after finish
 * are not sent until finish runs again. fromJson fills data from the "data" key.
 */
package cn.com.midelia.im.protocol.friend;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageStateProtocol extends BaseProtocol
{
	private static final long serialVersionUID = 6484653293377892722L;
	private JSONArray array;
	private String data;
	public void ini()
	{
		this.array = new JSONArray();
	}
	public void finish()
	{
		this.data = array.toString();
	}
	/**
	 * Needs the array that ini creates. Each put has its own try, so the entry is still appended
	 * when one field fails.
	 */
	public void Add(String clientId,long serverId,int state)
	{
		JSONObject obj = new JSONObject();
		try
		{
			obj.put("clientid", clientId);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			obj.put("serverid", serverId);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			obj.put("state", state);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		this.array.put(obj);
	}
	public MessageStateProtocol()
	{
		initialize();
	}
	@Override
	public void initialize()
	{
		super.initialize();
		// Only data is reset; array is left as it is, so ini is still needed before Add.
		this.data = "";
	}
	@Override
	public JSONObject toJson()
	{
		JSONObject ret = super.toJson();
		try
		{
			ret.put("data", this.data);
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
		if (obj == null)
			initialize();
		else
		{
			super.fromJson(obj);
			// Without a "data" key the previous data value stays.
			if (obj.has("data"))
			{
				try
				{
					this.data = obj.getString("data");
				}
				catch (JSONException e)
				{
					this.data = "";
					e.printStackTrace();
				}
			}
			
		}
	}
	public String getData()
	{
		return data;
	}
	public void setData(String data)
	{
		this.data = data;
	}
	/**
	 * tempClientId and tempUserId are not reset by initialize and are not serialised.
	 */
	private long tempClientId;
	public long getTempClientId()
	{
		return tempClientId;
	}
	public void setTempClientId(long tempClientId)
	{
		this.tempClientId = tempClientId;
	}
	
	private int tempUserId;
	public int getTempUserId()
	{
		return tempUserId;
	}
	public void setTempUserId(int tempUserId)
	{
		this.tempUserId = tempUserId;
	}
}
