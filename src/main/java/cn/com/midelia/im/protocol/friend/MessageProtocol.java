/*
 * Represents one chat message, with its text, font, timing, sender details, ids, delivery state
 * and encryption flag, and converts it to and from an org.json object on top of the base fields.
 * The constructor runs initialize, which gives each serialised field a default and makes sure a
 * FontProtocol exists, so toJson and fromJson can use font directly. toJson writes clientid,
 * serverid and state only when they hold a value. fromJson checks each key with has before reading
 * it. getContent1 derives and caches a second form of content, and fromJson clears that cache.
 */
package cn.com.midelia.im.protocol.friend;

import cn.com.midelia.im.FocuEncrypt;
import cn.com.midelia.im.protocol.BaseProtocol;
import cn.com.midelia.im.protocol.FontProtocol;

import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageProtocol extends BaseProtocol
{
	private static final long serialVersionUID = -6996554474768368939L;
	private int mesType;
	private String content;
	private FontProtocol font;
	private String sendTime;
	private boolean customImage;
	private String sendName;
	private boolean autoRecive;
	private int contentFormat = 0;
	private int leavWord = 0;
	private int groupid = 0;
	private String addedValue;
	private String sendHeadFileName;
	private int encryptionType; /* 0:否；1：是 */
	private String clientId;
	private long serverId;
	private int state;
	/**
	 * Cache filled by getContent1, where null means not yet computed. Only fromJson clears it, so
	 * calling setContent or setEncryptionType after the first getContent1 call leaves the cached
	 * value unchanged.
	 */
	private String content1;
	public String openId;
	public String source;
	/**
	 * Kept only in memory: initialize does not reset it, and toJson and fromJson do not carry it.
	 */
	private boolean sendError = false;
	public String getAddedValue()
	{
		return addedValue;
	}
	public void setAddedValue(String addedValue)
	{
		this.addedValue = addedValue;
	}
	public int getGroupid()
	{
		return groupid;
	}
	public void setGroupid(int groupid)
	{
		this.groupid = groupid;
	}
	public int getLeavWord()
	{
		return leavWord;
	}
	public void setLeavWord(int leavWord)
	{
		this.leavWord = leavWord;
	}
	public int getContentFormat()
	{
		return contentFormat;
	}
	public void setContentFormat(int contentFormat)
	{
		this.contentFormat = contentFormat;
	}
	
	public boolean isAutoRecive()
	{
		return autoRecive;
	}
	public void setAutoRecive(boolean autoRecive)
	{
		this.autoRecive = autoRecive;
	}
	public String getSendName()
	{
		return sendName;
	}
	public void setSendName(String sendName)
	{
		this.sendName = sendName;
	}
	public MessageProtocol()
	{
		initialize();
	}
	public FontProtocol getFont()
	{
		// Creates a FontProtocol on demand, so callers get an object even after setFont(null).
		if (font == null)
			font = new FontProtocol();
		return font;
	}
	public void setFont(FontProtocol font)
	{
		this.font = font;
	}
	public boolean isCustomImage()
	{
		return customImage;
	}
	public void setCustomImage(boolean customImage)
	{
		this.customImage = customImage;
	}
	public String getSendTime()
	{
		// A null is replaced by "" and stored, so later reads also see "".
		if (sendTime == null)
			sendTime = "";
		return sendTime;
	}
	public void setSendTime(String sendTime)
	{
		this.sendTime = sendTime;
	}
	public String getContent()
	{
		return content;
	}
	
	public void setContent(String content)
	{
		this.content = content;

	}
		
	public boolean isSendError()
	{
		return sendError;
	}
	public void setSendError(boolean sendError)
	{
		this.sendError = sendError;
	}
	
	public String getSendHeadFileName()
	{
		return sendHeadFileName;
	}
	public void setSendHeadFileName(String sendHeadFileName)
	{
		this.sendHeadFileName = sendHeadFileName;
	}
	
	public int getEncryptionType()
	{
		return encryptionType;
	}
	public void setEncryptionType(int encryptionType)
	{
		this.encryptionType = encryptionType;
	}
	
	public String getClientId()
	{
		return clientId;
	}
	public void setClientId(String clientId)
	{
		this.clientId = clientId;
	}
	public long getServerId()
	{
		return serverId;
	}
	public void setServerId(long serverId)
	{
		this.serverId = serverId;
	}
	public int getState()
	{
		return state;
	}
	public void setState(int state)
	{
		this.state = state;
	}
	public String getContent1()
	{
		if (content1 == null)
		{
			// With encryptionType 1, content is passed through FocuEncrypt.ProtocolDec1; any other
			// value uses content as it is. If that call throws, content1 stays null and the next
			// call tries again.
			if (encryptionType == 1)
			{
				try
				{
					content1 = FocuEncrypt.ProtocolDec1(content);
				}catch(Exception ex)
				{
					ex.printStackTrace();
				}
			}else
			{
				content1 = content;
			}
		}
		return content1;
	}
	
	public String getSource()
	{
		return source;
	}
	public void setSource(String source)
	{
		this.source = source;
	}
	public String getOpenId()
	{
		return openId;
	}
	public void setOpenId(String openId)
	{
		this.openId = openId;
	}
	@Override
	public void initialize()
	{
		super.initialize();
		this.content = "";
		// An existing font is reset in place instead of replaced, so a reference obtained earlier
		// from getFont sees the reset.
		if (this.font == null)
			this.font = new FontProtocol();
		else
			this.font.initialize();
		this.sendTime = "";
		this.customImage = false;
		this.sendName = "";
		this.autoRecive = false;
		this.contentFormat = 0;
		this.leavWord = 0;
		this.groupid = 0;
		this.addedValue = "";
		this.sendHeadFileName = "";
		this.encryptionType = 0;
		this.clientId = "";
		this.serverId = 0;
		this.state = 0;
		this.mesType = 0;
		this.source = "";
		this.openId = "";
	}
	@Override
	public JSONObject toJson()
	{
		JSONObject ret = super.toJson();
		try
		{
			ret.put("content", this.content);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			// The font is nested as its own JSON object under "font", and fromJson reads it back
			// with getJSONObject.
			ret.put("font", this.font.toJson());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			ret.put("sendtime", this.sendTime);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			ret.put("customimage", this.customImage);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		try
		{
			ret.put("sendname", this.sendName);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			ret.put("autorecive", this.autoRecive);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		try
		{
			ret.put("contentformat", this.contentFormat);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		try
		{
			ret.put("leavword", this.leavWord);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		try
		{
			ret.put("groupid", this.groupid);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			ret.put("addedvalue", this.addedValue);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		try
		{
			ret.put("sendheadfilename", this.sendHeadFileName);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		try
		{
			//加密类型：0：否；1：是
			ret.put("encryptiontype", this.encryptionType);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			// Written only when not blank; with the default "" the key is absent and fromJson
			// reads it back as "".
			if (StringUtils.isNotBlank(clientId))
				ret.put("clientid", this.clientId);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			// serverid and state are written only when positive, so the default 0 and any negative
			// value are left out. For example, state -1 is omitted and fromJson then sets 0.
			if (serverId >0)
				ret.put("serverid", this.serverId);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			if (state > 0)
				ret.put("state", this.state);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			ret.put("mestype", this.mesType);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			ret.put("openid", this.openId);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		try
		{
			ret.put("source", this.source);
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
			// Drops the cached content1 so the next getContent1 recomputes it from the content and
			// encryptiontype read below.
			this.content1 = null;
			try
			{
				if (obj.has("content"))
					this.content = obj.getString("content");
				else
					this.content = "";
			}
			catch (JSONException e)
			{
				this.content = "";
				e.printStackTrace();
			}
			try
			{
				if (obj.has("font"))
					this.font.fromJson(obj.getJSONObject("font"));
				else
					this.font.initialize();
			}
			catch (JSONException e)
			{
				this.font.initialize();
				e.printStackTrace();
			}
			try
			{
				if (obj.has("sendtime"))
					this.sendTime = obj.getString("sendtime");
				else
					this.sendTime = "";
			}
			catch (JSONException e)
			{
				this.sendTime = "";
				e.printStackTrace();
			}
			try
			{
				if (obj.has("customimage"))
					this.customImage = obj.getBoolean("customimage");
				else
					this.customImage = false;
			}
			catch (JSONException e)
			{
				this.customImage = false;
				e.printStackTrace();
			}
			
			try
			{
				if (obj.has("sendname"))
					this.sendName = obj.getString("sendname");
				else
					this.sendName = "";
			}
			catch (JSONException e)
			{
				this.sendName = "";
				e.printStackTrace();
			}
			try
			{
				if (obj.has("autorecive"))
					this.autoRecive= obj.getBoolean("autorecive");
				else
					this.autoRecive = false;
			}
			catch (JSONException e)
			{
				this.autoRecive = false;
				e.printStackTrace();
			}
			try
			{
				if (obj.has("contentformat"))
					this.contentFormat = obj.getInt("contentformat");
				else
					this.contentFormat = 0;
			}
			catch (JSONException e)
			{
				this.contentFormat = 0;
				e.printStackTrace();
			}
			try
			{
				if (obj.has("leavword"))
					this.leavWord = obj.getInt("leavword");
				else
					this.leavWord = 0;
			}
			catch (JSONException e)
			{
				this.leavWord = 0;
				e.printStackTrace();
			}
			
			// Unlike the fields around them, groupid and addedvalue are assigned only when their
			// keys are present. An instance reused for a message without them keeps its previous
			// values, while a present but unreadable groupid becomes 0.
			if (obj.has("groupid"))
			{
				try
				{
					this.groupid = obj.getInt("groupid");
				}
				catch (JSONException e)
				{
					this.groupid = 0;
					e.printStackTrace();
				}
			}
			if (obj.has("addedvalue"))
			{
				try
				{
					this.addedValue = obj.getString("addedvalue");
				}
				catch (JSONException e)
				{
					this.addedValue = "";
					e.printStackTrace();
				}
			}
			
			try
			{
				if (obj.has("sendheadfilename"))
					this.sendHeadFileName = obj.getString("sendheadfilename");
				else
					this.sendHeadFileName = "";
			}
			catch (JSONException e)
			{
				this.sendHeadFileName = "";
				e.printStackTrace();
			}
			try
			{
				// The value read here also decides which branch getContent1 takes.
				if (obj.has("encryptiontype"))
					this.encryptionType = obj.getInt("encryptiontype");
				else
					this.encryptionType = 0;
			}
			catch (JSONException e)
			{
				this.encryptionType = 0;
				e.printStackTrace();
			}
			
			try
			{
				if (obj.has("clientid"))
					this.clientId = obj.getString("clientid");
				else
					this.clientId = "";
			}
			catch (JSONException e)
			{
				this.clientId = "";
				e.printStackTrace();
			}
			
			try
			{
				if (obj.has("serverid"))
					this.serverId = obj.getLong("serverid");
				else
					this.serverId = 0;
			}
			catch (JSONException e)
			{
				this.serverId = 0;
				e.printStackTrace();
			}
			
			try
			{
				if (obj.has("state"))
					this.state = obj.getInt("state");
				else
					this.state = 0;
			}
			catch (JSONException e)
			{
				this.state = 0;
				e.printStackTrace();
			}
			
			try
			{
				if (obj.has("mestype"))
					this.mesType = obj.getInt("mestype");
				else
					this.mesType = 0;
			}
			catch (JSONException e)
			{
				this.mesType = 0;
				e.printStackTrace();
			}
			try
			{
				if (obj.has("openid"))
					this.openId = obj.getString("openid");
				else
					this.openId = "";
			}
			catch (JSONException e)
			{
				this.openId = "";
				e.printStackTrace();
			}
			try
			{
				if (obj.has("source"))
					this.source = obj.getString("source");
				else
					this.source = "";
			}
			catch (JSONException e)
			{
				this.source = "";
				e.printStackTrace();
			}
		}
	}
	public int getMesType()
	{
		return mesType;
	}
	public void setMesType(int mesType)
	{
		this.mesType = mesType;
	}
	
}
