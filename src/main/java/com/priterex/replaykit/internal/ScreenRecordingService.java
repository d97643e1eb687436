/*
 * Bound Android service that records the screen to an MP4 file by drawing a MediaProjection
 * virtual display into a MediaRecorder surface. A client binds, takes the instance from the
 * binder, calls setListeners and then startRecording, whose worker thread creates the projection,
 * prepares the recorder, attaches the display to the recorder's surface and starts it. Recording
 * ends through stopRecording, a recorder error, the max-duration info event or the projection
 * stopping; each of these paths reaches cleanup, which releases the media objects, reports the
 * task ended and stops the service.
 */
package com.priterex.replaykit.internal;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.cy.tlsy.io.R;
import com.priterex.replaykit.datatypes.RecorderProfile;
import com.priterex.replaykit.interfaces.IRecordingListener;
import com.priterex.replaykit.interfaces.IServiceTaskStatusListener;
import com.priterex.replaykit.utils.Helper;

public class ScreenRecordingService extends Service {

    private final String TAG = "ScreenRecordingService";
    private final String NOTIFICATION_CHANNEL_ID = "Screen Recording Service Channel Id";
    private final String NOTIFICATION_CHANNEL_NAME = "Screen Recording Service Channel";
    private final int FOREGROUND_SERVICE_ID = 111;

    private MediaProjectionCallback mMediaProjectionCallback;
    private MediaProjection mMediaProjection;
    private VirtualDisplay mVirtualDisplay;
    private MediaRecorder mMediaRecorder;
    private ScreenRecordingServiceBinder mBinder = new ScreenRecordingServiceBinder();

    private IRecordingListener mRecordingListener;
    private IServiceTaskStatusListener mServiceTaskStatusListener;
    /**
     * Set when the output path is applied and kept after cleanup, so getRecordedPath and
     * onRecordingAvailable can still report it.
     */
    private String mRecordingPath;

    @Override
    public void onCreate() {
        super.onCreate();

        // On Android 10 and later a media-projection foreground type is needed before
        // getMediaProjection may be used; this branch also guarantees the NotificationChannel API
        // used by createNotification exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(FOREGROUND_SERVICE_ID, createNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "Destroying service");
    }

    /**
     * Set these before startRecording; either may be null, and every callback site checks for
     * that.
     */
    public void setListeners(IRecordingListener recordingListener,
                             IServiceTaskStatusListener serviceTaskStatusListener) {

        mRecordingListener = recordingListener;
        mServiceTaskStatusListener = serviceTaskStatusListener;
    }

    public void startRecording(final int resultCode, final Intent data, final String path, final boolean enableMic,
                               final int quality, final float bitrateFactor, final boolean preferAppAudioRecording) {

        final ScreenRecordingService context = this;
        // Setup runs on a new thread so the caller returns at once; results arrive only through
        // the listeners.
        Runnable recordingTask = new Runnable() {
            @Override
            public void run() {
                RecorderProfile recorderProfile = RecorderProfile.getRecorderProfile(context, quality, bitrateFactor);
                setupMediaProjection(resultCode, data);
                setupMediaRecorder(recorderProfile, path, enableMic, preferAppAudioRecording);

                // Recorder setup failed and was already cleaned up
                if (mMediaRecorder == null) {
                    return;
                }

                // The display must come after prepare, because the recorder's input surface exists
                // only once prepare has succeeded.
                setupVirtualDisplay(recorderProfile.width, recorderProfile.height, Helper.getDensityDpi(context));
                startRecording();

                // Fires only after start, whereas cleanup fires onServiceTaskEnded on every
                // ending, failures included.
                if (mServiceTaskStatusListener != null) {
                    mServiceTaskStatusListener.onServiceTaskStarted();
                }
            }
        };
        new Thread(recordingTask).start();
    }

    private void setupMediaProjection(int resultCode, Intent data) {
        Log.d(TAG, "Setup media projection");

        mMediaProjectionCallback = new MediaProjectionCallback();

        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        mMediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data);
        mMediaProjection.registerCallback(mMediaProjectionCallback, new Handler(Looper.getMainLooper()));
    }

    private void setupMediaRecorder(RecorderProfile recorderProfile, String path, boolean enableMic,
                                    boolean preferAppAudioRecording) {

        Log.d(TAG, "Setup media recorder");

        mMediaRecorder = new MediaRecorder();

        try {
            mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    Log.e("ScreenRecorderFragment", "onInfo - what : " + what + " extra : " + extra);

                    // Only the max-duration event ends the recording; every other info code is
                    // just logged.
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                        stopRecording();
                    }
                }
            });

            mMediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mediaRecorder, int what, int extra) {
                    Log.e("ScreenRecorderFragment", "onError - what : " + what + " extra : " + extra);
                    // Any recorder error is reported with the fixed code "UNKNOWN" and tears the
                    // session down.
                    onRecordingFailed("UNKNOWN");
                }
            });

            Helper.makePathValid(path);
            mRecordingPath = path;
            mMediaRecorder.setOutputFile(path);

            // The audio source has to be set before setOutputFormat; preferAppAudioRecording
            // selects the CAMCORDER source instead of MIC.
            if (enableMic) {
                mMediaRecorder.setAudioSource(preferAppAudioRecording ? MediaRecorder.AudioSource.CAMCORDER : MediaRecorder.AudioSource.MIC);
            }

            // A SURFACE source takes frames from getSurface rather than a camera and, like the
            // audio source, must precede setOutputFormat.
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

            // A failure of this first frame-rate call is only logged; the profile's frame rate set
            // below replaces it anyway.
            try {
                mMediaRecorder.setVideoFrameRate(30);
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("Exception while setting framerate : " + e);
            }


            mMediaRecorder.setVideoSize(recorderProfile.width, recorderProfile.height);
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);

            // The audio encoder is set only when an audio source was, keeping the two in step.
            if (enableMic) {
                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }

            mMediaRecorder.setVideoEncodingBitRate(recorderProfile.videoBitRate);
            mMediaRecorder.setVideoFrameRate(recorderProfile.videoFrameRate);
            mMediaRecorder.prepare();

        } catch (Exception e) {
            Log.e(TAG, "Exception : " + e);
            e.printStackTrace();
            onRecordingFailed("START_RECORDING_FAILED");
        }
    }

    private void setupVirtualDisplay(int width, int height, int densityDpi) {
        Log.d(TAG, "Setup virtual display");
        // AUTO_MIRROR mirrors the device screen onto this display, which draws into the recorder's
        // surface at the profile's size and the screen density.
        mVirtualDisplay = mMediaProjection.createVirtualDisplay("Screen Recording",
                width, height, densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR | DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION,
                mMediaRecorder.getSurface(), null, null);
    }

    private void startRecording() {
        Log.d(TAG, "Start recording");
        mMediaRecorder.start();

        if (mRecordingListener != null) {
            mRecordingListener.onRecordingStarted();
        }
    }

    public void stopRecording() {
        Log.d(TAG, "Stop recording");
        // Stopping also runs on a new thread; the listener gets onRecordingStopped, then
        // onRecordingAvailable with the path (or onRecordingFailed when the recorder could not
        // stop), before cleanup releases anything.
        Runnable recordingTask = new Runnable() {
            @Override
            public void run() {
                boolean stopped = stopRecordingInternal();

                if (mRecordingListener != null) {
                    mRecordingListener.onRecordingStopped();
                    if (stopped) {
                        mRecordingListener.onRecordingAvailable(mRecordingPath);
                    } else {
                        mRecordingListener.onRecordingFailed("STOP_RECORDING_FAILED");
                    }
                }

                cleanup();
            }
        };

        new Thread(recordingTask).start();
    }

    public String getRecordedPath() {
        return mRecordingPath;
    }

    /**
     * MediaRecorder.stop throws when nothing valid was recorded or the recorder never started; the
     * exception is caught so the caller still reaches cleanup, and false tells it no recording
     * was written.
     */
    private boolean stopRecordingInternal() {
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.stop();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Reached from the error listener and from setup failure: stops whatever may be running,
     * passes the code to onRecordingFailed, then cleans up.
     */
    private void onRecordingFailed(String errorCode) {
        stopRecordingInternal();

        if (mRecordingListener != null) {
            mRecordingListener.onRecordingFailed(errorCode);
        }

        cleanup();
    }

    private void cleanup() {
        Log.d(TAG, "Screen recording cleanup");

        // Display and projection are released only while a recorder still exists, so a second
        // cleanup frees nothing but still ends the task and stops the service.
        if (mMediaRecorder != null) {
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;

            if (mVirtualDisplay != null) {
                mVirtualDisplay.release();
                mVirtualDisplay = null;
            }

            if (mMediaProjection != null) {
                // Unregistering before stop keeps the projection's onStop callback from running
                // cleanup a second time.
                mMediaProjection.unregisterCallback(mMediaProjectionCallback);
                mMediaProjection.stop();
                mMediaProjection = null;
            }
        }

        if (mServiceTaskStatusListener != null) {
            mServiceTaskStatusListener.onServiceTaskEnded();
        }

        stopForeground(true);
        stopSelf();
    }

    private Notification createNotification() {
        NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_MIN);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a NotificationManager the method returns null, and onCreate passes that straight
        // to startForeground.
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(notificationChannel);
        } else {
            return null;
        }

        Notification.Builder builder = new Notification.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setOngoing(true)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setSmallIcon(R.drawable.cx_user_center_hide)
                .setContentTitle("Recording in progress");
        return builder.build();
    }

    private class MediaProjectionCallback extends MediaProjection.Callback {

        /**
         * Because cleanup unregisters this callback before stopping the projection itself, this
         * runs only when the projection stops for another reason; it tears down without notifying
         * stop or availability.
         */
        @Override
        public void onStop() {
            Log.d(TAG, "Media recorder stopped");

            cleanup();
        }
    }

    public class ScreenRecordingServiceBinder extends Binder {

        public ScreenRecordingService getService() {
            return ScreenRecordingService.this;
        }
    }
}
