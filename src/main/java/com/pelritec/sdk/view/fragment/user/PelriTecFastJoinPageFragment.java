/*
 * Builds a simple entry screen with three buttons: a quick guest login, and links to the sign-up
 * and account-login screens. Navigation and user updates go through methods on the host activity,
 * which is cast to PelriTecMainActivity, so the fragment only works inside that activity. A
 * successful guest login updates the user and then opens the welcome screen in login-user mode. A
 * failure shows the server message in a toast and leaves the screen as it is.
 */
package com.pelritec.sdk.view.fragment.user;

import android.os.Bundle;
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
import com.pelritec.v4.PelriTecBaseFragment;

public class PelriTecFastJoinPageFragment extends PelriTecBaseFragment{
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtil.getLayoutId(getActivity(),"ly_fragment_fast_join_layout"), container, false);
        //快速加入
        View quickJoinBtn = rootView.findViewById(ResourceUtil.getId(getActivity(),"ly_fast_join_btn"));
        //注册
        View signBtn = rootView.findViewById(ResourceUtil.getId(getActivity(),"ly_fast_join_sign"));
        //登陆
        View loginButton = rootView.findViewById(ResourceUtil.getId(getActivity(),"ly_fast_join_login"));

        quickJoinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog cannot be cancelled, so taps are blocked until the callback dismisses
                // it, which it does before checking the result.
                final LoadingDialog loadingDialog = LoadingDialog.create(getActivity());
                loadingDialog.setCancelable(false);
                loadingDialog.show();
                ResultCallback resultCallback = new ResultCallback() {
                    @Override
                    public void onResult(PelriTecResult result, Bundle bundle) {
                        loadingDialog.dismiss();
                        // The user is updated before the welcome fragment opens, so that screen
                        // can read the new login.
                        if (result.isOK()) {
                            ((PelriTecMainActivity) getActivity()).updateUser(result, bundle);
                            ((PelriTecMainActivity) getActivity()).goToWelcomeFragment(PelriTecWelcomeFragment.GOTO_GAME_TYPE.LOGIN_USER);
                        } else {
                            ToastUtil.show(getActivity(), result.getMsg());
                        }
                    }
                };
                // Unlike the cid login in the other fragment, no cid is passed here; the request
                // takes only the activity and the callback.
                ApiClient.getInstance().loginByCid(getActivity(), null, resultCallback);
            }
        });
        // Sign-up only switches screens through the host activity, without any check or copying of
        // input.
        signBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((PelriTecMainActivity)getActivity()).goToSignInFragment();
            }
        });
        // Passes false to the host's account-login navigation.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((PelriTecMainActivity)getActivity()).goToAccountLoginFragment(false);
            }
        });
        return rootView;
    }
}
