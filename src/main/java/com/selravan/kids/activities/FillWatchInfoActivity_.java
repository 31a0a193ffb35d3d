/*
 * Binds the fill-watch-info screen to its base activity. onCreate loads the "imei" extra and
 * inflates activity_fill_watch_info, which fires the view-changed callback. That callback stores
 * each widget in an inherited field, wires click handlers to the base class's methods, then calls
 * afterViews. The instance's own OnViewChangedNotifier is made the current one only while init_
 * and super.onCreate run, so the registration in init_ lands on it. Any later setContentView
 * overload repeats the binding and afterViews. A new Intent passed to setIntent refreshes imei but
 * does not rebind views.
 */
package com.selravan.kids.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bbtree.watch.selravan.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FillWatchInfoActivity_
    extends WatchInfoBaseActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that every setContentView overload fires; it reaches onViewChanged
     * only because init_ registers this activity while this notifier is installed as current.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: installing the notifier first makes init_'s registration target it, and
        // init_ runs before super.onCreate so imei is already set when the base class starts. The
        // previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout here triggers onViewChanged, so the widget fields stay null until
        // this line has run.
        setContentView(R.layout.activity_fill_watch_info);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Rebinds every field and re-runs afterViews each time the content view is set.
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
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // getExtras may be null when the launching Intent carried no extras; loadIntentExtras
        // tolerates that.
        loadIntentExtras(getIntent().getExtras());
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Keeps imei in step with the replacement Intent; views are not rebound here.
        loadIntentExtras(newIntent.getExtras());
    }

    /**
     * Copies the "imei" string only when the key is present, so a missing key or null extras
     * leaves the current imei untouched; a key mapped to a non-string value yields null from
     * getString.
     */
    private void loadIntentExtras(Bundle extras) {
        if (extras != null) {
            if (extras.containsKey("imei")) {
                imei = extras.getString("imei");
            }
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the layout lacks that id; the clickable views are
        // null-checked before a listener is attached, but the fields themselves may remain null.
        inputNumberLayout2 = ((LinearLayout) hasViews.findViewById(R.id.input_number_ll_2));
        countryRegionText1 = ((TextView) hasViews.findViewById(R.id.country_regin_tv_1));
        countryRegionText2 = ((TextView) hasViews.findViewById(R.id.country_regin_tv_2));
        watchPhoneNumberEdit = ((EditText) hasViews.findViewById(R.id.watch_phone_num_et));
        relationDescText = ((TextView) hasViews.findViewById(R.id.set_relation_desc_tv));
        petTypeHeaderLayout = ((LinearLayout) hasViews.findViewById(R.id.pet_type_header_ll));
        genderGroup = ((RadioGroup) hasViews.findViewById(R.id.gender_rg));
        girlRadioButton = ((RadioButton) hasViews.findViewById(R.id.setgender_girl_radio_btn));
        phoneNumberEdit2 = ((EditText) hasViews.findViewById(R.id.phone_number_et_2));
        catImage = ((ImageView) hasViews.findViewById(R.id.cat_iv));
        watchNameEdit = ((EditText) hasViews.findViewById(R.id.watch_name_et));
        dogImage = ((ImageView) hasViews.findViewById(R.id.dog_iv));
        boyRadioButton = ((RadioButton) hasViews.findViewById(R.id.setgender_boy_radio_btn));
        singleSimNumText = ((TextView) hasViews.findViewById(R.id.single_sim_num_tv));
        twoSimNumText = ((TextView) hasViews.findViewById(R.id.two_sim_num_tv));
        selectSimNumLayout = ((RelativeLayout) hasViews.findViewById(R.id.select_sim_num_rl));
        relationGrid = ((GridView) hasViews.findViewById(R.id.set_relation_gv));
        titleBarTitleText = ((TextView) hasViews.findViewById(R.id.title_bar_title_tv));
        phoneNumberEdit1 = ((EditText) hasViews.findViewById(R.id.phone_number_et_1));
        setNameLayout = ((LinearLayout) hasViews.findViewById(R.id.set_name_ll));
        setRelationLayout = ((LinearLayout) hasViews.findViewById(R.id.set_relation_ll));
        {
            View view = hasViews.findViewById(R.id.title_bar_left_iv);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FillWatchInfoActivity_.this.onTitleBarLeftClick();
                    }

                }

                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.title_bar_right_iv);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FillWatchInfoActivity_.this.onTitleBarRightClick();
                    }

                }

                );
            }
        }
        {
            View view = hasViews.findViewById(R.id.pet_more_iv);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FillWatchInfoActivity_.this.onPetMoreClick();
                    }

                }

                );
            }
        }
        // Each of the two country-region labels and the two SIM-count labels gets its own
        // base-class handler.
        if (countryRegionText1!= null) {
            countryRegionText1.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FillWatchInfoActivity_.this.onCountryRegion1Click();
                }

            }

            );
        }
        if (singleSimNumText!= null) {
            singleSimNumText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FillWatchInfoActivity_.this.onSingleSimNumClick();
                }

            }

            );
        }
        if (twoSimNumText!= null) {
            twoSimNumText.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FillWatchInfoActivity_.this.onTwoSimNumClick();
                }

            }

            );
        }
        // The dog and cat images call separate handlers; what each choice does is left to the base
        // class.
        if (dogImage!= null) {
            dogImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FillWatchInfoActivity_.this.onDogClick();
                }

            }

            );
        }
        if (catImage!= null) {
            catImage.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FillWatchInfoActivity_.this.onCatClick();
                }

            }

            );
        }
        if (countryRegionText2!= null) {
            countryRegionText2.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FillWatchInfoActivity_.this.onCountryRegion2Click();
                }

            }

            );
        }
        // Runs last, after every field is bound and every listener attached, so afterViews can
        // rely on the views found above.
        afterViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below API level 5 the platform does not call onBackPressed, so the Back key is routed
        // to it here. A repeat count of 0 fires it once per press rather than while held, and the
        // event still reaches super.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if ((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
                this.onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
