/*
 * Each subclass passes its command name to the constructor and, for a reply with data, overrides
 * getResponsePojo with its reply class. Without the override, the reply parses as BasicResult.
 */
package com.selravan.kids.network.socket.request;

import com.selravan.kids.network.socket.response.BasicResult;

import java.lang.reflect.Type;

/**
 * A watch-platform command: serialised with Gson as the subclass's fields plus "cmd". It holds no
 * other field, so the subclasses may name theirs freely.
 */
public abstract class BasicParams {

    private String cmd;

    public BasicParams(String cmd) {
        this.cmd = cmd;
    }

    public String getCmd() {
        return cmd;
    }

    public Type getResponsePojo() {
        return BasicResult.class;
    }
}
