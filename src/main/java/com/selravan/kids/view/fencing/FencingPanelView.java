/*
 * Builds a vertical panel describing one fence: a top block with its name, an icon and an address,
 * and below it a hidden block of four silence-time labels. All view fields are filled by initViews
 * during construction, and every other method relies on that. bindData picks the icon and whether
 * the name is editable from the fence code. observeNameClicks turns clicks on the name into a
 * stream that is gated by that editable flag. getSilenceTime copies the four label texts into the
 * silenceTimes array.
 */
package com.selravan.kids.view.fencing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bbtree.watch.selravan.R;
import com.selravan.kids.network.socket.response.FencingListResult;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

public class FencingPanelView extends LinearLayout {
    private Context context;


    public FencingPanelView(Context context) {
        this(context, null);
    }

    public FencingPanelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FencingPanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews(context);
    }

    /**
     * The filter reads editable at each click, so a later bindData changes the result without
     * resubscribing. throttleFirst passes a click and drops any others within 500 ms: clicks at 0,
     * 300 and 600 ms emit at 0 and 600. Each emission carries the name TextView itself.
     */
    public Observable<TextView> observeNameClicks() {
        return RxView.clicks(fencingNameTv).filter(new Func1<Void, Boolean>() {
            @Override
            public Boolean call(Void aVoid) {
                return editable;
            }
        }).throttleFirst(500, TimeUnit.MILLISECONDS).map(new Func1<Void, TextView>() {
            @Override
            public TextView call(Void aVoid) {
                return fencingNameTv;
            }
        });
    }

    TextView fencingNameTv;
    ImageView fencingIconIv;
    TextView addressTv;
    TextView silenceTv1, silenceTv2, silenceTv3, silenceTv4;
    View silencePanel;
    /**
     * Starts false, so name clicks are filtered out until bindData marks a fence editable.
     */
    boolean editable;
    /**
     * getSilenceTime writes into this array in place and returns it, so callers share one
     * instance. It needs at least four slots.
     */
    String[] silenceTimes;

    private void initViews(Context ctx) {
        setOrientation(VERTICAL);
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        // Inflating with a null parent ignores the layout root's layout_ attributes. addView then
        // gives the view LinearLayout's default vertical params, match_parent width and
        // wrap_content height.
        View panel1 = View.inflate(ctx, R.layout.fencing_panel_part1, null);
        fencingNameTv = (TextView) panel1.findViewById(R.id.fencing_name_tv);
        fencingIconIv = (ImageView) panel1.findViewById(R.id.fencing_icon_iv);
        addressTv = (TextView) panel1.findViewById(R.id.fencing_address_tv);


        silencePanel = View.inflate(ctx, R.layout.fencing_panel_part2, null);
        silencePanel.setVisibility(GONE);
        silenceTv1 = (TextView) silencePanel.findViewById(R.id.silence_tv1);
        // Each silence label carries a string resource as its tag, which can be read back through
        // getTag().
        silenceTv1.setTag(ctx.getString(R.string.morning_begin_time));
        silenceTv2 = (TextView) silencePanel.findViewById(R.id.silence_tv2);
        silenceTv2.setTag(ctx.getString(R.string.morning_end_time));
        silenceTv3 = (TextView) silencePanel.findViewById(R.id.silence_tv3);
        silenceTv3.setTag(ctx.getString(R.string.noon_begin_time));
        silenceTv4 = (TextView) silencePanel.findViewById(R.id.silence_tv4);
        silenceTv4.setTag(ctx.getString(R.string.noon_end_time));

        addView(panel1);
        addView(silencePanel);
    }

    /**
     * Codes 2 and 1 get fixed icons and a non-editable name, while any other code gets the generic
     * icon and an editable name. Every branch hides the silence block.
     */
    public void bindData(FencingListResult.Data fencingObj) {
        fencingNameTv.setText(fencingObj.fencingname);
        if (fencingObj.fencingcode == 2) {
            fencingIconIv.setBackgroundResource(R.drawable.fencing_default_home);
            setSilenceVisible(false);
            editable = false;
            // INVISIBLE hides the edit marker but keeps its space, so the name row does not shift
            // between fence kinds. This lookup finds the marker because panel1 was added as a
            // child.
            findViewById(R.id.fencing_name_edit_tv).setVisibility(INVISIBLE);
        } else if (fencingObj.fencingcode == 1) {
            fencingIconIv.setBackgroundResource(R.drawable.fencing_default_school);
            setSilenceVisible(false);
            editable = false;
            findViewById(R.id.fencing_name_edit_tv).setVisibility(INVISIBLE);
        } else {
            fencingIconIv.setBackgroundResource(R.drawable.safezoom_icon);
            setSilenceVisible(false);
            editable = true;
            findViewById(R.id.fencing_name_edit_tv).setVisibility(VISIBLE);
        }
    }

    public void setSilenceVisible(boolean visible) {
        silencePanel.setVisibility(visible ? VISIBLE : GONE);
    }


    public String getFencingName() {
        return fencingNameTv.getText().toString();
    }

    /**
     * Returns null when no array has been assigned. Otherwise it overwrites slots 0 to 3 with the
     * current label texts in order.
     */
    public String[] getSilenceTime() {
        if (silenceTimes != null) {
            silenceTimes[0] = silenceTv1.getText().toString();
            silenceTimes[1] = silenceTv2.getText().toString();
            silenceTimes[2] = silenceTv3.getText().toString();
            silenceTimes[3] = silenceTv4.getText().toString();
            return silenceTimes;
        }
        return null;
    }

    public void setAddress(String address) {
        addressTv.setText(address);
    }
}
