// Stand-in for the Getui push SDK (a cloud push service that can't be reached here):
// no pushes arrive; binding an alias always succeeds.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
	}

	/** Always bound: the caller re-posts its bind message for as long as this answers false. */
	public boolean bindAlias(Context context, String alias) {
		return true;
	}

	public void stopService(Context context) {
	}
}
