/*
 * The view is one centered TextView built in code from SdkConfig.userInfo's name at view creation,
 * so it greets whichever account is current at that moment. GOTO_GAME_TYPE has a single value,
 * LOGIN_USER, which nothing in this class reads.
 */
package com.pelritec.sdk.view.fragment.user;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelritec.v4.PelriTecBaseFragment;
import com.pelritec.v4.SdkConfig;

/** Greets the user who just entered the game, by name. */
public class PelriTecWelcomeFragment extends PelriTecBaseFragment {

    /** Why the game is being entered. */
    public enum GOTO_GAME_TYPE {
        LOGIN_USER
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView welcome = new TextView(getActivity());
        welcome.setGravity(Gravity.CENTER);
        welcome.setText("欢迎回来，" + SdkConfig.userInfo.getUserName());
        return welcome;
    }
}
