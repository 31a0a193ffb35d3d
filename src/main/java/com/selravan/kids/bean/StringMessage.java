/*
 * A one-field event wrapper; msg is public and set by the constructor.
 */
package com.selravan.kids.bean;

/** An EventBus message between screens; msg is the event code ("1", "3", "4", "9"). */
public class StringMessage {

    public String msg;

    public StringMessage(String msg) {
        this.msg = msg;
    }
}
