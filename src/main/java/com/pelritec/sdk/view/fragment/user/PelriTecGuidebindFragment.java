/*
 * Shows a dialog that guides the user to bind a phone number. Tapping the image opens the guest
 * bind dialog for trial accounts and the normal bind dialog otherwise, while the back image closes
 * this dialog. onCreateView stores the activity, inflates the layout and calls bindViews, which
 * wires the listeners. One shared instance is served through a holder class.
 */
package com.pelritec.sdk.view.fragment.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelritec.v4.BaseFragment;
import com.pelritec.v4.ResourceUtil;
import com.pelritec.v4.SdkConfig;

/**
 * 用于绑定手机号弹窗引导用户去绑定手机号码
 */
public class PelriTecGuidebindFragment extends BaseFragment {
    public ImageView backButton, imageView;
    public Activity activity;

    public static class InstanceHolder {
        public static final PelriTecGuidebindFragment instance = new PelriTecGuidebindFragment();

        public static PelriTecGuidebindFragment getInstance() {
            return instance;
        }
    }

    /**
     * 获取单例
     *
     * @return PelriTecGuidebindFragment
     */
    public static PelriTecGuidebindFragment getInstance() {
        return InstanceHolder.getInstance();
    }

    public final void setupListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trial flag picks the flow; this guide dialog is not dismissed, so it stays
                // open beneath the bind dialog.
                if (SdkConfig.userInfo.isTrial()) {
                    PelriTecGuestBindFragment.getInstance().show(activity.getFragmentManager(), "PelriTecGuestBindFragment");
                } else {
                    PelriTecBindFragment.getInstance().show(activity.getFragmentManager(), "PelriTecBindFragment");
                }
            }
        });
    }

    public final void bindViews(View view, Activity activity) {
        // Ids are resolved through this.activity and not the parameter, which works because
        // onCreateView assigns the field first.
        backButton = (ImageView) view.findViewById(ResourceUtil.getId(this.activity, "cx_guide_bind_back"));
        imageView = (ImageView) view.findViewById(ResourceUtil.getId(this.activity, "cx_guide_bind_img"));
        setupListeners();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // This must come before bindViews, because lookups and the click handlers use this field.
        this.activity = getActivity();
        View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "cx_fragment_guide_bind"), container, false);
        bindViews(view, getActivity());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

    }
}
