/*
 * Holds the contact user list returned for an address-book query and converts it to and from JSON.
 * The list is written under "contactsusersprotocol" as a JSON array of each
 * ContactsUserBaseProtocol's own toJson output, added to the object BaseProtocol produces.
 * fromJson rebuilds the array one element at a time.
 */
package cn.com.midelia.im.protocol.addressbook;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录用户列表结果
 */
public class GetContactsUserListResultprotocol extends BaseProtocol {

	private static final long serialVersionUID = 3055951685583282288L;

	private ContactsUserBaseProtocol[] contactsUsersProtocol;

	/**
	 * @return the contactsUsersProtocol
	 */
	public ContactsUserBaseProtocol[] getContactsUsersProtocol() {
		return contactsUsersProtocol;
	}

	/**
	 * @param contactsUsersProtocol the contactsUsersProtocol to set
	 */
	public void setContactsUsersProtocol(
			ContactsUserBaseProtocol[] contactsUsersProtocol) {
		this.contactsUsersProtocol = contactsUsersProtocol;
	}

	@Override
	public void initialize() {
		super.initialize();
		// An empty array rather than null, so toJson writes an empty list instead of leaving the
		// key out.
		contactsUsersProtocol = new ContactsUserBaseProtocol[0];
	}

	@Override
	public JSONObject toJson() {
		JSONObject result = super.toJson();
		
		// A null array, from the setter or before initialize has run, leaves the key out entirely
		// rather than writing an empty list.
		if (contactsUsersProtocol != null) {
			JSONArray contactsUsersProtocols = new JSONArray();
			for (int i = 0; i < contactsUsersProtocol.length; i++) {
				contactsUsersProtocols
						.put(contactsUsersProtocol[i].toJson());
			}
			try {

				result.put("contactsusersprotocol", contactsUsersProtocols);
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
		
		return result;
	}

	@Override
	public void fromJson(JSONObject json) {
		if (json == null) {
			initialize();
			return;
		}

		super.fromJson(json);
		try {

			// A missing key or a value that is not an array throws here, and the catch leaves the
			// previous array unchanged.
			JSONArray contactsUsersProtocols = json
					.getJSONArray("contactsusersprotocol");
			if (contactsUsersProtocols != null) {
				this.contactsUsersProtocol = new ContactsUserBaseProtocol[contactsUsersProtocols
						.length()];
				for (int i = 0; i < contactsUsersProtocols.length(); i++) {

					this.contactsUsersProtocol[i] = new ContactsUserBaseProtocol();
					this.contactsUsersProtocol[i].fromJson(contactsUsersProtocols.getJSONObject(i));
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

}
