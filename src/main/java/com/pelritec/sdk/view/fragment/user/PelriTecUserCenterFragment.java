/*
 * The menu is built in code each time the view is created: a label with SdkConfig.userInfo's user
 * name, then three buttons that addItem appends top to bottom. Each button only calls a navigation
 * method of the hosting PelriTecMainActivity. The fragment must therefore be attached to that
 * activity, since the cast in onCreateView fails on any other host.
 */
package com.pelritec.sdk.view.fragment.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelritec.sdk.view.activity.PelriTecMainActivity;
import com.pelritec.v4.BaseFragment;
import com.pelritec.v4.SdkConfig;

/**
 * The user center dialog that the float menu opens over PelriTecMainActivity: the account, and the
 * account screens that the activity holds (phone binding, unbinding, customer service). One shared
 * instance, closed when the account it shows changes.
 */
public class PelriTecUserCenterFragment extends BaseFragment {
    private static final PelriTecUserCenterFragment instance = new PelriTecUserCenterFragment();

    public static PelriTecUserCenterFragment getInstance() {
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final PelriTecMainActivity activity = (PelriTecMainActivity) getActivity();
        LinearLayout menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        TextView account = new TextView(activity);
        // The name is read once, when the view is built, so a later account change leaves this
        // label stale until the view is recreated.
        account.setText("账号：" + SdkConfig.userInfo.getUserName());
        menu.addView(account);
        addItem(menu, "绑定手机", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isTrial is read at click time rather than when the menu was built, so trial
                // accounts get the guest binding screen and all others the ordinary one.
                if (SdkConfig.userInfo.isTrial()) {
                    activity.goToGuestBindFragment();
                } else {
                    activity.goToBindFragment();
                }
            }
        });
        addItem(menu, "解绑手机", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.goToUnBindFragment();
            }
        });
        addItem(menu, "客服", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.goToServicesFragment();
            }
        });
        return menu;
    }

    /**
     * Each button uses the menu's own context, and buttons appear in the order addItem is called.
     */
    private static void addItem(LinearLayout menu, String text, View.OnClickListener listener) {
        Button item = new Button(menu.getContext());
        item.setText(text);
        item.setOnClickListener(listener);
        menu.addView(item);
    }
}
