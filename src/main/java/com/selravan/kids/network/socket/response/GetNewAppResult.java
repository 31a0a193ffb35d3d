/*
 * Holds the getnewapp reply. UpdateDialog reads result.description and shows it in place of its
 * default text when it is not null.
 */
package com.selravan.kids.network.socket.response;

/** Reply of getnewapp: the newest app build; url is null when there is nothing to download. */
public class GetNewAppResult extends BasicResult {

    public Result result;

    public static class Result {
        public String url;
        public String description;
    }
}
