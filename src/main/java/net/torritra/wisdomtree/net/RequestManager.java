/*
 * Sends JSON POST requests and turns the replies into typed objects for ApiCallback. doRequest
 * serializes the params with buildRequestJson, wrapping them in an encrypted envelope when asked,
 * and hands the body to BaseRequest. The raw string reply comes back on the main thread, where
 * parseResponse decrypts it when needed and maps it with Gson. BaseResult replies pass through the
 * optional filter and show their error text, and showError turns failures into short toasts when
 * the caller allows it. One shared instance holds the filter and the Gson.
 */
package net.torritra.wisdomtree.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.Request;

import net.torritra.utils.AesUtils;
import net.torritra.utils.AppUtils;
import net.torritra.utils.LogUtils;
import net.torritra.wisdomtree.net.request.BaseRequest;
import net.torritra.wisdomtree.net.request.ResponseCallback;
import net.torritra.wisdomtree.net.bean.BaseRequestBuilder;
import net.torritra.wisdomtree.net.bean.BaseResult;
import net.torritra.wisdomtree.net.config.NetConfig;
import net.torritra.wisdomtree.net.store.SecretKeyProvider;

public class RequestManager {

	private final static String logTag = RequestManager.class.getSimpleName();

	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static RequestManager instance = new RequestManager();

	private RequestFilter filter;

	private Gson gson = new Gson();

	public static RequestManager getInstance() {
		return instance;
	}

	/**
	 * @param context
	 * @param url 请求的网络路径
	 * @param params JavaBean手机数据
	 * @param returnClass JavaBean返回数据
	 * @param callback 回调
	 */
	public <T> void post(final Context context, final String url, final Object params, final Class<T> returnClass,
                         final ApiCallback<T> callback) {
		// Plain-text request that shows error toasts.
		doRequest(context, false, url, params, returnClass, callback, true);
	}

	public <T> void postSecure(final Context context, final String url, final Object params, final Class<T> returnClass,
                               final ApiCallback<T> callback) {
		// Same as post, but it encrypts the request and decrypts the reply; errors are shown.
		doRequest(context, true, url, params, returnClass, callback, true);
	}

	public <T> void post(final Context context, final String url, final Object params, final Class<T> returnClass,
                         final ApiCallback<T> callback, final boolean showError) {
		doRequest(context, false, url, params, returnClass, callback, showError);
	}

	/**
	 * The encrypt flag covers both directions, because the reply is decrypted only when the
	 * request was encrypted.
	 */
	private <T> void doRequest(final Context context, final boolean encrypt, final String url, final Object params, final Class<T> returnClass,
                               final ApiCallback<T> callback, final boolean showError) {

		// With a null context nothing is sent and the callback is never called.
		if (context != null) {

            Log.e("APP_KEY","http://api.example/service/v2/appkey");

            // Either plain Gson of the params or, with encrypt, the wrapped encrypted form; it
            // becomes the text body through setContent.
            final String originalJsonStr = buildRequestJson(context, params, encrypt);
            Log.e("originalJsonStr",originalJsonStr);

            if (!encrypt) Log.e("REQUEST: ", url+"?jsdata="+originalJsonStr);
            Log.e("request before: ", url+"\n" + originalJsonStr);

            // When NetConfig.baseUrl is set, the scheme and host are stripped from url and the
            // rest is appended, so a url whose host is followed by /user/login becomes baseUrl +
            // "/user/login"; a url with no scheme is appended whole. The tag keeps the url as it
            // was passed in.
            new BaseRequest.Builder()
                    .setUrl(NetConfig.baseUrl == null ? url : NetConfig.baseUrl + url.replaceFirst("^https?://[^/]+", ""))
                    .addHeader("User-Agent","android")
                    .setContent(originalJsonStr)
                    .setMediaType(MediaType.parse("application/json; charset=utf-8"))
                    .setTag(url)
                    .enqueue(new ResponseCallback<String>() {

                        @Override
                        public void onFailure(Request request, Exception e) {
                            showError(context, e, showError);
                            LogUtils.log(true, logTag, "josn result fail:" + e.toString());
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }

                        @Override
                        public void onSuccess(String responseJsonStr) {
                            try {
                                // An empty body is treated as a failure.
                                if (TextUtils.isEmpty(responseJsonStr)) {
                                    showError(context, null, showError);
                                    if (callback != null) {
                                        callback.onFailure();
                                    }
                                } else if (returnClass != null) {
                                    T response = parseResponse(context, responseJsonStr, returnClass, encrypt);

                                    if (response instanceof BaseResult) {
                                        BaseResult baseResult = (BaseResult) response;
                                        boolean pass = true;
                                        if (filter != null) {
                                            pass = filter.accept(context, baseResult, showError);
                                        }
                                        // A filter that rejects the result ends handling here, so
                                        // neither onSuccess nor onFailure reaches the caller.
                                        if (!pass) return;
                                        // The error text is shown, but the result still goes to
                                        // onSuccess, so callers must check the error field
                                        // themselves.
                                        if (!TextUtils.isEmpty(baseResult.error)) {
                                            showError(context, baseResult.error, showError);
                                        }
                                    }

                                    if (callback != null) {
                                        callback.onSuccess(response);
                                    }
                                }
                            } catch (Throwable e) {
                                showError(context, e, showError);
                                if (callback != null) {
                                    callback.onFailure();
                                }
                                e.printStackTrace();
                            }
                        }
                    });
		}
	}

	/**
	 * Returns the Gson form of params, or with encrypt a BaseRequestBuilder holding a UUID and the
	 * encrypted data, itself serialized to JSON. If buildData throws, the exception is printed and
	 * the envelope is still serialized with whatever it holds.
	 */
	public String buildRequestJson(Context context, Object params, boolean encrypt) {
		String plainJson = gson.toJson(params);
		LogUtils.log(!encrypt, logTag, "REQUEST:" + plainJson);

		String jsonStr;
		if (encrypt) {
			BaseRequestBuilder request = new BaseRequestBuilder();
			request.initUUID(context);
			try {
				if (encrypt) {
					request.buildData(context, plainJson);
				} else {
					request.data = plainJson;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			jsonStr = gson.toJson(request);
		} else {
			jsonStr = plainJson;
		}

		return jsonStr;
	}

	/**
	 * Logging failures are swallowed so they never stop parsing; decryption and Gson errors
	 * propagate, and doRequest reports them through onFailure.
	 */
	public <T> T parseResponse(Context context, String responseJsonStr, Class<T> returnClass, boolean encrypt) {
		try {
			LogUtils.log(true, logTag, "josn result before:" + responseJsonStr);
		} catch (Throwable tr) {
			tr.printStackTrace();
		}

		if (encrypt) {
			responseJsonStr = AesUtils.decrypt(SecretKeyProvider.getSecretKey(context), responseJsonStr);
		}

		try {
			LogUtils.log(true, logTag, "josn result after:" + responseJsonStr);
		} catch (Throwable tr) {
		}
		return gson.fromJson(responseJsonStr, returnClass);
	}

	/**
	 * Shows at most one toast, and only when context is non-null and showError is true. BaseResult
	 * and String errors show their own text. Exceptions show the network-unavailable message when
	 * offline and the unknown-error message otherwise, and null or any other type shows the
	 * unknown-error message. Any exception thrown while showing the toast is swallowed.
	 */
	public void showError(Context context, Object error, boolean showError) {
		try {
			if (context != null && showError) {
				if (error == null) {
					Toast.makeText(context, context.getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
				} else if (error instanceof BaseResult) {
					BaseResult r = (BaseResult) error;
					Toast.makeText(context, r.error, Toast.LENGTH_SHORT).show();
				} else if (error instanceof String) {
					Toast.makeText(context, (String) error, Toast.LENGTH_SHORT).show();
				} else if (error instanceof Exception) {
					if (AppUtils.isNetworkConnected(context)) {
						Toast.makeText(context, context.getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, context.getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, context.getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
				}
			}
		} catch (Exception e) {

		}

	}

}
