/*
 * One shared instance holds the current watch's TerminalConfigResult.Data. Callers swap it with
 * setConfig, and each getter compares one field of it with 1. Any other value, including 0 or an
 * unset default, reads as off.
 */
package com.selravan.kids.manager;

import com.selravan.kids.network.socket.response.TerminalConfigResult;

/** The feature flags of the watch being shown, read from its stored config (1 = on). */
public class AccountManager {

    private static final AccountManager instance = new AccountManager();
    /**
     * Every flag reads false until setConfig is called.
     */
    private TerminalConfigResult.Data config = new TerminalConfigResult.Data();

    public static AccountManager getInstance() {
        return instance;
    }

    public void setConfig(TerminalConfigResult.Data config) {
        // The object is kept as passed. A null here makes every getter throw, so pass an empty
        // Data instead.
        this.config = config;
    }

    public boolean isOldMode() {
        // Example: oldmode 2 gives false, since only exactly 1 counts as on.
        return config.oldmode == 1;
    }

    public boolean supportsFencing() {
        return config.fencing == 1;
    }

    public boolean supportsVoiceRemind() {
        return config.voiceremind == 1;
    }

    public boolean isSilenceHidden() {
        return config.silencehidden == 1;
    }

    public boolean supportsCheckBill() {
        return config.checkbill == 1;
    }

    public boolean supportsAlarm() {
        return config.alarm == 1;
    }

    public boolean supportsVolume() {
        return config.volume == 1;
    }

    public boolean isSearchHidden() {
        return config.searchhidden == 1;
    }

    public boolean supportsSearch() {
        return config.search == 1;
    }

    public boolean supportsLocationMode() {
        return config.locationmode == 1;
    }

    public boolean supportsPowerReset() {
        return config.powerreset == 1;
    }

    public boolean isLocationEnabled() {
        return config.location == 1;
    }

    public boolean isLocusEnabled() {
        return config.locus == 1;
    }

    public boolean isRealtimeUpdate() {
        return config.realtime == 1;
    }
}
