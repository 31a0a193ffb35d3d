package net.torritra.wisdomtree.net.request;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import d.ab;
import d.f;
import d.w;
import d.z;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.concurrent.TimeUnit;

/**
 * Lazily created singleton holding the shared client; it delivers every callback on the main
 * thread.
 */
public class HttpClient {

	/**
	 * 单例实例
	 */
	private static HttpClient instance;

	private w client;
	private w redirectClient;

	private Gson gson;

	private Handler mainHandler;

	private HttpClient() {
		// In seconds; used for all three timeout settings of both clients.
		int timeout = 30;
		w.a_2 builder = new w.a_2()
        .a(false).b(timeout, TimeUnit.SECONDS)
        .a(timeout, TimeUnit.SECONDS)
        .c(timeout, TimeUnit.SECONDS);

		mainHandler = new Handler(Looper.getMainLooper());

		client = builder.b();

		// Differs from client only in the first boolean; getClient returns the other one.
		redirectClient = new w.a_2().a(true).b(timeout, TimeUnit.SECONDS).a(timeout, TimeUnit.SECONDS)
				.c(timeout, TimeUnit.SECONDS).b();

		// From API 23, final fields are also skipped when parsing. Default Gson skips only
		// transient and static fields.
		if (Build.VERSION.SDK_INT >= 23) {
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
		if (instance == null) {
			synchronized (HttpClient.class) {
				if (instance == null) {
					instance = new HttpClient();
				}
			}
		}

		return instance;
	}

	public w getClient() {
		return client;
	}

	public void enqueue(final z request, final ResponseCallback responseCallback) {
	    // A null callback is swapped for EMPTY, whose type is String, so the body is passed
	    // through unparsed.
	    final ResponseCallback callback = responseCallback == null ? ResponseCallback.EMPTY : responseCallback;
		this.client.a(request).a(new f() {

			@Override
			public void onFailure(d.e e, IOException ex) {
				notifyFailure(e.a(), ex, callback);
			}

            @Override
            public void onResponse(d.e call, ab response) {

                // Status 400 to 599 is a failure whose exception message is the response body
                // text; anything else is treated as success.
                if (response.c() >= 400 && response.c() <= 599) {
                    try {
                        notifyFailure(request, new RuntimeException(response.h().g()), callback);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        String responseString = response.h().g();

                        // String callbacks get the raw body. Any other type is parsed with gson,
                        // and a parse error becomes a failure.
                        if (callback.responseType == String.class) {
                            notifySuccess(responseString, callback);
                        } else {
                            Object object = gson.fromJson(responseString, callback.responseType);
                            notifySuccess(object, callback);
                        }
                    } catch (IOException ex) {
						notifyFailure(response.a(), ex, callback);
                    } catch (JsonParseException jsonParseException) {
                        notifyFailure(response.a(), jsonParseException, callback);
                    }
                }
            }
		});
	}

	public void notifyFailure(final z request, final Exception e, final ResponseCallback callback) {
		if (callback != null) {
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
