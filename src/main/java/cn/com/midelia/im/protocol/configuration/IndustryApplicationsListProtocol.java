/*
 * Keeps a list of industry application entries, lets callers append entries one at a time, and
 * maps the list to and from JSON under "industryapplicationsprotocols". The constructor's
 * initialize starts the list as an empty array, so toJson can always iterate it. fromJson
 * tolerates bad input: a missing key, or a value that is not an array, yields an empty list. A bad
 * element leaves a newly constructed entry in its slot instead of stopping the parse.
 */
package cn.com.midelia.im.protocol.configuration;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行业软件应用列表
 */
public class IndustryApplicationsListProtocol extends BaseProtocol {

	private IndustryApplicationsProtocol[] industryApplicationsProtocols;

	/**
	 * @return the industryApplicationsProtocols
	 */
	public IndustryApplicationsProtocol[] getIndustryApplicationsProtocols() {
		return industryApplicationsProtocols;
	}

	/**
	 * @param industryApplicationsProtocol
	 *            the industryApplicationsProtocol to append
	 */
	public void addIndustryApplicationsProtocol(
			IndustryApplicationsProtocol industryApplicationsProtocol) {
		// Each append copies the list into an array one slot longer; with two entries, slots 0 and
		// 1 of a three-slot array are copied and the new entry goes at index 2.
		if (industryApplicationsProtocols != null
				&& industryApplicationsProtocols.length > 0) {
			IndustryApplicationsProtocol[] tempIndustryApplicationsProtocols = new IndustryApplicationsProtocol[industryApplicationsProtocols.length + 1];
			System.arraycopy(industryApplicationsProtocols, 0,
					tempIndustryApplicationsProtocols, 0,
					industryApplicationsProtocols.length);
			tempIndustryApplicationsProtocols[industryApplicationsProtocols.length] = industryApplicationsProtocol;

			industryApplicationsProtocols = null;
			industryApplicationsProtocols = tempIndustryApplicationsProtocols;
		} else {
			// A null or an empty list both become a one-element array holding the new entry; a
			// null argument is stored as it is.
			industryApplicationsProtocols = new IndustryApplicationsProtocol[1];
			industryApplicationsProtocols[0] = industryApplicationsProtocol;
		}
	}

	/**
	 * @param industryApplicationsProtocols
	 *            the industryApplicationsProtocols to set
	 */
	public void setIndustryApplicationsProtocols(
			IndustryApplicationsProtocol[] industryApplicationsProtocols) {
		this.industryApplicationsProtocols = industryApplicationsProtocols;
	}

	public IndustryApplicationsListProtocol() {
		initialize();
	}

	@Override
	public void initialize() {
		super.initialize();
		this.industryApplicationsProtocols = new IndustryApplicationsProtocol[0];
	}

	@Override
	public JSONObject toJson() {
		JSONObject result = super.toJson();

		JSONArray industryApplicationsTemp = new JSONArray();
		for (int i = 0; i < industryApplicationsProtocols.length; i++) {
			industryApplicationsTemp
					.put(industryApplicationsProtocols[i].toJson());
		}

		try {
			result.put("industryapplicationsprotocols",
					industryApplicationsTemp);
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return result;
	}

	@Override
	public void fromJson(JSONObject json) {
		super.fromJson(json);
		JSONArray industryApplications = null;
		try {
			// getJSONArray throws when the key is missing, so the null check below handles that
			// case by way of the catch.
			industryApplications = json
					.getJSONArray("industryapplicationsprotocols");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (industryApplications != null) {
			industryApplicationsProtocols = new IndustryApplicationsProtocol[industryApplications
					.length()];
			for (int i = 0; i < industryApplications.length(); i++) {
				// The object is created before the inner try, so if getJSONObject(i) fails the
				// slot still holds a new object and toJson does not meet a null entry.
				industryApplicationsProtocols[i] = new IndustryApplicationsProtocol();

				try {
					industryApplicationsProtocols[i]
							.fromJson(industryApplications.getJSONObject(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			industryApplicationsProtocols = new IndustryApplicationsProtocol[0];
		}
	}
}
