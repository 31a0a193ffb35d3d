/*
 * Password-update response whose nested data holds an integer result.
 */
package net.torritra.wisdomtree.net.bean;

public class UpdatePasswordResult extends BaseResult {
	public UpdatePasswordBase data;

	public class UpdatePasswordBase {
		public int result;
	}
}
