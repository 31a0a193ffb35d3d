/*
 * Passing null to the parent leaves the inherited cmd field null. The command name therefore comes
 * only from each subclass's getCmd, alongside getVersion. getFile returns null unless overridden,
 * and then no file is sent.
 */
package com.selravan.kids.network.http.request;

import java.io.File;

/**
 * An account command with a version and, optionally, a file. It is sent over the watch-platform
 * transport by HttpParamsRequest, which adds "cmd", "version" and the file's content.
 */
public abstract class BasicParams extends com.selravan.kids.network.socket.request.BasicParams {

	public BasicParams() {
		super(null);
	}

	@Override
	public abstract String getCmd();

	public abstract String getVersion();

	public File getFile() {
		return null;
	}
}
