/*
 * Plain holder of the signed-in account's user id and phone.
 */
package com.selravan.kids.bean;

/**
 * The account that signed in, kept encrypted under "bbtree_user".
 */
public class BbtreeUser {
	public String user_id;
	public String phone;
}
