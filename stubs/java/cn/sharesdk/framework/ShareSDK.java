/*
 * Stand-in for cn.sharesdk.framework.ShareSDK (ShareSDK share service), which is not served here.
 * A plain stand-in: nothing is initialised.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
