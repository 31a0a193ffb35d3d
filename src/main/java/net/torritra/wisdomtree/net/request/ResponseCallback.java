/*
 * Callback base whose subclasses are created with a concrete type argument. The constructor reads
 * that argument by reflection and stores it as responseType, which HttpClient uses to choose
 * between raw text and Gson parsing. onProgress is an optional hook for upload progress.
 */
package net.torritra.wisdomtree.net.request;

import com.google.gson.internal.$Gson$Types;

import okhttp3.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class ResponseCallback<T> {

    public static final ResponseCallback<String> EMPTY = new ResponseCallback<String>() {
        @Override
        public void onFailure(Request request, Exception e) {

        }

        @Override
        public void onSuccess(String s) {

        }
    };

    public Type responseType;

	public ResponseCallback() {
		super();

        // getClass() is the concrete subclass, so an anonymous new ResponseCallback<String>()
        // gives String.class.
        responseType = resolveResponseType(getClass());
	}

	public void onProgress(float progress) {

	}

	public abstract void onSuccess(T response);

	public abstract void onFailure(Request request, Exception e);

    static Type resolveResponseType(Class<?> subclass) {

        Type superclass = subclass.getGenericSuperclass();

        // A subclass that extends the raw type has a plain Class as its superclass and fails here.
        if (superclass instanceof Class<?>) {
            throw new RuntimeException("Missing type parameter.");
        }

        ParameterizedType parameterized = (ParameterizedType) superclass;

        // canonicalize turns the reflected type into Gson's own form so it can be passed to
        // fromJson.
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

}
