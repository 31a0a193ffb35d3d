/*
 * Base fragment that inflates its layout once, keeps the root view when the view is re-created,
 * and offers a shared loading dialog. The first onCreateView inflates getLayoutId(), tags the root
 * with true and then calls initView, so subclasses can look up views through findView there. Later
 * calls detach the cached root from its old parent and return it without calling initView again.
 * The activity field is set in onCreate, before any view exists.
 */
package com.selravan.kids.login;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selravan.kids.dialog.LoadingDialog;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = BaseFragment.class.getSimpleName();
    /**
     * Created on the first showLoading(stateLoading) and reused after that.
     */
    private LoadingDialog loadingDialog;

    protected Context activity;

    private View rootView;


    public int stateNone = 1;
    public int stateLoading = 2;
    public int stateError = 3;
    public int stateContent = 4;
    protected boolean loaded = false;

    /**
     * Returns null until onCreateView has assigned rootView.
     */
    public final View findView(int id) {
        if (rootView != null) {
            return rootView.findViewById(id);
        }
        return null;
    }

    public abstract int getLayoutId();
    public abstract void initView(Bundle savedInstanceState);

    @Override
    public void onClick(View v) {}

    /**
     * 隐藏加载框
     */
    public void hideLoading() {
        if (null != loadingDialog && loadingDialog.isAdded()) {
            loadingDialog.dismissDialog();
        }
    }

    /**
     * 显示加载中
     */
    public void showLoading(int flag) {
        // Any flag other than stateLoading is ignored. The check below skips a dialog that is
        // already up, so repeated calls do not stack dialogs.
        if (flag == stateLoading) {
            if (null == loadingDialog || loadingDialog.isDismissed()) {
                if (loadingDialog == null) {
                    loadingDialog = LoadingDialog.newInstance();
                }
                loadingDialog.showDialog(getFragmentManager(), "loading");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 根视图已创建时复用，先从原父布局中移除
        if (rootView == null || !(Boolean) rootView.getTag()) {
            // attachToRoot is false because the fragment framework attaches the returned view
            // itself.
            rootView = inflater.inflate(getLayoutId(), container, false);
            rootView.setTag(true);
            initView(savedInstanceState);
        } else {
            // A reused root may still sit in its old container, and Android refuses to add a view
            // that already has a parent, so it is removed first.
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
