/*
 * Shows a payment sheet for the order passed in the "info" argument. It displays the amount and
 * description, then asks the server which pay channels are available for this game, device and
 * user. The HTTP callback reduces the reply to a message code and posts it to a main-looper
 * Handler. The Handler either fills the channel grid, or shows a toast, may open an auth or bind
 * dialog, and reports -4 to the host PelriTecPayActivity. Tapping a channel loads a payment class by
 * reflection from the channel name and passes it the order, with results going to the activity's
 * payCallBack.
 */
package com.pelritec.sdk.view.fragment.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelritec.sdk.PelriTecConstant;
import com.pelritec.sdk.interfaces.IPelriTecCallBack;
import com.pelritec.sdk.interfaces.IPelriTecPayment;
import com.pelritec.sdk.model.PelriTecPayInfo;
import com.pelritec.sdk.view.activity.PelriTecPayActivity;
import com.pelritec.sdk.view.fragment.user.PelriTecAuthFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecBindFragment;
import com.pelritec.sdk.view.fragment.user.PelriTecGuestBindFragment;
import com.pelritec.v4.ApiResponse;
import com.pelritec.v4.PelriTecBaseFragment;
import com.pelritec.v4.DeviceUtil;
import com.pelritec.v4.HttpClient;
import com.pelritec.v4.HttpResponse;
import com.pelritec.v4.JsonCallback;
import com.pelritec.v4.PayChannel;
import com.pelritec.v4.PayChannelAdapter;
import com.pelritec.v4.ResourceUtil;
import com.pelritec.v4.SdkConfig;
import com.pelritec.v4.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class PelriTecPayFragment extends PelriTecBaseFragment {

    public PayChannelAdapter adapter;
    public GridView channelList;
    public PelriTecPayInfo payInfo;
    public List<PayChannel> channels;

    public TextView moreText;
    public ImageView moreButton;
    public FragmentActivity activity;

    /**
     * Set on the first channel tap and checked on every later tap; this class only ever assigns
     * true to it.
     */
    public boolean paying = false; // 是否正在支付

    /**
     * Bound to the main looper so toasts, dialogs and grid updates run on the UI thread whatever
     * thread the HTTP callback uses. Codes are 0 failure, 1 channel list in obj, 2 needs auth, 3
     * needs bind, and 4 not payable with optional text in obj.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 请求支付列表信息失败
                    Toast.makeText(activity, "支付列表获取失败,请稍后重试", Toast.LENGTH_SHORT).show();
                    ((PelriTecPayActivity)activity).payCallBack(-4, "支付列表获取失败");
                    break;

                case 1: // 请求支付列表信息成功 更新支付列表
                    // obj is the List of PayChannel built in requestPayChannels, cast raw here. It
                    // must be stored before setupChannelGrid builds the adapter from it.
                    channels = (List) msg.obj;
                    setupChannelGrid();
                    break;
                case 2: // 未实名认证，跳转到实名认证界面
                    Toast.makeText(activity, "请先实名认证", Toast.LENGTH_SHORT).show();
                    // Uses the platform FragmentManager of the host activity, not the support one.
                    PelriTecAuthFragment.getInstance().show(activity.getFragmentManager(), "PelriTecAuthFragment");
                    ((PelriTecPayActivity)activity).payCallBack(-4, "未实名认证");
                    break;
                case 3: // 未绑定账户，跳转绑定界面
                    Toast.makeText(activity, "请先绑定账户", Toast.LENGTH_SHORT).show();
                    // 游客需要跳转游客绑定界面
                    if (SdkConfig.userInfo.isTrial()) {
                        // Trial users get the guest bind dialog and others get the normal one; the
                        // server reply alone sends code 3 only for trial users.
                        PelriTecGuestBindFragment.getInstance().show(activity.getFragmentManager(), "PelriTecGuestBindFragment");
                    } else {
                        PelriTecBindFragment.getInstance().show(activity.getFragmentManager(), "PelriTecBindFragment");
                    }
                    ((PelriTecPayActivity)activity).payCallBack(-4, "未绑定账户");
                    break;
                case 4: // 当前不可支付
                    // obj is set only when certification is "1". For example, certification "2"
                    // with payable "0" leaves obj null, so the default text is shown and reported.
                    String message = (String)msg.obj;
                    if (TextUtils.isEmpty(message)) {
                        message = "暂不能支付";
                    }
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                    ((PelriTecPayActivity)activity).payCallBack(-4, message);
                    break;
            }
        }
    };

    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 如果正在支付，则直接返回
            if (paying) {
                return;
            } else {
                // Set before any payment work starts, so a second tap while this one is running
                // returns at once.
                paying = true;
            }

            // position indexes the adapter, which was built from the channels list in
            // setupChannelGrid.
            PayChannel channel = (PayChannel) adapter.getItem(position);
            String payChannel = channel.getPayChannel();

            try {
                // For example, "alipay" becomes com.pelritec.sdk.payment.PelriTecALIPAY, while
                // "nowPayNew" maps to PelriTecNOWPAY. Locale.US keeps the upper-casing independent
                // of the device language.
                String paymentClassName = "nowPayNew".equals(payChannel) ? "com.pelritec.sdk.payment.PelriTecNOWPAY" : "com.pelritec.sdk.payment.PelriTec" + payChannel.toUpperCase(Locale.US);
                Class<?> payClass = Class.forName(paymentClassName);
                // The class needs a public no-argument constructor and must implement
                // IPelriTecPayment. A missing class, a failed instantiation or a wrong type all land
                // in the catch below.
                IPelriTecPayment payment = (IPelriTecPayment) payClass.newInstance();

                Bundle parameter = new Bundle();
                parameter.putString("payChannel", payChannel);
                parameter.putString("orderType", "2");
                // childChannel comes from the server entry and picks the variant within the
                // channel.
                parameter.putString("payChannelType", channel.getChildChannel());

                // The payment's result code and message are forwarded unchanged to the host
                // activity.
                payment.pay(activity, payInfo, parameter, new IPelriTecCallBack() {
                    @Override
                    public void callBack(int result, Object msg) {
                        ((PelriTecPayActivity)activity).payCallBack(result, msg);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception from loading or starting the payment is shown and reported as -4
                // with the channel name.
                Toast.makeText(activity, channel.getName() + "支付异常", Toast.LENGTH_SHORT).show();
                ((PelriTecPayActivity)activity).payCallBack(-4, channel.getName() + "支付异常");
            }
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated against the container without attaching, as fragments require.
        View view = inflater.inflate(ResourceUtil.getLayoutRes(getActivity(), "ly_fragment_pay_layout"), container, false);
        initViews(view, getActivity());

        return view;
    }


    public final void initViews(View parentView, FragmentActivity hostActivity) {
        activity = hostActivity;

        Bundle bundle = getArguments();
        if (bundle != null) {
            // payInfo stays null when no arguments were set; the lines below read it directly.
            payInfo = (PelriTecPayInfo) bundle.getSerializable("info");
        }

        ImageView closeView = (ImageView) parentView.findViewById(ResourceUtil.getIdRes(activity, "ly_pay_close"));
        TextView sumMoneyView = (TextView) parentView.findViewById(ResourceUtil.getIdRes(activity, "ly_pay_sum_money"));
        moreButton = (ImageView) parentView.findViewById(ResourceUtil.getIdRes(activity, "ly_pay_more_btn"));
        moreText = (TextView) parentView.findViewById(ResourceUtil.getIdRes(activity, "ly_pay_more_text"));
        channelList = (GridView) parentView.findViewById(ResourceUtil.getIdRes(activity, "ly_pay_cp_list"));

        // The arrow is hidden, so its toggle listener below cannot be reached by tapping it.
        moreButton.setVisibility(View.GONE); // 隐藏 问题描述的箭头
        StringUtil.expandTouchArea(moreButton, 10, 10, 10, 10);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });

        // The value is divided by 100 as a float, so for example 650 is shown as 6.5.
        sumMoneyView.setText(String.valueOf((float)payInfo.getMoney()/100));

        moreText.setText(payInfo.getDesc());
        // The description starts collapsed at height 0. The toggle below tests this height to
        // choose between opening and closing.
        moreText.setHeight(0);

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation arrowAnimation;
                Animation descAnimation;
                // A non-zero height means the description is open. It then closes from its
                // measured full height down to 0 over 300 ms; otherwise it opens from 0 up to that
                // height.
                if (moreText.getHeight() != 0) {
                    arrowAnimation = AnimationUtils.loadAnimation(activity, ResourceUtil.getAnimRes(activity, "ly_more_arrow_retate_anim_close"));
                    descAnimation = new HeightAnimation(moreText, 300, StringUtil.measureHeight(moreText), 0);
                } else {
                    arrowAnimation = AnimationUtils.loadAnimation(activity, ResourceUtil.getAnimRes(activity, "ly_more_arrow_retate_anim_open"));
                    descAnimation = new HeightAnimation(moreText, 300, 0, StringUtil.measureHeight(moreText));
                }
                moreButton.startAnimation(arrowAnimation);
                moreText.startAnimation(descAnimation);
            }
        });

        // Sent after the views exist, because the reply fills channelList.
        requestPayChannels();
    }



    // 请求支付渠道
    public final void requestPayChannels() {
        Bundle parameter = new Bundle();
        parameter.putString("game", SdkConfig.gameId);
        String type = "android";
        // Emulators report type "emulator" instead of "android", so the server can answer them
        // differently.
        if (DeviceUtil.isEmulator(activity)) {
            type = "emulator";
        }
        parameter.putString("type", type);
        parameter.putString("token", SdkConfig.userInfo.getToken());
        parameter.putString("deviceId", DeviceUtil.getDeviceId(activity));
        parameter.putString("adChannelId", SdkConfig.adChannelId);
        parameter.putString("adChannelChildId", SdkConfig.adChannelChildId);
        parameter.putString("platform", SdkConfig.platform);

        // Every outcome is passed to handler as a message code rather than touching views here.
        new HttpClient().sendRequest(PelriTecConstant.newPayChannelsUrl, parameter, new JsonCallback() {
            @Override
            public void onResponse(HttpResponse httpResponse) {
                ApiResponse response = new ApiResponse();
                response.parse(httpResponse.getBody());

                // A non-OK result skips all checks and ends in code 0.
                if (response.getResult().isOK()) {
                    // An empty certification skips both checks. "0" sends trial users to bind (3)
                    // and others to auth (2). Any other value then blocks payment with code 4 when
                    // payable is "0", adding the minor text only for certification "1".
                    String certification = response.getString("certification");
                    if (!TextUtils.isEmpty(certification)) {
                        if ("0".equals(certification)) {
                            if (SdkConfig.userInfo.isTrial()) {
                                handler.sendEmptyMessage(3);
                            } else {
                                handler.sendEmptyMessage(2);
                            }
                            return;
                        } else {
                            String payable = response.getString("payable");
                            if (!TextUtils.isEmpty(payable) && "0".equals(payable)) {
                                Message msg = Message.obtain();
                                msg.what = 4;
                                if ("1".equals(certification)) {
                                    msg.obj = "未成年不能支付";
                                }
                                handler.sendMessage(msg);
                                return;
                            }
                        }
                    }

                    // A missing payChannels array falls through to code 0.
                    JSONArray channelArray = response.getJSONArray("payChannels");
                    if (channelArray != null) {
                        int length = channelArray.length();
                        JSONObject channelJson;
                        try {
                            List<PayChannel> payChannels = new ArrayList<>();
                            for (int i=0; i<length; i++) {
                                channelJson = channelArray.getJSONObject(i);
                                // Entries whose status is false are dropped. A missing field makes
                                // getBoolean or getString throw, and then no partial list is
                                // posted.
                                boolean enabled = channelJson.getBoolean("status");
                                if (enabled) {
                                    PayChannel channel = new PayChannel();
                                    channel.setName(channelJson.getString("name"));
                                    channel.setPayChannel(channelJson.getString("payChannel"));
                                    channel.setChildChannel(channelJson.getString("childChannel"));
                                    channel.setStatus(enabled);
                                    payChannels.add(channel);
                                }
                            }

                            Message msg = Message.obtain();
                            msg.obj = payChannels;
                            msg.what = 1;
                            handler.sendMessage(msg);

                            // Returning here keeps the failure message at the end from also being
                            // sent.
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Reached when the result is not OK, the array is missing, or parsing threw.
                handler.sendEmptyMessage(0);
            }
        });
    }

    public final void setupChannelGrid() {
        // channels must already be set, which handler case 1 does just before calling this.
        adapter = new PayChannelAdapter(activity, channels);
        if (channels.size() < 2) {
            // With 0 or 1 channels the grid uses a single full-width column; with more it keeps
            // the layout's column count.
            channelList.setNumColumns(1);
        }
        channelList.setAdapter(adapter);
        channelList.setOnItemClickListener(itemClickListener);
    }








    // 打开关闭展开问题描述的动画
    public class HeightAnimation extends Animation {

        /**
         * The view whose layout height is driven each frame.
         */
        public final View target;
        public final int endHeight;
        public final int startHeight;

        /**
         * duration is in milliseconds and the heights are in pixels.
         */
        public HeightAnimation(View target, int duration, int startHeight, int endHeight) {
            this.target = target;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            setDuration(duration);
            // Keeps the end state once the animation finishes rather than snapping back.
            setFillAfter(true);
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            ViewGroup.LayoutParams layoutparams = target.getLayoutParams();
            // Linear in the interpolated time. For example, start 0 and end 120 at time 0.5 gives
            // 60, with the cast truncating any fraction.
            layoutparams.height = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
            // Changing the LayoutParams alone does not re-measure; requestLayout makes the new
            // height take effect.
            target.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            // Tells the framework the animation changes the view's bounds, not just how it is
            // drawn.
            return true;
        }
    }
}
