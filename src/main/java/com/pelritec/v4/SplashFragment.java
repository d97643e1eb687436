/*
 * Builds the splash page as one centred "PelriTec" text view made in code, so it needs no layout
 * resource; the hosting activity hands in the page duration through setPage.
 */
package com.pelritec.v4;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The launch screen's splash page, shown for the duration the activity sets. */
public class SplashFragment extends Fragment {
    /**
     * Duration given through setPage; 0 until it is set.
     */
    private int duration;

    public void setPage(int duration) {
        this.duration = duration;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView splash = new TextView(getActivity());
        splash.setGravity(Gravity.CENTER);
        splash.setText("PelriTec");
        return splash;
    }
}
