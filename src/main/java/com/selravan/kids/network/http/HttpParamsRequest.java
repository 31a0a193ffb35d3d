/*
 * Overrides only the request body, building JSON from the params; reply handling stays with
 * SocketRequest. Each getBody call reads any attached file again, whole, into memory.
 */
package com.selravan.kids.network.http;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selravan.kids.network.NetworkListener;
import com.selravan.kids.network.SocketRequest;
import com.selravan.kids.network.http.request.BasicParams;
import com.selravan.kids.network.socket.response.BasicResult;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * A SocketRequest for the http params: their fields plus "cmd" and "version", and the named file,
 * if any, as Base64 in "file".
 */
public class HttpParamsRequest<T extends BasicResult> extends SocketRequest<T> {

	private final BasicParams params;

	public HttpParamsRequest(BasicParams params, NetworkListener<T> listener) {
		super(params, listener);
		this.params = params;
	}

	@Override
	public byte[] getBody() {
		// For these params the inherited cmd field is null, and Gson leaves nulls out by default,
		// so cmd is added below from getCmd.
		JsonObject body = new Gson().toJsonTree(params).getAsJsonObject();
		body.addProperty("cmd", params.getCmd());
		body.addProperty("version", params.getVersion());
		File file = params.getFile();
		if (file != null) {
			// The buffer is sized by file.length() cast to int; readFully fills exactly that many
			// bytes or throws an EOFException, which is an IOException.
			byte[] data = new byte[(int) file.length()];
			try {
				DataInputStream in = new DataInputStream(new FileInputStream(file));
				in.readFully(data);
				in.close();
			} catch (IOException e) {
				// A read failure leaves getBody as an IllegalStateException that carries the
				// cause.
				throw new IllegalStateException(e);
			}
			// NO_WRAP yields one line without line breaks, so the string sits in the JSON as is.
			body.addProperty("file", Base64.encodeToString(data, Base64.NO_WRAP));
		}
		return body.toString().getBytes();
	}
}
