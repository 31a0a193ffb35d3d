/*
 * Base for POST requests built from a url, a tag, headers and form params. The Builder collects
 * the values, and enqueue creates an UploadRequest and starts it at once. execute runs a fixed
 * order: buildBody, then wrapBody around that body, then buildRequest, which reads the finished
 * body field; last, the shared HttpClient queues the call. Subclasses supply the body and request
 * building, and wrapBody is an optional extension point.
 */
package net.torritra.wisdomtree.net.request;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.File;
import java.util.IdentityHashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public abstract class BaseRequest {

	protected String url;
	protected Object tag;
	protected Map<String, String> headers;
	protected Map<String, String> formParams;

    protected HttpClient httpClient = HttpClient.getInstance();
	protected OkHttpClient client = httpClient.getClient();

	protected RequestBody body;
    protected Request request;

	public static class Builder {
		private String url;
		private Object tag;
		private Map<String, String> headers;
		private Map<String, String> formParams;

		private MediaType mediaType;
		private String content;
		private byte[] bytes;
		private File file;
		private Map<String, File> files;

		private int bodyType = -1;

		public Builder() {
			super();
		}

		/**
		 * http content type ， 表明内容的媒体类型 ,只针对 上传文本，文件，字节数组产生作用
		 */
		public Builder setMediaType(MediaType mediaType) {
			this.mediaType = mediaType;
			return this;
		}

		public Builder setTag(Object tag) {
			this.tag = tag;
			return this;
		}

		/**
		 * 设置http的url
		 */
		public Builder setUrl(String url) {
			this.url = url;
			return this;
		}

		/**
		 * 添加http的请求头
		 */
		public Builder addHeader(String key, String value) {
			if (headers == null) {
				// An IdentityHashMap compares keys by reference, so adding one header name twice
				// as two distinct String objects keeps both entries, while reusing the same
				// literal replaces the earlier value.
				headers = new IdentityHashMap<String, String>();
			}

			headers.put(key, value);

			return this;
		}

		/**
		 * 设置http requestbody 的内容 text , json 等文本内容请求体
		 */
		public Builder setContent(String content) {
			this.content = content;
			return this;
		}

		/**
		 * Always creates an UploadRequest. This Builder has no setters for form params, bytes,
		 * file or files, so those stay null and the body comes from the content alone. A null
		 * content fails validation.
		 */
		public BaseRequest enqueue(final ResponseCallback callback) {

			// Returns as soon as the call is queued; results arrive later through the callback, on
			// the main thread by way of HttpClient.
			BaseRequest baseRequest = new UploadRequest(url, tag, formParams, headers, mediaType, content, bytes, file,
					files);

			baseRequest.execute(callback);

			return baseRequest;
		}


	}

	protected BaseRequest(String url, Object tag, Map<String, String> formParams, Map<String, String> headers) {

		this.url = url;
		this.tag = tag;
		this.formParams = formParams;
		this.headers = headers;

	}

    /**
     * 构建requestbody
     */
    abstract protected RequestBody buildBody();

    /**
     * 可以对buildBody中产生的requestbody进行包装扩展
     */
    protected RequestBody wrapBody(RequestBody body, ResponseCallback callback) {
        return body;
    }

	abstract protected Request buildRequest();

	protected void applyHeaders(Request.Builder builder, Map<String, String> headers) {
		if (builder == null) {
			throw new IllegalArgumentException("builder can not be empty!");
		}

		Headers.Builder requestHeadersBuilder = new Headers.Builder();

        // When headers is null or empty, the builder's headers are left as they were.
        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                // Headers.Builder.add keeps repeated names as separate header lines.
                requestHeadersBuilder.add(key, headers.get(key));
            }

            builder.headers(requestHeadersBuilder.build());
        }
	}

    /**
     * 构建requestbody及请求
     */
    protected void prepare(ResponseCallback callback) {
        // buildRequest reads the body field, so it must run after the body is built and wrapped.
        body = buildBody();
        body = wrapBody(body, callback);

        request = buildRequest();
    }

    /**
     * 执行请求
     */
    public void execute(ResponseCallback callback) {
        prepare(callback);

        httpClient.enqueue(request, callback);
    }

}
