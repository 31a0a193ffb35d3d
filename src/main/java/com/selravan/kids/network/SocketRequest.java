/*
 * Wraps a parameter object as a Volley request: getBody serializes the params to JSON,
 * parseNetworkResponse logs the reply text and parses it into the type the params name in
 * getResponsePojo, and the result or error is delivered to the one NetworkListener. The listener
 * is dropped in onFinish, so a reply parsed after that point comes back as an error instead of a
 * result.
 */
package com.selravan.kids.network;

import base.util.JsonUtil;
import base.util.Logger;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selravan.kids.network.socket.request.BasicParams;
import com.selravan.kids.network.socket.response.BasicResult;

public class SocketRequest<T extends BasicResult> extends Request<T> {

	/**
	 * Not final because onFinish clears it; every use checks it for null first.
	 */
	private NetworkListener<T> mListener;

	private final BasicParams params;

	public SocketRequest(BasicParams params, NetworkListener<T> listener) {
		// GET and an empty URL; the null error listener is never called because deliverError
		// is overridden.
		super(Request.Method.GET, "", null);

		this.mListener = listener;
		this.params = params;

		setShouldCache(false);
	}

	@Override
	public void deliverError(VolleyError error) {
		if (this.mListener != null)
			this.mListener.onError(error);
	}

	@Override
	protected void deliverResponse(T result) {
		if (this.mListener != null)
			this.mListener.onSuccess(result);
	}

	@Override
	public byte[] getBody() {
		// The body may carry passwords and user keys, so it is not logged
		return JsonUtil.getInstance().toJson(params).getBytes();
	}

	@Override
	protected void onFinish() {
		super.onFinish();
		this.mListener = null;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		String data = new String(response.data);
		Logger.getInstance().log(data);

		if (this.mListener != null) {
			T result = JsonUtil.getInstance().fromJson(data, params.getResponsePojo());
			// No cache entry is passed, which matches setShouldCache(false) in the constructor.
			return Response.success(result, null);
		}

		return Response.error(new VolleyError("没有注册Listener"));
	}

}
