// Stand-in for the AnyChat video SDK (a device/renderer service that is not rebuilt here): its helper that applies the saved video settings.
package com.bairuitech.anychat.util;

import android.content.Context;

import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.bean.ConfigService;

public class AnyChatUtils {

	/** SDK option number of the ARMv6 setting (the one the callers set before InitSDK). */
	private static final int OPTION_ARMV6 = 17;

	/** Loads the saved video settings and hands them to the SDK. */
	public static void ApplyVideoConfig(Context context) {
		ConfigService config = ConfigService.LoadConfig(context);
		AnyChatCoreSDK.SetSDKOptionInt(OPTION_ARMV6, config.useARMv6Lib);
	}
}
