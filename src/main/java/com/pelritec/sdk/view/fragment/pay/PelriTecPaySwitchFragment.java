/*
 * Shows a payment chooser for one order. The fragment reads the order and an optional rebate from
 * its arguments, shows the goods line and the total, and lists channels from a string-array
 * resource in a grid. Tapping a grid cell applies the rebate to the order amount and picks channel
 * parameters by cell position. It then loads a payment implementation by class name through
 * reflection and starts it. Results and failures both go to the host's payCallBack, so the host
 * must be a PelriTecPayActivity, and the paying flag blocks further taps once one payment has
 * started.
 */
package com.pelritec.sdk.view.fragment.pay;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelritec.sdk.interfaces.IPelriTecCallBack;
import com.pelritec.sdk.interfaces.IPelriTecPayment;
import com.pelritec.sdk.model.PelriTecPayInfo;
import com.pelritec.sdk.view.activity.PelriTecPayActivity;
import com.pelritec.v4.PayChannelAdapter;
import com.pelritec.v4.ResourceUtil;
import com.pelritec.v4.PelriTecBaseFragment;

public class PelriTecPaySwitchFragment extends PelriTecBaseFragment {

    /**
     * Host captured in initViews; the listeners use it instead of
     * calling getActivity() again.
     */
    public FragmentActivity activity;

    public PelriTecPayInfo payInfo;

    /**
     * Stays -1 when the "rebate" argument is absent and 0 when there are no arguments at all; only
     * values above zero change the charged amount.
     */
    public int rebate;

    public ImageView closeButton;

    public TextView billText;

    public TextView sumMoneyText;

    public GridView channelList;

    /**
     * Set on the first grid tap and not cleared in this class, so every later tap returns at once.
     */
    public boolean paying = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ly_fragment_pay_switch_layout"), container, false);
        initViews(root, getActivity());
        return root;
    }

    /**
     * Must run before bindData, because it fills payInfo and the view fields that bindData
     * dereferences; without an "info" argument payInfo stays null when bindData reads it.
     */
    public final void initViews(View root, FragmentActivity hostActivity) {
        this.activity = hostActivity;
        Bundle args = getArguments();
        if (null != args) {
            payInfo = (PelriTecPayInfo) args.getSerializable("info");
            rebate = args.getInt("rebate", -1);
        }
        closeButton = (ImageView) root.findViewById(ResourceUtil.getId(hostActivity, "ly_pay_close"));
        billText = (TextView) root.findViewById(ResourceUtil.getId(hostActivity, "ly_pay_bill_text"));
        sumMoneyText = (TextView) root.findViewById(ResourceUtil.getId(hostActivity, "ly_pay_sum_money"));
        channelList = (GridView) root.findViewById(ResourceUtil.getId(hostActivity, "ly_pay_cp_list"));
        bindData();
    }

    public final void bindData() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        int money = payInfo.getMoney();
        billText.setText(payInfo.getGoodsName() + " × " + payInfo.getCount());
        // The amount is in hundredths, and dividing by a float keeps the fraction: 1999 shows as
        // "¥ 19.99" and 1000 as "¥ 10.0".
        sumMoneyText.setText("¥ " + money / (float) 100);
        String[] channelItems = getResources().getStringArray(ResourceUtil.getArrayId(activity, "ly_pay_switch_cp_list"));
        // Grid positions follow the array's order, and the switch below maps positions 0 to 3 onto
        // channels, so reordering the array changes which channel a cell starts.
        PayChannelAdapter adapter = new PayChannelAdapter(activity, channelItems, rebate);
        channelList.setAdapter(adapter);
        channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (paying) return;
                paying = true;
                // rebate is a percentage of the original price
                if (rebate > 0) {
                    // Integer math truncates: 999 at rebate 85 gives 84915 / 100 = 849. The result
                    // replaces the amount inside payInfo, which is the object then passed to the
                    // payment.
                    int moneyRebate = (payInfo.getMoney() * rebate) / 100;
                    payInfo.setMoney(moneyRebate);
                }
                try {
                    String paymentClassName = null;
                    Bundle params = new Bundle();
                    // Every position uses the same implementation class and order type and differs
                    // only in payChannelType; a position beyond 3 leaves paymentClassName null, so nothing
                    // is started.
                    switch (position) {
                        case 0:
                            params.putString("payChannel", "nowPay");
                            params.putString("orderType", "2");
                            params.putString("payChannelType", "weixin");
                            paymentClassName = "com.pelritec.sdk.payment.PelriTecNOWPAY";
                            break;
                        case 1:
                            params.putString("payChannel", "nowPay");
                            params.putString("orderType", "2");
                            params.putString("payChannelType", "qqwallet");
                            paymentClassName = "com.pelritec.sdk.payment.PelriTecNOWPAY";
                            break;
                        case 2:
                            params.putString("payChannel", "nowPay");
                            params.putString("orderType", "2");
                            params.putString("payChannelType", "zfb");
                            paymentClassName = "com.pelritec.sdk.payment.PelriTecNOWPAY";
                            break;
                        case 3:
                            params.putString("payChannel", "nowPay");
                            params.putString("orderType", "2");
                            params.putString("payChannelType", "bankonline");
                            paymentClassName = "com.pelritec.sdk.payment.PelriTecNOWPAY";
                            break;
                    }
                    if (!TextUtils.isEmpty(paymentClassName)) {
                        // The implementation is found by name at run time, so a missing class or a
                        // failed instantiation ends in the catch block below.
                        Class<?> payClass = Class.forName(paymentClassName);
                        if (null == payClass) return;
                        IPelriTecPayment payment = (IPelriTecPayment) payClass.newInstance();
                        // The callback forwards status and payload unchanged to the host activity.
                        payment.pay(activity, payInfo, params, new IPelriTecCallBack() {
                            @Override
                            public void callBack(int status, Object msg) {
                                ((PelriTecPayActivity) activity).payCallBack(status, msg);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception is shown as a toast and reported to the host with status -4.
                    e.printStackTrace();
                    Toast.makeText(activity, "支付异常", Toast.LENGTH_SHORT).show();
                    ((PelriTecPayActivity) activity).payCallBack(-4, "支付异常");
                }
            }
        });
    }

}
