/*
 * Hook that RequestManager checks on each BaseResult response; returning false stops handling of
 * that request with no callback.
 */
package net.torritra.wisdomtree.net;

import android.content.Context;

public interface RequestFilter {

    boolean accept(Context context, Object obj, boolean showError);

}
