package com.pelritec.v4;

import android.app.DialogFragment;

/** Base of the SDK's dialog screens, shown with an Activity's FragmentManager. */
public class BaseFragment extends DialogFragment {
}
