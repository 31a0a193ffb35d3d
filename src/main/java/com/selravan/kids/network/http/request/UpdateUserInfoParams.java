/*
 * Collects the profile fields for the updateuserinfo call at version 1.0, plus an optional local
 * file path that getFile turns into a File.
 */
package com.selravan.kids.network.http.request;

import java.io.File;

public class UpdateUserInfoParams extends BasicParams {

	private static final String VERSION = "1.0";
	private static final String CMD = "updateuserinfo";

	public String userid;
	public String userkey;

	public String name;
	public String address;
	public String area;
	public String description;

	public int sex;
	public int age;

	public String filename;
	public String fileextraname;

	public String syschannel = "Bbtree-西瓜皮";

	public UpdateUserInfoParams(String uid, String ukey, String name, String address,
			String area, String description, int sex, int age, String filePath) {
		this.userid = uid;
		this.userkey = ukey;
		this.name = name;
		this.address = address;
		this.area = area;
		this.description = description;
		this.sex = sex;
		this.age = age;
		this.filename = filePath;

		// With a path such as a.jpg the extension field is still set to png; with no path it stays
		// null.
		if (filePath != null) {
			this.fileextraname = "png";
		}
	}

	@Override
	public String getCmd() {
		return CMD;
	}

	@Override
	public File getFile() {
		// Returns null rather than a File when no path was given, so callers must check before
		// using it.
		if (filename != null)
			return new File(filename);
		else
			return null;
	}

	@Override
	public String getVersion() {
		return VERSION;
	}

}
