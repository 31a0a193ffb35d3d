/*
 * The base of every reply class here; subclasses add a result field shaped for their command.
 */
package com.selravan.kids.network.socket.response;

/** Every reply of the watch platform carries a code; 0 is success. */
public class BasicResult {
    public int code;
    public String msg;
}
