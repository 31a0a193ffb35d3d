/*
 * Result and failure callbacks of a request; a failure carries a VolleyError.
 */
package com.selravan.kids.network;

import com.android.volley.VolleyError;

/** Callbacks of a SocketRequest, delivered on the main thread. */
public interface NetworkListener<T> {
    void onSuccess(T t);

    void onError(VolleyError error);
}
