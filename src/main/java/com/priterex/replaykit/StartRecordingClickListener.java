/*
 * Click handler that turns the radio button checked in the owning MainActivity into a priority of
 * 2, 1 or 0 and starts recording with it through the ReplayKitHandler singleton.
 */
package com.priterex.replaykit;

import android.view.View;

import com.cy.tlsy.io.R;

class StartRecordingClickListener implements View.OnClickListener {
    final MainActivity activity;
    
    StartRecordingClickListener(final MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        final int checkedRadioButtonId = MainActivity._access$000(this.activity).getCheckedRadioButtonId();
        // Stays -1 when none of the three listed buttons is checked, including when
        // getCheckedRadioButtonId reports no selection.
        int priority = -1;
        switch (checkedRadioButtonId) {
            case R.id.dimensions: {
                priority = 2;
                break;
            }
            case R.id.direct: {
                priority = 1;
                break;
            }
            case R.id.dependency_ordering: {
                priority = 0;
                break;
            }
        }
        ReplayKitHandler.getInstance().startRecording(true, priority, -1.0f);
    }
}
