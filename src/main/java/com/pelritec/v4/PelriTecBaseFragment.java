package com.pelritec.v4;

import android.support.v4.app.Fragment;

/** Base of the screens an SDK activity swaps into its main view. */
public class PelriTecBaseFragment extends Fragment {
}
