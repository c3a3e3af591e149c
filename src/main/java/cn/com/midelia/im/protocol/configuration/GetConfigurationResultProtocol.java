/*
 * Holds a configuration result made of two lists, configuration URLs and configuration entries,
 * and maps them to and from JSON. The constructor's initialize sets both lists to empty arrays.
 * toJson writes them as "configurls" and "configs" into the object BaseProtocol produces, and
 * fromJson parses each list in its own try block. Because each list has a separate fallback, a
 * broken "configs" entry empties only configs and leaves a parsed configUrls intact.
 */
package cn.com.midelia.im.protocol.configuration;

import cn.com.midelia.im.protocol.BaseProtocol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置信息获取结果
 */
public class GetConfigurationResultProtocol extends BaseProtocol {

	private static final long serialVersionUID = -313467269361701893L;

	/**
	 * 配置的URL列表
	 */
	private ConfigurationURLProtocol[] configUrls;

	/**
	 * 配置信息列表
	 */
	private ConfigurationProtocol[] configs;

	public GetConfigurationResultProtocol() {
		initialize();
	}

	@Override
	public void initialize() {
		super.initialize();
		configUrls = new ConfigurationURLProtocol[0];
		configs = new ConfigurationProtocol[0];
	}

	/**
	 * @return the configUrls 获取配置的URL列表
	 */
	public ConfigurationURLProtocol[] getConfigUrls() {
		return configUrls;
	}

	/**
	 * @param configUrls
	 *            the configUrls to set 设置配置的URL列表
	 */
	public void setConfigUrls(ConfigurationURLProtocol[] configUrls) {
		this.configUrls = configUrls;
	}

	/**
	 * @return the configs 获取配置信息列表
	 */
	public ConfigurationProtocol[] getConfigs() {
		return configs;
	}

	/**
	 * @param configs
	 *            the configs to set 设置配置信息列表
	 */
	public void setConfigs(ConfigurationProtocol[] configs) {
		this.configs = configs;
	}

	@Override
	public JSONObject toJson() {
		JSONObject result = super.toJson();
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < this.configUrls.length; i++) {
			jsonArray.put(configUrls[i].toJson());
		}

		try {
			result.put("configurls", jsonArray);
		} catch (JSONException e) {

			e.printStackTrace();
		}

		// A fresh array is needed here; reusing the first one would also put the URL entries into
		// "configs".
		jsonArray = new JSONArray();
		for (int i = 0; i < this.configs.length; i++) {
			jsonArray.put(configs[i].toJson());
		}

		try {
			result.put("configs", jsonArray);
		} catch (JSONException e) {

			e.printStackTrace();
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
		JSONArray jsonArrays = null;

		try {

			jsonArrays = json.getJSONArray("configurls");

			configUrls = new ConfigurationURLProtocol[jsonArrays.length()];
			for (int i = 0; i < jsonArrays.length(); i++) {
				configUrls[i] = new ConfigurationURLProtocol();
				configUrls[i].fromJson(jsonArrays.getJSONObject(i));
			}
		} catch (JSONException e) {
			// Any failure, including a bad element partway through, resets the whole list to empty
			// rather than leaving null slots.
			configUrls = new ConfigurationURLProtocol[0];
			e.printStackTrace();
		}

		try {

			// For example, input with two URL objects and no "configs" key ends with configUrls of
			// length 2 and configs of length 0.
			jsonArrays = json.getJSONArray("configs");

			configs = new ConfigurationProtocol[jsonArrays.length()];
			for (int i = 0; i < jsonArrays.length(); i++) {
				configs[i] = new ConfigurationProtocol();
				configs[i].fromJson(jsonArrays.getJSONObject(i));
			}
		} catch (JSONException e) {
			configs = new ConfigurationProtocol[0];
			e.printStackTrace();
		}

	}

}
