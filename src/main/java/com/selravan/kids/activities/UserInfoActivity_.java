/*
 * Binds the user profile screen to activity_user_info. onCreate makes its own
 * OnViewChangedNotifier current around super.onCreate, then sets the layout. Every setContentView
 * overload notifies that notifier, so onViewChanged fills the profile fields and attaches click
 * listeners that forward each tapped row to a handler in UserInfoActivity. The no-argument init_
 * runs once the views are bound. onKeyDown sends Back to onBackPressed only below SDK level 5.
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bbtree.watch.selravan.R;
import com.facebook.drawee.view.SimpleDraweeView;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UserInfoActivity_ extends UserInfoActivity implements HasViews, OnViewChangedListener {

    /**
     * Notifier that is current during onCreate; calling notifyViewChanged on it runs onViewChanged
     * on this activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier and keeps the old one, which is restored right after
        // super.onCreate, so the registration in init_ goes to onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Because the layout is set after super.onCreate, the profile fields stay null until this
        // call, which binds them and then runs init_().
        setContentView(R.layout.activity_user_info);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 5 the Back key is not routed to onBackPressed. A repeat count
        // of 0 keeps a held key from firing it more than once.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getRepeatCount() == 0) {
                    onBackPressed();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // userNameLayout is stored as a plain View, while the other fields are cast. A different
        // view type under those ids throws ClassCastException, and a missing id leaves the field
        // null.
        userNameLayout = hasViews.findViewById(R.id.user_name_rl);
        accountText = (TextView) hasViews.findViewById(R.id.user_account_tv);
        ageText = (TextView) hasViews.findViewById(R.id.user_age_tv);
        nickArrow = (ImageView) hasViews.findViewById(R.id.nick_arrow);
        userNameText = (TextView) hasViews.findViewById(R.id.user_name_tv);
        cityText = (TextView) hasViews.findViewById(R.id.user_city_tv);
        headerLayout = (RelativeLayout) hasViews.findViewById(R.id.user_header_rl);
        phoneNumberLayout = (RelativeLayout) hasViews.findViewById(R.id.phone_number_rl);
        headArrow = (ImageView) hasViews.findViewById(R.id.head_arrow);
        genderText = (TextView) hasViews.findViewById(R.id.user_gender_tv);
        headerImage = (SimpleDraweeView) hasViews.findViewById(R.id.user_header_iv);
        phoneArrow = (ImageView) hasViews.findViewById(R.id.phone_arrow);
        if (userNameLayout != null) {
            userNameLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UserInfoActivity_.this.onUserNameClick();
                }

            });
        }
        {
            // The age, city and gender rows are found into locals only. Their listeners are
            // attached if the rows exist, but no field keeps the rows.
            View view = hasViews.findViewById(R.id.user_age_rl);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserInfoActivity_.this.onAgeClick();
                    }

                });
            }
        }
        if (headerLayout != null) {
            headerLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UserInfoActivity_.this.onHeaderClick();
                }

            });
        }
        if (phoneNumberLayout != null) {
            phoneNumberLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    UserInfoActivity_.this.onPhoneNumberClick();
                }

            });
        }
        {
            View view = hasViews.findViewById(R.id.user_city_rl);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserInfoActivity_.this.onCityClick();
                    }

                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.user_gender_rl);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        UserInfoActivity_.this.onGenderClick();
                    }

                });
            }
        }
        // This no-argument init_ is a different method from the private init_(Bundle) above. It
        // runs after all fields and listeners are in place, and again on every later
        // setContentView.
        init_();
    }

}
