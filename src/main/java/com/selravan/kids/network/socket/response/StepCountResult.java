/*
 * Holds the getstepcount reply; datetime stays the unparsed string the reply sends.
 */
package com.selravan.kids.network.socket.response;

/** Reply of getstepcount: the steps and the time the watch last reported them. */
public class StepCountResult extends BasicResult {

    public Data result;

    public static class Data {
        public int stepcount;
        public String datetime;
    }
}
