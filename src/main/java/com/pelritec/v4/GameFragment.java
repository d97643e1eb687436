/*
 * Welcome page whose whole view is a single centred TextView built in code, with no layout
 * resource; the framework calls onCreateView and shows the returned view.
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

/** The launch screen's welcome page. */
public class GameFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The text view takes getActivity() as its context, so it is built while the fragment is
        // attached.
        TextView welcome = new TextView(getActivity());
        welcome.setGravity(Gravity.CENTER);
        welcome.setText("欢迎");
        return welcome;
    }
}
