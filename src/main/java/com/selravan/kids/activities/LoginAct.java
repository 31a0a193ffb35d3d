/*
 * Switches one container between a login fragment made up front and a register fragment made on
 * first use, keeping the tab highlight in step with the fragment shown.
 */
package com.selravan.kids.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bbtree.watch.selravan.R;
import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.login.LoginFragment;
import com.selravan.kids.login.RegisterFragment;

/**
 * Hosts the login screen and, through its two tabs, the register screen.
 */
public class LoginAct extends BaseActivity implements View.OnClickListener {

    private final LoginFragment loginFragment = new LoginFragment();
    private RegisterFragment registerFragment;
    private View loginTab;
    private View registerTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        loginTab = findViewById(R.id.tab_login);
        registerTab = findViewById(R.id.tab_register);
        loginTab.setOnClickListener(this);
        registerTab.setOnClickListener(this);
        // Login is shown first on every create.
        returnToLogin();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tab_register) {
            // Made once and reused, so switching tabs back and forth keeps the same register
            // instance.
            if (registerFragment == null) {
                registerFragment = new RegisterFragment();
            }
            show(registerFragment);
        } else {
            returnToLogin();
        }
    }

    /**
     * Public, so code holding this activity can switch back to login.
     */
    public void returnToLogin() {
        show(loginFragment);
    }

    private void show(Fragment fragment) {
        loginTab.setSelected(fragment == loginFragment);
        registerTab.setSelected(fragment != loginFragment);
        // replace swaps whatever fragment is in the container; commitAllowingStateLoss lets a
        // switch made after state saving go through instead of throwing, but that switch is not
        // kept in the saved state.
        getSupportFragmentManager().beginTransaction().replace(R.id.login_container, fragment).commitAllowingStateLoss();
    }
}
