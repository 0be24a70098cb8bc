// Stand-in for the crash-report service, which is not rebuilt: init does nothing.
package com.crittercism.app;

import android.content.Context;

public class Crittercism {

	public static void init(Context context, String appId) {
	}
}
