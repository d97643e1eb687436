/*
 * Builds the first-start guide as a single button created in code, so no layout is needed. Tapping
 * it stores firstLogin as false in the "userinfo" preferences, then asks the hosting activity to
 * start the game; that activity must be an AbstractSplashActivity, or the cast fails.
 */
package com.pelritec.v4;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelritec.sdk.view.activity.AbstractSplashActivity;

/** The guide shown on the first start; entering the game marks it seen, so later starts skip it. */
public class IntroFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Button enter = new Button(getActivity());
        enter.setText("进入游戏");
        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Written through apply(), so the value is visible in memory at once and reaches
                // disk in the background.
                PreferenceUtil.putBoolean(getActivity().getApplicationContext(), "firstLogin", false);
                ((AbstractSplashActivity) getActivity()).launchGameActivity();
            }
        });
        return enter;
    }
}
