/*
 * Shows a notice whose body text HtmlTextLoader loads under the key prohibit, with an agree button
 * as the only way to close it. A key listener on the dialog consumes the back key, and tapping
 * agree simply dismisses the fragment.
 */
package com.pelritec.sdk.view.fragment.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelritec.v4.HtmlTextLoader;
import com.pelritec.v4.ResourceUtil;
import com.pelritec.v4.BaseFragment;

public class PelriTecProhibitFragment extends BaseFragment {

    private Button agreeButton;

    private Activity hostActivity;

    public static boolean isVisibility;

    /**
     * Returns the single shared instance; its views are rebuilt each time onCreateView runs.
     */
    public static PelriTecProhibitFragment getInstance() {
        return InstanceHolder.getInstance();
    }

    private static class InstanceHolder {
        private static final PelriTecProhibitFragment INSTANCE = new PelriTecProhibitFragment();

        static PelriTecProhibitFragment getInstance() {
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

        hostActivity = getActivity();

        View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ly_fragment_prohibit"), container, false);

        // Runs after hostActivity is set, though bindViews assigns it again from its own argument.
        bindViews(view, getActivity());

        return view;
    }

    private void bindViews(View view, Activity activity) {

        hostActivity = activity;

        TextView bodyTv = (TextView)view.findViewById(ResourceUtil.getId(activity,"ly_prohibit_body"));

        // A new loader is created for each view and fills bodyTv directly.
        HtmlTextLoader htmlTextLoader = new HtmlTextLoader(hostActivity, "prohibit");

        htmlTextLoader.load(bodyTv);

        agreeButton = (Button) view.findViewById(ResourceUtil.getId(hostActivity,"ly_prohibit_agree"));

        // Listeners are bound last because they need agreeButton. getDialog must already return
        // the dialog here, since the key listener is set on it without a null check.
        bindListeners();
    }

    private void bindListeners() {

        // swallow the back key so the dialog can only be closed with the button
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for back consumes both its down and up events; every other key
                // returns false and is handled normally.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Agreeing only dismisses the fragment; no choice is stored here.
                dismiss();
            }
        });

    }


}
