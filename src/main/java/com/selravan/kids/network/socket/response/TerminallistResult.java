/*
 * Holds the getterminallist reply. Each Terminal implements Parcelable so it can be put in an
 * Intent or Bundle, carrying only its two ids and isowner.
 */
package com.selravan.kids.network.socket.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/** Reply of getterminallist: the watches bound to the signed-in user. */
public class TerminallistResult extends BasicResult {

    public List<Terminal> result;

    public static class Terminal implements Parcelable {
        public String terminalid;
        public String userterminalid;
        public int isowner;

        public Terminal() {
        }

        /**
         * Reads in exactly the order writeToParcel writes. Changing one without the other would
         * hand values to the wrong fields.
         */
        protected Terminal(Parcel in) {
            terminalid = in.readString();
            userterminalid = in.readString();
            isowner = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(terminalid);
            dest.writeString(userterminalid);
            dest.writeInt(isowner);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Required by the Parcelable contract; Android uses it to rebuild single Terminal objects
         * and arrays of them.
         */
        public static final Creator<Terminal> CREATOR = new Creator<Terminal>() {
            @Override
            public Terminal createFromParcel(Parcel in) {
                return new Terminal(in);
            }

            @Override
            public Terminal[] newArray(int size) {
                return new Terminal[size];
            }
        };
    }
}
