/*
 * Holds the login reply. The userkey and userid here are the pair that every request class in this
 * document takes as its first two arguments.
 */
package com.selravan.kids.network.socket.response;

/** Reply of login and loginaccesstoken: the account's userid and the userkey that signs its commands. */
public class LoginResult extends BasicResult {

    public Data result;

    public static class Data {
        public String userid;
        public String userkey;
    }
}
