/*
 * Lets the user pick the watch's location mode: onCreate checks the radio button whose tag equals
 * config.workmode, and onSave sends the checked button's tag with SetWorkModeParams, copying it
 * into config.workmode only inside the Runnable given to send.
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.bbtree.watch.selravan.R;
import com.selravan.kids.network.socket.request.SetWorkModeParams;

/** The watch's location mode: each choice's tag is its workmode value ("mode@interval"). */
public class LocationModeActivity extends TerminalConfigActivity {

    private RadioGroup modeGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_location_mode, R.string.location_mode_title);
        modeGroup = (RadioGroup) findViewById(R.id.location_mode_rg);
        // findViewWithTag matches tags with equals, so a workmode that no button carries leaves
        // every button unchecked.
        View current = modeGroup.findViewWithTag(config.workmode);
        if (current != null) {
            modeGroup.check(current.getId());
        }
    }

    @Override
    void onSave() {
        final String workmode = (String) modeGroup.findViewById(modeGroup.getCheckedRadioButtonId()).getTag();
        send(new SetWorkModeParams(userSession.getUserKey(), userSession.getUserId(), terminal.terminalid, workmode), new Runnable() {
            @Override
            public void run() {
                config.workmode = workmode;
            }
        });
    }
}
