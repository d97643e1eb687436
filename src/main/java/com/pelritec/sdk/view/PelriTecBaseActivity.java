package com.pelritec.sdk.view;

import android.support.v4.app.FragmentActivity;

/** Base of the SDK's own full-screen activities (accounts, pay, scan-code pages). */
public class PelriTecBaseActivity extends FragmentActivity {
}
