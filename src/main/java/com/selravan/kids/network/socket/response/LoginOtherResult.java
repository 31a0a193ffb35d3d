package com.selravan.kids.network.socket.response;

/** Reply of loginother, loginotherupdate, binduserrelation and binduserrelationset. */
public class LoginOtherResult extends BasicResult {
}
