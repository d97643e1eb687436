/*
 * Shows a blocking update notice whose text and download link come from the map given to
 * setDownLoadUrl, which must be called before the view is created because setupViews reads it at
 * once. The message is shown as HTML in a scrolling view whose maximum height depends on
 * SdkConfig.orientation. Confirm hands an ".apk" URL to AccountManager to download, close sends
 * the user home and kills the process, and the back key is swallowed. onStart sizes the dialog
 * window.
 */
package com.pelritec.sdk.view.fragment.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.pelritec.v4.AccountManager;
import com.pelritec.v4.BaseFragment;
import com.pelritec.v4.ResourceUtil;
import com.pelritec.v4.SdkConfig;
import com.pelritec.v4.StringUtil;
import com.pelritec.v4.ToastUtil;

import java.util.HashMap;

public class PelriTecUpdateNoticeFragment extends BaseFragment {
    public Activity activity;
    public TextView messageView;
    public TextView serviceTextView;
    public Button closeButton, confirmButton;
    /**
     * Null until setDownLoadUrl is called; setupViews and the confirm button both read it without
     * a null check.
     */
    public volatile HashMap<String,String> updateInfo;
    public PelriTecUpdateNoticeFragment() {
    }

    /**
     * Holder idiom: one shared instance, created on the first getInstance call.
     */
    public static final class InstanceHolder{
        public static final PelriTecUpdateNoticeFragment instance = new PelriTecUpdateNoticeFragment();
        public static PelriTecUpdateNoticeFragment getInstance() {
            return instance;
        }
    }

    public static PelriTecUpdateNoticeFragment getInstance() {
        return InstanceHolder.getInstance();
    }

    public final void bindViews(View view) {
        messageView = (TextView) view.findViewById(ResourceUtil.getId(activity,"cx_approve_msg"));
        closeButton = (Button) view.findViewById(ResourceUtil.getId(activity,"cx_update_notice_button_close"));
        confirmButton = (Button) view.findViewById(ResourceUtil.getId(activity,"cx_update_notice_button_success"));
        serviceTextView = (TextView) view.findViewById(ResourceUtil.getId(activity,"cx_update_notice_textClick_service"));
        setupViews();
    }

    public final void setupViews() {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Orientation 1 caps the message at half the screen height, any other value at 65%; on a
        // 1920 px tall screen that gives 960 or 1248 px.
        if(SdkConfig.orientation == 1){
            messageView.setMaxHeight((int) (dm.heightPixels * 0.5d));
        }else{
            messageView.setMaxHeight((int) (dm.heightPixels * 0.65d));
        }
        // Needed for the text to scroll once it passes the maximum height.
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // An empty or absent "serviceMsg" leaves the layout's own text in place.
        if(!StringUtil.isEmpty(updateInfo.get("serviceMsg"))){
            messageView.setText(Html.fromHtml("<html><body>" + updateInfo.get("serviceMsg")+ "</body></html>"));
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // After the dialog closes, the user is sent to the home screen and the app's
                // process is killed.
                exitToHome(activity);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = updateInfo.get("updateUrl");
                if(StringUtil.isEmpty(url)){
                    ToastUtil.show(activity, "获取下载链接失败，请重试");
                    return;
                }
                // Any URL containing ".apk" anywhere is accepted; others only show an error toast
                // and nothing is downloaded.
                if(url.contains(".apk")){
                    AccountManager.getInstance().downloadApk(activity, updateInfo.get("updateUrl"));
                }else{
                    ToastUtil.show(activity, "下载链接有误，请检查");
                }
            }
        });
        serviceTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccountManager.getInstance().openService(activity);
            }
        });
    }

    public final void exitToHome(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        activity = getActivity();
        View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "cx_fragment_notice_layout"), container, false);
        bindViews(view);
        // The notice cannot be closed with the back key
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key; every other key is passed on.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }else {
                    return false;
                }
            }
        });
        return view;
    }

    public final void setDialogWidth(){
        Window window = getDialog().getWindow();
        // Colour 0 is fully transparent, so only the layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams dialogLp = window.getAttributes();
        DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
        // Orientation 1 gives 60% of the screen width, any other value 90%; at 1080 px wide that
        // is 648 or 972 px.
        if(SdkConfig.orientation == 1){
            dialogLp.width = (int) (dm.widthPixels * 0.6);
        }else{
            dialogLp.width = (int) (dm.widthPixels * 0.9);
        }
        window.setAttributes(dialogLp);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists by onStart, so sizing is done here rather than in onCreateView.
        setDialogWidth();
    }


    /**
     * Keeps the caller's map itself, so later changes to it are seen by the dialog.
     */
    public void setDownLoadUrl(HashMap<String,String> updateInfo){
         this.updateInfo = updateInfo;
    }
}
