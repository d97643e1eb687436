package com.pelritec.sdk.view.fragment.user;

import com.pelritec.v4.BaseFragment;

/** The user center dialog; one shared instance, closed when the account it shows changes. */
public class PelriTecUserCenterFragment extends BaseFragment {
    private static final PelriTecUserCenterFragment instance = new PelriTecUserCenterFragment();

    public static PelriTecUserCenterFragment getInstance() {
        return instance;
    }
}
