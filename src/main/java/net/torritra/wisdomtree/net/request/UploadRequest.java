/*
 * Builds the POST body from exactly one source: form params, text content, a byte array, a single
 * file, or form params together with named files as one multipart form. buildBody first calls
 * validateParams, which sets bodyType and rejects zero or several sources, and then creates the
 * matching body. The text, bytes and file cases use mediaType when it is given and otherwise plain
 * text or octet-stream. wrapBody wraps each body in ProgressRequestBody so upload progress reaches
 * the callback on the main thread, and buildRequest posts the wrapped body to the url with the
 * headers and tag.
 */
package net.torritra.wisdomtree.net.request;

import android.text.TextUtils;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.File;
import java.util.Map;

public class UploadRequest extends BaseRequest {

	private final MediaType octetStreamType = MediaType.parse("application/octet-stream;charset=utf-8");

	private final MediaType textType = MediaType.parse("text/plain;charset=utf-8");

	private MediaType mediaType;
	private String content;
	private byte[] bytes;
	private File file;
	private Map<String, File> files;

	private int bodyType = 0;

	protected UploadRequest(String url, Object tag, Map<String, String> formParams, Map<String, String> headers,
                            MediaType mediaType, String content, byte[] bytes, File file, Map<String, File> files) {
		super(url, tag, formParams, headers);

		this.mediaType = mediaType;
		this.content = content;
		this.bytes = bytes;
		this.file = file;
		this.files = files;
	}

	private void addFormParams(MultipartBody.Builder builder, Map<String, String> params) {
		if (builder == null) {
			throw new IllegalArgumentException("builder can not be null .");
		}

		if (params != null && !params.isEmpty()) {
			for (String key : params.keySet()) {
				builder.addFormDataPart(key, params.get(key));
			}
		}
	}

    private RequestBody buildMultipartBody() {
		MultipartBody.Builder builder = new MultipartBody.Builder();

		builder.setType(MultipartBody.FORM);

        if (formParams != null && !formParams.isEmpty()) {
            for (String key : formParams.keySet()) {
                builder.addFormDataPart(key, formParams.get(key));
            }
        }

		if (files != null && !files.isEmpty()) {
			for (String requestParamKey : files.keySet()) {
				File f = files.get(requestParamKey);
				String requestFileName = f.getName();

				// Each file part uses the shared mediaType when set, otherwise octet-stream, with
				// a Content-Disposition header built from the map key and the file's own name.
				RequestBody requestBody = RequestBody.create(mediaType != null ? mediaType : octetStreamType, f);

				builder.addPart(Headers.of("Content-Disposition",
						"form-data; name=\"" + requestParamKey + "\"; filename=\"" + requestFileName + "\""),
						requestBody);

			}
		}

		return builder.build();
    }

    @Override
    protected RequestBody wrapBody(RequestBody body, final ResponseCallback callback) {

        return new ProgressRequestBody(body, new ProgressRequestBody.ProgressListener() {
            @Override
            public void onProgress(final long writeBytes, final long totalBytes) {
                httpClient.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The share of bytes written out of the total; 2500 of 10000 gives 0.25.
                        // With an unknown length the total is -1, so the value is negative.
                        callback.onProgress(writeBytes * 1.0f / totalBytes);
                    }
                });
            }
        });
    }

	/**
	 * Form params together with files count as one source and select bodyType 5, which ignores
	 * content, bytes and file. Otherwise each source present adds one to the count, and the last
	 * one checked sets bodyType: content alone gives 2, while content plus bytes gives a count of
	 * 2 and an IllegalArgumentException.
	 */
	protected void validateParams() {
		int params = 0;

		if (formParams != null && !formParams.isEmpty() && files != null && !files.isEmpty()) {
			params++;
			bodyType = 5;
		} else {
			if (formParams != null && !formParams.isEmpty()) {
				params++;
				bodyType = 1;
			}

			if (content != null) {
				params++;
				bodyType = 2;
			}

			if (bytes != null) {
				params++;
				bodyType = 3;
			}

			if (file != null) {
				params++;
				bodyType = 4;
			}
		}

		if (params <= 0 || params > 1) {
			throw new IllegalArgumentException("the params , content , file , bytes must has one and only one .");
		}
	}

    @Override
    protected Request buildRequest() {
        // A null or empty url fails before any network work.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url can not be empty!");
        }

        Request.Builder requestBuilder = new Request.Builder();

        applyHeaders(requestBuilder, headers);

        // Every request is a POST, and the body here is the wrapped one set in prepare.
        requestBuilder.url(url).tag(tag).post(body);

        return requestBuilder.build();
    }

    @Override
    protected RequestBody buildBody() {
        // Must run first, because the switch below depends on the bodyType it sets.
        validateParams();

        RequestBody body = null;

        switch (bodyType) {
            case 1:// formparam
            {
                MultipartBody.Builder formBuilder = new MultipartBody.Builder();
                formBuilder.setType(MultipartBody.FORM);

                addFormParams(formBuilder, formParams);

                body = formBuilder.build();
            }
            break;
            case 2:// string
            {
                body = RequestBody.create(mediaType != null ? mediaType : textType, content);
            }
            break;
            case 3:// bytes
            {
                body = RequestBody.create(mediaType != null ? mediaType : octetStreamType, bytes);
            }
            break;
            case 4:// file
            {
                body = RequestBody.create(mediaType != null ? mediaType : octetStreamType, file);
            }
            break;
            case 5: {
                body = buildMultipartBody();
                break;
            }
            default:
                break;
        }

        return body;
    }
}
