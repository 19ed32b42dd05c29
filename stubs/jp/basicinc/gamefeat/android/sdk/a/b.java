/*
 * Stand-in for the ad SDK's offer wall helper that AddActivity calls: no ad service is reached
 * here, so it shows nothing.
 */
package jp.basicinc.gamefeat.android.sdk.a;

import android.app.Activity;

public class b {

	public void a(Activity activity, boolean flag1, boolean flag2, boolean flag3) {
	}

	/*
	 * Would show the offer wall over the activity.
	 */
	public void c(Activity activity) {
	}
}
