/*
 * Shows support information with a single agree button. onCreateView inflates the layout, and
 * bindViews stores the activity and looks up the message view and button by resource name.
 * bindListeners then loads the HTML text under the key "supportMsg" into the message view and
 * makes the button dismiss the dialog. getInstance hands out one shared instance.
 */
package com.pelritec.sdk.view.fragment.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelritec.v4.BaseFragment;
import com.pelritec.v4.HtmlTextLoader;
import com.pelritec.v4.ResourceUtil;

/**
 * 显示支持信息页面
 */
public class PelriTecServicesFragment extends BaseFragment {

    /**
     * Assigned in bindViews before bindListeners runs, because the button lookup and
     * HtmlTextLoader both read it.
     */
    private Activity activity;
    private TextView msgView;
    private Button agreeButton;

    /**
     * The holder class is initialized once, on the first getInstance call, so all callers share
     * one fragment.
     */
    private static class SingletonHolder {
        private static final PelriTecServicesFragment INSTANCE = new PelriTecServicesFragment();

        private static PelriTecServicesFragment getInstance() {
            return INSTANCE;
        }
    }

    public static PelriTecServicesFragment getInstance() {
        return SingletonHolder.getInstance();
    }

    private void bindViews(View view, Activity hostActivity) {
        this.activity = hostActivity;
        msgView = (TextView) view.findViewById(ResourceUtil.getId(hostActivity,"cx_fragment_services_msg"));
        // Uses the activity field assigned just above; it must be set before this line.
        agreeButton = (Button) view.findViewById(ResourceUtil.getId(activity,"cx_services_agree"));
        bindListeners();
    }

    private void bindListeners(){
        // A new loader is built each time the view is created, so the support text is loaded again
        // on every inflation.
        HtmlTextLoader htmlTextLoader = new HtmlTextLoader(activity, "supportMsg");
        htmlTextLoader.loadInto(msgView);
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(),"cx_fragment_services"), container, false);
        bindViews(view, getActivity());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The shared instance outlives its host, so it lets go of that host's activity and views.
        activity = null;
        msgView = null;
        agreeButton = null;
    }
}
