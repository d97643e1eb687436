/*
 * Shows a blocking notice dialog whose text comes from a static field. getInstance(message) stores
 * that text and returns the one shared instance held by InstanceHolder. onCreateView inflates the
 * layout, which it looks up by name at runtime. initViews then copies the stored text into the
 * message view and calls bindListeners. That step swallows the Back key and makes the agree button
 * dismiss the dialog.
 */
package com.pelritec.sdk.view.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelritec.v4.BaseFragment;
import com.pelritec.v4.ResourceUtil;

public class PelriTecNoticeFragment extends BaseFragment {

    public Button agreeButton;
    public Activity activity;
    public TextView messageView;

    /**
     * Static, so getInstance can set it before any view exists. initViews reads it when the view
     * is built, so the dialog shows whatever text was passed last before onCreateView runs.
     */
    public static String noticeMessage;

    public static class InstanceHolder {
        /**
         * Built when InstanceHolder is first loaded, and the JVM runs that class initialisation
         * once. Every caller therefore gets this same object.
         */
        public static final PelriTecNoticeFragment instance = new PelriTecNoticeFragment();

        public static PelriTecNoticeFragment getInstance() {
            return instance;
        }
    }

    public static PelriTecNoticeFragment getInstance(String message) {
        // Overwrites any earlier message, even one already shown by this shared instance.
        noticeMessage = message;
        return InstanceHolder.getInstance();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        activity = getActivity();
        // The layout id is resolved from its resource name through the activity. It is inflated
        // with no parent, so the dialog sizes it.
        View resultView = inflater.inflate(ResourceUtil.getLayoutRes(activity, "cx_dialog_notice_layout"), null);

        initViews(resultView);

        return resultView;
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
        messageView = null;
        agreeButton = null;
    }

    public final void initViews(View view) {
        messageView = (TextView) view.findViewById(ResourceUtil.getIdRes(activity, "cx_dialog_notice_msg"));
        messageView.setText(noticeMessage);

        agreeButton = (Button) view.findViewById(ResourceUtil.getIdRes(activity, "cx_dialog_notice_agree"));

        bindListeners();
    }

    public final void bindListeners() {
        // Reached from onCreateView, so this relies on the fragment's dialog already existing when
        // the view is created.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 拦截返回键
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Consuming Back means neither the key press nor its release can close the
                    // dialog.
                    return true;
                }

                // Every other key falls through to the dialog's default handling.
                return false;
            }
        });

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the dialog; nothing is reported back to the caller.
                dismiss();
            }
        });
    }
}
