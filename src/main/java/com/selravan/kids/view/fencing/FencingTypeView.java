/*
 * Provides a tappable view that switches between fence type 1 and type 2, showing a matching
 * background for each. setType sets the starting value. getType turns throttled clicks into a
 * stream of the new type after each switch. The field starts at 0, which the toggle treats like 2.
 */
package com.selravan.kids.view.fencing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bbtree.watch.selravan.R;
import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

public class FencingTypeView extends View {
    int type;

    public FencingTypeView(Context context) {
        super(context);
    }

    public FencingTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FencingTypeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Observable<Integer> getType() {
        // Only the first click in any 1000 ms window passes. The switch runs inside map, so the
        // type changes only while this stream is subscribed.
        return RxView.clicks(this).throttleFirst(1000, TimeUnit.MILLISECONDS).map(new Func1<Void, Integer>() {
            @Override
            public Integer call(Void aVoid) {
                // toggle between the two fencing types
                if (type == 1) {
                    type = 2;
                    setBackgroundResource(R.drawable.change1);
                } else {
                    type = 1;
                    setBackgroundResource(R.drawable.change2);
                }
                return type;
            }
        });
    }

    /**
     * Uses the same type-to-drawable pairing as the toggle, change2 for 1 and change1 otherwise,
     * so both paths show the same image for a type.
     */
    public void setType(int t) {
        type = t;
        if (t == 1) {
            setBackgroundResource(R.drawable.change2);
        } else {
            setBackgroundResource(R.drawable.change1);
        }
    }


}
