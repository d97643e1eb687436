/*
 * Shows a loading layout and queries the user's balance through ApiClient as soon as the view is
 * created, with a LoadingDialog on screen meanwhile. On an OK result with a non-empty balance, it
 * stores the parsed integer on the current user. It then asks the host PelriTecPayActivity to open
 * the pay fragment. A failed result is reported as -4 with a null message, and cancelling the
 * dialog finishes the host activity.
 */
package com.pelritec.sdk.view.fragment.pay;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.view.activity.PelriTecPayActivity;
import com.pelritec.v4.ApiClient;
import com.pelritec.v4.PelriTecBaseFragment;
import com.pelritec.v4.LoadingDialog;
import com.pelritec.v4.ResourceUtil;
import com.pelritec.v4.ResultCallback;
import com.pelritec.v4.SdkConfig;
import com.pelritec.v4.StringUtil;

public class PelriTecPayLoadFragment extends PelriTecBaseFragment {

    public FragmentActivity activity;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getLayoutRes(getActivity(), "ly_fragment_logining_layout"), container, false);

        // Started from onCreateView, so each time the view is created a new balance query is sent.
        loadBalance(getActivity());

        return view;
    }


    public final void loadBalance(FragmentActivity hostActivity) {
        activity = hostActivity;

        final LoadingDialog loadingDialog = LoadingDialog.create(activity);
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the wait abandons the whole pay flow by finishing the host activity.
                activity.finish();
            }
        });
        loadingDialog.show();

        ApiClient.getInstance().queryBalance(new ResultCallback() {
            @Override
            public void onResult(PelriTecResult result, Bundle bundle) {
                // Dismissed first, whatever the outcome.
                loadingDialog.dismiss();

                if (result.isOK()) {
                    String balanceStr = bundle.getString("balance");
                    // With an OK result but an empty balance, the stored balance stays as it was
                    // and the pay screen still follows.
                    if (!StringUtil.isEmpty(balanceStr)) {
                        // Expects a whole number string, for example "1200" giving 1200, which is
                        // stored before moving on to the pay screen.
                        int balance = Integer.parseInt(balanceStr);
                        SdkConfig.userInfo.setBlance(balance);
                    }
                    ((PelriTecPayActivity)activity).gotoPayFragment();
                } else {
                    ((PelriTecPayActivity)activity).payCallBack(-4, null);
                }
            }
        });
    }

}
