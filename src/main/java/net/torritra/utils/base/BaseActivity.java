/*
 * Base screen that hides the window title and shows the subclass layout, either alone or inside a
 * shared title-bar frame, and closes itself when a shared finish broadcast arrives.
 * isTitleBarEnabled() picks the frame in onCreate and also gates every title setter, so it should
 * return the same value for the whole life of the activity. Taps on the title-bar buttons and
 * double clicks on the title text are wired to this activity, so subclasses handle them by
 * overriding onClick and onDoubleClick. Subclasses supply getLayoutId(), which is inflated once in
 * onCreate.
 */
package net.torritra.utils.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.torritra.utils.DoubleClickTextView;
import net.torritra.utils.R;

public abstract class BaseActivity extends FragmentActivity implements
        View.OnClickListener, DoubleClickTextView.OnDoubleClickListener {

    public int typeNone = 1;
    public int typeText = 2;
    public int typeImage = 3;
    public int typeCustom = 4;

    protected boolean titleEnabled = false;

    /**
     * isTitleBarEnabled() true 显示标题栏，否则不显示
     */
    public abstract boolean isTitleBarEnabled();

    /**
     * Set to this activity in onCreate and null before that.
     */
    protected Context context;

    /**
     * 标题栏及内容容器
     */
    private RelativeLayout titleBar;
    private LinearLayout baseLayout;

    /**
     * Each instance registers this receiver in onCreate, so one broadcast with this action
     * finishes every BaseActivity still alive, not only the one in front.
     */
    protected BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("net.torritra.activity.ALL_FINISH_BROADCAST")) {
                BaseActivity.this.finish();
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before any content is set, so this call comes before
        // both setContentView calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        context = this;

        // With the title bar, act_base is the outer frame and the subclass layout goes into its
        // base_layout; without it, the subclass layout is the whole content.
        if (isTitleBarEnabled()) {
            setContentView(R.layout.act_base);

            initViews();
        } else {
            setContentView(getLayoutId());
        }

        // A failure here, such as a missing color resource, is ignored so the screen still opens.
        try {
            getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.act_bg));
        } catch(Throwable tr) {

        }

        IntentFilter filter = new IntentFilter();

        filter.addAction("net.torritra.activity.ALL_FINISH_BROADCAST");

        // Paired with unregisterReceiver in onDestroy; without that call the registered receiver
        // would outlive the activity.
        registerReceiver(finishReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        if (finishReceiver != null) {
            // Must match the registerReceiver call in onCreate, because Android throws
            // IllegalArgumentException when it unregisters a receiver that was never registered.
            unregisterReceiver(finishReceiver);
        }

        super.onDestroy();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        // The title bar sits in a ViewStub, so the stub must be inflated before R.id.title_bar can
        // be found.
        ViewStub vs_title_bar = (ViewStub) findViewById(R.id.vs_title_bar);

        vs_title_bar.inflate();

        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        titleBar.setVisibility(isTitleBarEnabled() ? View.VISIBLE : View.GONE);

        baseLayout = (LinearLayout) findViewById(R.id.base_layout);

        // Inflated with no parent and then added with MATCH_PARENT params, so the subclass layout
        // fills base_layout below the title bar.
        View view = View.inflate(this, getLayoutId(), null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        baseLayout.addView(view, params);
    }

    /**
     * 获取布局id
     */
    public abstract int getLayoutId();

    /**
     * 设置Titlebar，标题居中，图标在两端显示
     * @param res_id_left
     *            左图标
     * @param res_id_right
     *            右图标
     */
    protected void setTitleBar(String title, int res_id_left, int res_id_right) {
        // Does nothing when the title bar is disabled, because the title views are not in the
        // layout then and the lookups below would return null.
        if (isTitleBarEnabled()) {
            DoubleClickTextView title_tv;
            ImageView title_btn_left;
            ImageView title_btn_right;

            title_tv = (DoubleClickTextView) findViewById(R.id.tv_title);
            title_btn_left = (ImageView) findViewById(R.id.btn_left);
            title_btn_right = (ImageView) findViewById(R.id.btn_right);

            title_tv.setText(title);
            title_btn_left.setImageResource(res_id_left);
            title_btn_left.setVisibility(View.VISIBLE);
            title_btn_right.setImageResource(res_id_right);
            // Passing -1 as res_id_right hides the right icon and removes its listener; any other
            // value shows it and sends its taps to onClick. The left icon is always shown.
            if (res_id_right == -1) {
                title_btn_right.setVisibility(View.GONE);
                title_btn_right.setOnClickListener(null);
            } else {
                title_btn_right.setVisibility(View.VISIBLE);
                title_btn_right.setOnClickListener(this);
            }

            title_btn_left.setOnClickListener(this);

            title_tv.setOnDoubleClickListener(this);
        }
    }

    /**
     * 设置Titlebar（标题居中，图标在两端显示，带确定按钮）
     * @param res_id_left
     *            左图标
     * @param rightText
     *            右按钮“确定”
     */
    protected void setTitleBarWithButton(String title, int res_id_left,
            String rightText) {
        if (isTitleBarEnabled()) {
            TextView title_tv;
            ImageView title_btn_left;
            Button title_confirm_btn;

            title_tv = (TextView) findViewById(R.id.tv_title);
            title_btn_left = (ImageView) findViewById(R.id.btn_left);
            title_confirm_btn = (Button) findViewById(R.id.btn_right_btn);

            title_tv.setText(title);
            title_btn_left.setImageResource(res_id_left);
            // Here -1 hides the left icon, while the right side is a text button instead of an
            // icon; taps on both go to onClick.
            if (res_id_left == -1) {
                title_btn_left.setVisibility(View.GONE);
            } else {
                title_btn_left.setVisibility(View.VISIBLE);
            }
            title_confirm_btn.setText(rightText);
            title_confirm_btn.setVisibility(View.VISIBLE);

            title_btn_left.setOnClickListener(this);

            title_confirm_btn.setOnClickListener(this);
        }
    }

    /**
     * 设置标题文字
     */
    protected void setTitleText(String title) {
        if (isTitleBarEnabled()) {
            DoubleClickTextView title_tv;

            title_tv = (DoubleClickTextView) findViewById(R.id.tv_title);

            title_tv.setText(title);
            title_tv.setOnDoubleClickListener(this);
        }
    }

    /**
     * Empty by default; subclasses override it and tell the sources apart by view id, such as
     * btn_left, btn_right or btn_right_btn.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Receives double clicks on the title text and is empty by default.
     */
    @Override
    public void onDoubleClick(View v) {
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }


}
