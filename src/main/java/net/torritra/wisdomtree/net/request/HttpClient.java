/*
 * Process-wide holder of the OkHttp client that runs each request asynchronously and delivers
 * results on the main thread. enqueue sorts the reply: codes from 400 to 599 become failures that
 * carry the body text, and other replies are read as a string and either passed on as is or parsed
 * with Gson into the callback's responseType. notifyFailure and notifySuccess post to a Handler on
 * the main looper, so callback code may touch views. The instance is created lazily with
 * double-checked locking.
 */
package net.torritra.wisdomtree.net.request;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.concurrent.TimeUnit;

public class HttpClient {

	/**
	 * 单例实例
	 */
	private static volatile HttpClient instance;

	private OkHttpClient client;
	private OkHttpClient redirectClient;

	private Gson gson;

	private Handler mainHandler;

	private HttpClient() {
		int timeout = 30;
		// The main client does not follow redirects, so a 3xx reply reaches the success branch of
		// enqueue with its own body.
		OkHttpClient.Builder builder = new OkHttpClient.Builder()
        .followRedirects(false).readTimeout(timeout, TimeUnit.SECONDS)
        .connectTimeout(timeout, TimeUnit.SECONDS)
        .writeTimeout(timeout, TimeUnit.SECONDS);

		mainHandler = new Handler(Looper.getMainLooper());

		client = builder.build();

		redirectClient = new OkHttpClient.Builder().followRedirects(true).readTimeout(timeout, TimeUnit.SECONDS).connectTimeout(timeout, TimeUnit.SECONDS)
				.writeTimeout(timeout, TimeUnit.SECONDS).build();

		// On API 23 and above, Gson also skips final fields, on top of the transient and static
		// fields it skips by default.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		    gson = new GsonBuilder().excludeFieldsWithModifiers(
                    Modifier.FINAL,
                    Modifier.TRANSIENT,
                    Modifier.STATIC
            ).create();
        } else {
		    gson = new Gson();
        }
	}

	public static HttpClient getInstance() {
		// The volatile field lets the unlocked first check see a fully built instance, and the
		// second check inside the lock stops two threads from each creating one.
		if (instance == null) {
			synchronized (HttpClient.class) {
				if (instance == null) {
					instance = new HttpClient();
				}
			}
		}

		return instance;
	}

	public OkHttpClient getClient() {
		return client;
	}

	public void enqueue(final Request request, final ResponseCallback responseCallback) {
	    // A null callback is replaced by EMPTY, whose responseType is String, so the body is still
	    // read and then dropped.
	    final ResponseCallback callback = responseCallback == null ? ResponseCallback.EMPTY : responseCallback;
		this.client.newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				notifyFailure(call.request(), e, callback);
			}

            @Override
            public void onResponse(Call call, Response response) {

                // Any code from 400 to 599 counts as a failure, with the body string as the
                // exception message; a 500 reply with the body "busy" gives
                // RuntimeException("busy").
                if (response.code() >= 400 && response.code() <= 599) {
                    try {
                        notifyFailure(request, new RuntimeException(response.body().string()), callback);
                    } catch (IOException e) {
                        e.printStackTrace();
                        notifyFailure(request, e, callback);
                    }
                } else {
                    try {
                        String responseString = response.body().string();

                        // Compared by reference with String.class: a ResponseCallback<String> gets
                        // the raw text, and any other type goes through Gson.
                        if (callback.responseType == String.class) {
                            notifySuccess(responseString, callback);
                        } else {
                            Object object = gson.fromJson(responseString, callback.responseType);
                            notifySuccess(object, callback);
                        }
                    } catch (IOException ex) {
						notifyFailure(response.request(), ex, callback);
                    } catch (JsonParseException jsonParseException) {
                        notifyFailure(response.request(), jsonParseException, callback);
                    }
                }
            }
		});
	}

	public void notifyFailure(final Request request, final Exception e, final ResponseCallback callback) {
		if (callback != null) {
		    // Posted to the main looper, so the callback runs on the UI thread after this method
		    // returns.
		    mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(request, e);
                }
            });
		}
	}

    public void notifySuccess(final Object data, final ResponseCallback callback) {
		if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(data);
                }
            });
		}
	}

    public Handler getMainHandler() {
        return mainHandler;
    }
}
