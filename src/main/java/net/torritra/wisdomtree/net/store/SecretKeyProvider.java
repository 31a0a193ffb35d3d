/*
 * Delegates secret key lookup to PreferenceStore, including its caching.
 */
package net.torritra.wisdomtree.net.store;

import android.content.Context;

public class SecretKeyProvider {
	public static String getSecretKey(Context context) {
		return PreferenceStore.getSecretKey(context);
	}
}
