/*
 * Binds the fill-watch-number screen to PhoneNumberBaseActivity. onCreate installs this instance's
 * OnViewChangedNotifier while registering and running the base onCreate, restores the previous
 * one, then inflates activity_fill_watch_number. Setting the content view fires onViewChanged,
 * which fills the inherited widget fields, wires clicks to base-class handlers and finally calls
 * afterViews. Unlike the info screen, no Intent extras are read here.
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bbtree.watch.selravan.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FillWatchPhoneNumberActivity_
    extends PhoneNumberBaseActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Fired by every setContentView overload; it knows this activity because init_ registers it
     * while this notifier is current.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must happen before init_ so the registration targets this notifier, and the
        // previous notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Widget fields stay null until this inflation triggers onViewChanged.
        setContentView(R.layout.activity_fill_watch_number);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Any later call to an overload rebinds the fields and calls afterViews again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        // Only registration happens here; this screen reads nothing from the Intent.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for ids missing from the layout; clickable views are
        // null-checked before listeners are attached, but the fields may still be null.
        singleSimImage = ((ImageView) hasViews.findViewById(R.id.single_iv));
        twoSimLayout = ((RelativeLayout) hasViews.findViewById(R.id.two_sim_rl));
        countryRegionText1 = ((TextView) hasViews.findViewById(R.id.country_regin_tv_1));
        singleSimLayout = ((RelativeLayout) hasViews.findViewById(R.id.single_sim_rl));
        inputNumberLayout1 = ((LinearLayout) hasViews.findViewById(R.id.input_number_ll_1));
        twoSimImage = ((ImageView) hasViews.findViewById(R.id.two_iv));
        countryRegionText2 = ((TextView) hasViews.findViewById(R.id.country_regin_tv_2));
        inputNumberLayout2 = ((LinearLayout) hasViews.findViewById(R.id.input_number_ll_2));
        terminalNameText = ((TextView) hasViews.findViewById(R.id.title_bar_terminal_name_tv));
        phoneNumberEdit2 = ((EditText) hasViews.findViewById(R.id.phone_number_et_2));
        phoneNumberEdit1 = ((EditText) hasViews.findViewById(R.id.phone_number_et_1));
        // Clicks on the whole single-SIM and two-SIM rows go to separate handlers; the row images
        // are only stored in fields.
        if (singleSimLayout!= null) {
            singleSimLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FillWatchPhoneNumberActivity_.this.onSingleSimClick();
                }

            }

            );
        }
        if (twoSimLayout!= null) {
            twoSimLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FillWatchPhoneNumberActivity_.this.onTwoSimClick();
                }

            }

            );
        }
        // Each country-region label has its own handler, one per number input and edit field bound
        // above.
        if (countryRegionText1!= null) {
            countryRegionText1.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FillWatchPhoneNumberActivity_.this.onCountryRegion1Click();
                }

            }

            );
        }
        if (countryRegionText2!= null) {
            countryRegionText2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FillWatchPhoneNumberActivity_.this.onCountryRegion2Click();
                }

            }

            );
        }
        {
            // Both the title text and the left icon lead to onBackClick, so tapping either behaves
            // the same.
            View view = hasViews.findViewById(R.id.title_bar_title_tv);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FillWatchPhoneNumberActivity_.this.onBackClick();
                    }

                }

                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.title_bar_left_iv);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FillWatchPhoneNumberActivity_.this.onBackClick();
                    }

                }

                );
            }
        }
        {
            // Here the right-hand title-bar item is looked up as a text view, title_bar_right_tv,
            // and it is not kept in a field.
            View view = hasViews.findViewById(R.id.title_bar_right_tv);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FillWatchPhoneNumberActivity_.this.onTitleBarRightClick();
                    }

                }

                );
            }
        }
        // Called only after all fields are set and all listeners attached.
        afterViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5, Back is forwarded to onBackPressed once per press. The
        // event is passed to super in every case.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if ((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
                this.onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
