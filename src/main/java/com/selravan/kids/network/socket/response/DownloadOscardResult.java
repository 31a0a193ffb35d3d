package com.selravan.kids.network.socket.response;

/** Reply of productpaygeturl as DownloadOscardParams reads it. */
public class DownloadOscardResult extends BasicResult {
}
