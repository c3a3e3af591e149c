/*
 * Holds one corporate user's profile (id, names, branch id, contact details, pos and add-friend
 * setting) and converts it to and from an org.json object on top of whatever BaseProtocol carries.
 * The constructor calls initialize, so a new instance starts with zero numbers and empty strings
 * instead of nulls. toJson writes every field under a lower-case key but leaves out watchword,
 * mobile, email, tel and fax when they are blank. fromJson reads the same keys back and puts a
 * default in any field it cannot read, so a blank field left out on output comes back as an empty
 * string.
 */
package cn.com.midelia.im.protocol.corp;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CorpUserProtocol extends BaseProtocol
{
	private int id;
	private String trueName;
	/**
	 * The JSON key for this field is "breanchid" in both toJson and fromJson, so the two must
	 * change together.
	 */
	private int breanchID;
	private int sex;
	private String watchword;
	private String headFileName;
	private String loginName;
	/**
	 * Held as a long, written with put and read back with getLong, so values beyond the int range
	 * survive a round trip.
	 */
	private long pos;
	private String mobile;
	private String email;
	private String tel;
	private String fax;
	private int addFriendType;
	
	public String getLoginName()
	{
		return loginName;
	}
	public void setLoginName(String loginName)
	{
		this.loginName = loginName;
	}
	public int getBreanchID()
	{
		return breanchID;
	}
	public void setBreanchID(int breanchID)
	{
		this.breanchID = breanchID;
	}
	public int getId()
	{
		return id;
	}
	public void setId(int id)
	{
		this.id = id;
	}
	public String getTrueName()
	{
		return trueName;
	}
	public void setTrueName(String trueName)
	{
		this.trueName = trueName;
	}
	public int getSex()
	{
		return sex;
	}
	public void setSex(int sex)
	{
		this.sex = sex;
	}
	public String getWatchword()
	{
		return watchword;
	}
	public void setWatchword(String watchword)
	{
		this.watchword = watchword;
	}
	public String getHeadFileName()
	{
		return headFileName;
	}
	public void setHeadFileName(String headFileName)
	{
		this.headFileName = headFileName;
	}
	public CorpUserProtocol()
	{
		initialize();
	}

	public long getPos()
	{
		return pos;
	}
	public void setPos(long pos)
	{
		this.pos = pos;
	}
	
	//mobile,fax,email,tel
	public String getMobile()
	{
		return mobile;
	}
	public void setMobile(String mobile)
	{
		this.mobile = mobile;
	}
	public String getEmail()
	{
		return email;
	}
	public void setEmail(String email)
	{
		this.email = email;
	}
	public String getTel()
	{
		return tel;
	}
	public void setTel(String tel)
	{
		this.tel = tel;
	}
	public String getFax()
	{
		return fax;
	}
	public void setFax(String fax)
	{
		this.fax = fax;
	}

	public int getAddFriendType()
	{
		return addFriendType;
	}
	public void setAddFriendType(int addFriendType)
	{
		this.addFriendType = addFriendType;
	}
	
	@Override
	public void initialize()
	{
		// Calls the base reset first so base fields are cleared too; fromJson(null) relies on this
		// to wipe the whole object.
		super.initialize();
		id = 0;
		trueName = "";
		breanchID = 0;
		sex = 0;
		watchword = "";
		this.headFileName = "";
		this.loginName = "";
		pos = 0;
		mobile = "";
		email = "";
		tel = "";
		fax = "";
		addFriendType = 0;
	}
	@Override
	public JSONObject toJson()
	{
		// Adds keys to the object the base class returns. Each put has its own try, so a failure
		// on one key is printed and the remaining keys are still written.
		JSONObject ret = super.toJson();
		try
		{
			ret.put("id", id);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			ret.put("truename", trueName);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			ret.put("breanchid", breanchID);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			ret.put("sex", sex);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			// isNotBlank skips null, "" and whitespace-only values such as "  ", so the key is
			// absent from the output and fromJson's has check turns it back into "".
			if (StringUtils.isNotBlank(watchword))
			ret.put("watchword", watchword);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			ret.put("headfilename", this.headFileName);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			ret.put("loginname", this.loginName);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			ret.put("pos", this.pos);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		try
		{
			if (StringUtils.isNotBlank(this.mobile))
				ret.put("mobile", this.mobile);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			if (StringUtils.isNotBlank(this.email))
				ret.put("email", this.email);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			if (StringUtils.isNotBlank(this.tel))
				ret.put("tel", this.tel);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			if (StringUtils.isNotBlank(this.fax))
				ret.put("fax", this.fax);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			ret.put("addfriendtype", this.addFriendType);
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
		// A null input resets every field through initialize instead of leaving the previous
		// values in place.
		if (obj == null)
			initialize();
		else
		{
			super.fromJson(obj);
			try
			{
				// These keys are read with get methods and no has check, so a missing or wrongly
				// typed key throws JSONException, which is caught, printed and replaced by a
				// default.
				this.id = obj.getInt("id");
			}
			catch (JSONException e)
			{
				this.id = 0;
				e.printStackTrace();
			}
			try
			{
				this.trueName = obj.getString("truename");
			}
			catch (JSONException e)
			{
				this.trueName = "";
				e.printStackTrace();
			}
			try
			{
				this.breanchID = obj.getInt("breanchid");
			}
			catch (JSONException e)
			{
				this.breanchID = 0;
				e.printStackTrace();
			}
			try
			{
				this.sex = obj.getInt("sex");
			}
			catch (JSONException e)
			{
				// A missing or unreadable sex becomes 1, while initialize sets 0.
				this.sex = 1;
				e.printStackTrace();
			}
			try
			{
				// Keys that toJson may leave out are checked with has first, so their absence
				// quietly yields "" without printing a stack trace.
				if (obj.has("watchword"))
					this.watchword = obj.getString("watchword");
				else
					this.watchword = "";
			}
			catch (JSONException e)
			{
				this.watchword = "";
				e.printStackTrace();
			}
			try
			{
				this.headFileName = obj.getString("headfilename");
			}
			catch (JSONException e)
			{
				this.headFileName = "";
				e.printStackTrace();
			}
			try
			{
				this.loginName = obj.getString("loginname");
			}
			catch (JSONException e)
			{
				this.loginName = "";
				e.printStackTrace();
			}
			try
			{
				this.pos = obj.getLong("pos");
			}
			catch (JSONException e)
			{
				this.pos = 0;
				e.printStackTrace();
			}
			

			try
			{
				if (obj.has("mobile"))
					this.mobile = obj.getString("mobile");
				else
					this.mobile = "";
			}
			catch (JSONException e)
			{
				this.mobile = "";
				e.printStackTrace();
			}
			
			
			try
			{
				if (obj.has("email"))
					this.email = obj.getString("email");
				else
					this.email = "";
			}
			catch (JSONException e)
			{
				this.email = "";
				e.printStackTrace();
			}
			try
			{
				if (obj.has("tel"))
					this.tel = obj.getString("tel");
				else
					this.tel = "";
			}
			catch (JSONException e)
			{
				this.tel = "";
				e.printStackTrace();
			}
			try
			{
				if (obj.has("fax"))
					this.fax = obj.getString("fax");
				else
					this.fax = "";
			}
			catch (JSONException e)
			{
				this.fax = "";
				e.printStackTrace();
			}
			
			try
			{
				// toJson always writes addfriendtype, but here it is treated as optional, so input
				// without it quietly gives 0.
				if (obj.has("addfriendtype"))
					this.addFriendType = obj.getInt("addfriendtype");
				else
					this.addFriendType = 0;
			}
			catch (JSONException e)
			{
				this.addFriendType = 0;
				e.printStackTrace();
			}
		}
	}
	

}
