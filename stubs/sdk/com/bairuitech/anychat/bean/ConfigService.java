// Stand-in for the AnyChat video SDK (a device/renderer service that is not rebuilt here): its saved video settings.
package com.bairuitech.anychat.bean;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The video settings the SDK keeps in its own preferences file; a setting never saved has its
 * default.
 */
public class ConfigService {

	static final String PREFS_NAME = "anychat_config";

	/** 1 forces the ARMv6 library, 0 (the default) lets the SDK choose. */
	public int useARMv6Lib;

	/** Reads the saved settings. */
	public static ConfigService LoadConfig(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		ConfigService config = new ConfigService();
		config.useARMv6Lib = preferences.getInt("useARMv6Lib", 0);
		return config;
	}
}
