/*
 * Holds the getterminalconfig reply. Most int fields are feature switches. workmode, silence,
 * alarmtime and volumelevel hold values, and three of them share names with what
 * SetWorkModeParams, SetSilenceParams and SetVolumeParams send.
 */
package com.selravan.kids.network.socket.response;

/** Reply of getterminalconfig: the settings and feature flags of one watch (1 = on). */
public class TerminalConfigResult extends BasicResult {

    public Data result;

    public static class Data {
        public String terminalid;
        public String workmode;
        public int schpower;
        public int monitor;
        public int fencing;
        public int voiceremind;
        public int silencehidden;
        public int checkbill;
        public int alarm;
        public int volume;
        public int search;
        public int searchhidden;
        public int locationmode;
        public int powerreset;
        public int location;
        public int locus;
        public int realtime;
        public int oldmode;
        public String silence;
        public String alarmtime;
        /**
         * This one is a level, not a switch.
         */
        public int volumelevel;
    }
}
