/*
 * Runs the user-centre real-name verification screen, which collects a Chinese name and an ID-card
 * number. The fragment is a single shared instance from a holder class. onCreateView inflates the
 * layout and hands it to initViews, which looks up the widgets and then wires the listeners. On
 * submit, both inputs are checked locally before a blocking loading dialog appears and
 * ApiClient.submitRealNameAuth is called. The result is handled on the UI thread: success updates
 * the shared SdkConfig.userInfo and closes the screen, and failure shows a toast.
 */
package com.pelritec.sdk.view.fragment.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.v4.ResultCallback;
import com.pelritec.v4.ApiClient;
import com.pelritec.v4.SdkConfig;
import com.pelritec.v4.LoadingDialog;
import com.pelritec.v4.ToastUtil;
import com.pelritec.v4.ResourceUtil;
import com.pelritec.v4.StringUtil;
import com.pelritec.v4.BaseFragment;

/**
 * 用户中心-实名认证
 */
public class PelriTecAuthFragment extends BaseFragment {

    /**
     * Widget references are filled by initViews each time a view is created, so they always point
     * at the latest inflated layout.
     */
    public EditText nameInput;
    public EditText idInput;
    public ImageView clearNameButton;
    public ImageView clearIdButton;
    public Button bindButton;
    public ImageView backButton;
    /**
     * Assigned in onCreateView and again by initViews, then used for resource lookups, toasts and
     * posting the request result back to the UI thread.
     */
    public Activity activity;

    /**
     * Every call returns the same object, so field values carry over between showings of the
     * screen.
     */
    public static PelriTecAuthFragment getInstance() {
        return AuthFragmentHolder.getInstance();
    }

    public static class AuthFragmentHolder {
        /**
         * Created when the holder class is first initialised, which happens on the first
         * getInstance call.
         */
        public static final PelriTecAuthFragment INSTANCE = new PelriTecAuthFragment();

        public static PelriTecAuthFragment getInstance() {
            return INSTANCE;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        activity = getActivity();
        // The layout id is looked up by name at runtime through ResourceUtil rather than from a
        // generated R constant.
        View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ly_fragment_auth_layout"), container, false);
        // Must run before the view is returned, because it attaches every click listener the
        // screen depends on.
        initViews(view, activity);
        return view;
    }

    public final void setClickListeners() {
        clearNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameInput.setText("");
            }
        });
        clearIdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                idInput.setText("");
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed, so surrounding spaces are accepted, but a space inside the
                // name still fails the check.
                String realName = nameInput.getText().toString().trim();
                if (!isChineseNameValid(realName)) {
                    ToastUtil.show(activity, "真实姓名不合法");
                    return;
                }

                String idCard = idInput.getText().toString().trim();
                if (!isIdCardValid(idCard)) {
                    ToastUtil.show(activity, "请输入正确格式身份证号");
                    return;
                }
                // The dialog cannot be cancelled, so it stays up until the callback dismisses it.
                // It is final so the callback can reach it.
                final LoadingDialog loadingDialog = LoadingDialog.create(activity);
                loadingDialog.setCancelable(false);
                loadingDialog.show();
                ApiClient.getInstance().submitRealNameAuth(realName, idCard, new ResultCallback() {
                    @Override
                    public void onResult(final PelriTecResult result, Bundle data) {
                        // The callback's thread is not fixed here, so dismissing the dialog,
                        // showing toasts and closing the screen are posted to the activity's UI
                        // thread.
                        PelriTecAuthFragment.this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                if (result.isOK()) {
                                    // Records the successful submission on the shared user info
                                    // before the screen closes.
                                    SdkConfig.userInfo.setIdentify("1");
                                    ToastUtil.show(activity, "提交成功");
                                    dismiss();
                                } else {
                                    // Shows the server message, or the generic failure text when
                                    // that message is null or empty.
                                    ToastUtil.show(activity, TextUtils.isEmpty(result.getMsg()) ? "提交失败" : result.getMsg());
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 验证身份证号是否符合规则
     *
     * @param text 身份证号
     * @return 验证结果
     */
    public final boolean isIdCardValid(String text) {
        if (StringUtil.isEmpty(text)) {
            return false;
        }
        // Accepts exactly 18 characters: a first digit of 1 to 9 plus five digits, a year from
        // 1900 to 2099, a month from 01 to 12, a day from 01 to 31, three digits, and a final
        // digit or x/X. For example, 110101199003071234 matches.
        String regx = "^[1-9][0-9]{5}" + "(19[0-9]{2}|20[0-9]{2})" + "(0[1-9]|1[0-2])"
                + "(0[1-9]|[12][0-9]|3[01])" + "[0-9]{3}" + "[0-9xX]$";
        return text.matches(regx);
    }

    /**
     * 验证真实姓名(中文名)是否符合规则
     * @param text 真实姓名
     * @return 验证结果
     */
    public final boolean isChineseNameValid(String text) {
        // TextUtils.isEmpty is true for both null and the empty string, so neither reaches the
        // regex.
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // Each character must lie in U+4E00 to U+9FA5, so 张三 passes while Zhang or a mix such as
        // 张San fails.
        return text.matches("[\\u4e00-\\u9fa5]+");
    }

    public final void initViews(View view, Activity activity) {
        this.activity = activity;
        nameInput = (EditText) view.findViewById(ResourceUtil.getId(activity, "ly_signin_name"));
        idInput = (EditText) view.findViewById(ResourceUtil.getId(this.activity, "ly_signin_id"));
        clearNameButton = (ImageView) view.findViewById(ResourceUtil.getId(this.activity, "ly_signin_name_clear"));
        clearIdButton = (ImageView) view.findViewById(ResourceUtil.getId(this.activity, "ly_signin_id_clear"));
        bindButton = (Button) view.findViewById(ResourceUtil.getId(this.activity, "ly_auth_bind"));
        backButton = (ImageView) view.findViewById(ResourceUtil.getId(this.activity, "ly_iv_back"));
        // Listeners are wired only after every widget lookup above has completed, because they
        // dereference those fields.
        setClickListeners();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
