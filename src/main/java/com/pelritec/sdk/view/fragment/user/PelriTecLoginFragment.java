/*
 * Shows a logging-in screen and starts a login as soon as its view is created. A non-cancelable
 * loading dialog covers the wait. On success the result and args go to
 * PelriTecMainActivity.updateUser; on failure the message is shown and the phone login fragment
 * opens. Either way, this fragment then dismisses itself.
 */
package com.pelritec.sdk.view.fragment.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;
import com.pelritec.v4.ResultCallback;
import com.pelritec.v4.ApiClient;
import com.pelritec.v4.LoadingDialog;
import com.pelritec.v4.ToastUtil;
import com.pelritec.v4.ResourceUtil;
import com.pelritec.v4.BaseFragment;

public class PelriTecLoginFragment extends BaseFragment {

    /**
     * Returns the single shared instance held by InstanceHolder.
     */
    public static PelriTecLoginFragment getInstance() {
        return InstanceHolder.getInstance();
    }

    // 使用内部类单例模式
    private static class InstanceHolder {
        private static final PelriTecLoginFragment INSTANCE = new PelriTecLoginFragment();
        static PelriTecLoginFragment getInstance() {
            return INSTANCE;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(),"ly_fragment_logining_layout"), container, false);

        // Login starts each time the view is created, so every showing sends a new request.
        startLogin(view,getActivity());

        return view;
    }

    /**
     * 发起登录
     */

    private void startLogin(View view,final Activity activity) {
        final LoadingDialog dialog = LoadingDialog.create(activity);
        // Not cancelable, so the user cannot close the dialog before the result arrives.
        dialog.setCancelable(false);
        dialog.show();
        ResultCallback resultCallback = new ResultCallback() {
            @Override
            public void onResult(PelriTecResult result, Bundle args) {
                dialog.dismiss();
                if (result.isOK()) {
                    // args is passed on from the login callback unchanged.
                    PelriTecMainActivity.updateUser(activity, result, args);
                } else {
                    ToastUtil.show(activity, result.getMsg());
                    PelriTecHBPhoneLoginFragment.getInstance().show(activity.getFragmentManager(), "PelriTecHBPhoneLoginFragment");
                }
                PelriTecLoginFragment.this.dismiss();
            }
        };
        ApiClient.getInstance().login(resultCallback);
    }
}
