/*
 * Hosts one fragment per activity instance. launch records the fragment class in a static field
 * and starts this activity. Its onCreate instantiates or reuses that fragment, hands it the Intent
 * extras as arguments and places it in root_layout. Every hosted fragment is pushed on a static
 * stack shared by all instances; the top entry receives forwarded activity results and is removed
 * when an activity finishes.
 */
package com.selravan.kids.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;

import com.bbtree.watch.selravan.R;
import net.torritra.utils.ObjectCache;
import net.torritra.utils.base.BaseActivity;

import java.util.Stack;

public class FragmentSingleAct extends BaseActivity {

    /**
     * Shared by every instance of this activity; the last element is the most recently added
     * fragment.
     */
    private static Stack<Fragment> fragmentStack;

    /**
     * Read in showFragment during onCreate and never cleared, so a recreated activity shows the
     * class from the latest launch call.
     */
    private static Class<?> fragmentClass;

    public static void launch(Context context, Class<?> clazz) {
        fragmentClass = clazz;

        Intent intent = new Intent(context, FragmentSingleAct.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_fragment;
    }

    @Override
    public boolean isTitleBarEnabled() {
        return false;
    }

    public void onLayoutReady() {
    }

    private void launchFragment() {
        showFragment();

    }

    private void showFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = null;
        try {
            // With no class recorded, nothing is added and the transaction is never committed.
            if (fragmentClass == null) {
                return;
            }

            // Reuse a cached instance of the fragment class when one exists and no activity holds it
            String key = fragmentClass.getName() + "_fragment";
            // For example, class com.a.Foo is cached under "com.a.Foo_fragment", so later launches
            // of that class reuse the same instance once its earlier activity has let it go.
            fragment = (Fragment) ObjectCache.getInstance().get(key);
            if (fragment == null || fragment.isAdded()) {
                fragment = (Fragment) fragmentClass.newInstance();
                ObjectCache.getInstance().put(key, fragment, 0L);
            }

            // Pushed on the shared stack before arguments are set and the transaction is
            // committed.
            addFragment(fragment);

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        if (fragment != null) {
            // Every extra from the launching Intent becomes the fragment's arguments; with no
            // extras, a reused fragment keeps its earlier arguments.
            Bundle args = getIntent().getExtras();
            if (args != null) {
                fragment.setArguments(args);
            }

            // Replaces without adding to the back stack and commits even if state was already
            // saved, so Back finishes the activity instead of popping the fragment.
            transaction.replace(R.id.root_layout, fragment);
            transaction.disallowAddToBackStack();
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The top of the shared stack gets the result first, then super handles it.
        Fragment currentFragment = currentFragment();
        if(currentFragment != null){
        	currentFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    };

    public void removeFragment(Fragment f) {
        if (f != null && fragmentStack != null) {
            fragmentStack.remove(f);
        }

    }

    public void addFragment(Fragment f) {
        if (fragmentStack == null) {
        	fragmentStack = new Stack<Fragment>();
        }
        fragmentStack.add(f);
    }

    public Fragment currentFragment() {
        return fragmentStack != null && !fragmentStack.empty() ? fragmentStack.lastElement() : null;
    }

    public static interface TouchInterceptor {
        boolean handleTouch(MotionEvent ev);
    }

    private TouchInterceptor touchListener;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The interceptor only observes events; its return value is ignored.
        if (touchListener != null) {
            touchListener.handleTouch(ev);
        }

        boolean handled = true;
        try {
            // An exception thrown while dispatching is swallowed and the event counts as handled.
            handled = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
        }

        return handled;
    }

    @Override
    public void finish() {
    	// Removes whatever is currently on top of the shared stack, not a fragment looked up for
    	// this particular activity.
    	removeFragment(currentFragment());
        super.finish();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchFragment();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
