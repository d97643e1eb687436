/*
 * Dialog fragment that shows a list of accounts in a grid and lets the player pick one to see its
 * roles, or press the login button. A single instance is kept through a holder class. The account
 * list and listener are static, so setData on any instance changes what every instance shows.
 * Creating the view does four things: it resolves the widgets, schedules closing of the fast-join
 * fragment, wires the login button and the grid, and makes the back key do nothing. Tapping an
 * account requests that account's roles from the server and then opens an
 * AccountDetailsFragmentDialog with the roles and a switch bundle.
 */
package com.pelritec.game.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.pelritec.game.interf.OnOptionListener;
import com.pelritec.sdk.PelriTecConstant;
import com.pelritec.sdk.view.fragment.user.PelriTecFastJoinFragment;
import com.pelritec.v4.AccountInfo;
import com.pelritec.v4.RoleInfo;
import com.pelritec.v4.JsonCallback;
import com.pelritec.v4.ApiResponse;
import com.pelritec.v4.HttpClient;
import com.pelritec.v4.HttpResponse;
import com.pelritec.v4.SdkConfig;
import com.pelritec.v4.ResourceUtil;
import com.pelritec.v4.ExecutorHolder;
import com.pelritec.v4.StringUtil;
import com.pelritec.v4.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多账号列表
 */
public class AccountListFramentDialog extends BaseFragment {
    /**
     * Static and shared by all instances. The adapter and the item click read it directly, so it
     * must be set before the grid lays out.
     */
    public static List<AccountInfo> accounts;
    public static OnOptionListener listener;
    public Activity activity;
    public GridView accountGrid;
    public Button loginButton;
    public AccountListAdapter accountAdapter;

    /**
     * INSTANCE is created when this nested class is first initialised, on the first getInstance
     * call, and the same object is returned after that.
     */
    public static class InstanceHolder{
        public final static AccountListFramentDialog INSTANCE = new AccountListFramentDialog();

        public static AccountListFramentDialog getInstance(){
            return INSTANCE;
        }
    }

    public static AccountListFramentDialog getInstance(){
        return InstanceHolder.getInstance();
    }

    public final void initListeners() {

        //延迟关闭快速登录弹窗
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (PelriTecFastJoinFragment.getInstance().isAdded()) {
                    PelriTecFastJoinFragment.getInstance().dismiss();
                }
            }
        };
        // Runs the close 200 ms later on the executor from ExecutorHolder instead of immediately.
        // The isAdded check happens at run time, so a fast-join fragment that is already gone is
        // skipped.
        ExecutorHolder.InstanceHolder.getInstance().schedule(runnable, 200L, TimeUnit.MILLISECONDS);


        accountAdapter = new AccountListAdapter();
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is static and may still be null if setData was not called, in which
                // case the click does nothing.
                if (listener != null) {
                    listener.onAccountClick();
                }
            }
        });

        accountGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final AccountInfo accountInfo = accounts.get(position);
                String uid = accountInfo.getUid();
                // dataBundle goes to the details dialog and from there to the listener's
                // onItemClick. It carries the account's uid and ts, with flag set to switch.
                final Bundle dataBundle = new Bundle();
                dataBundle.putString("uid", uid);
                dataBundle.putString("ts", accountInfo.getTs());
                dataBundle.putString("flag", "switch");

                Bundle bundle = new Bundle();
                bundle.putString("uid", uid);
                String game = SdkConfig.gameId;
                bundle.putString("game", game);
                String platform = SdkConfig.platform;
                bundle.putString("platform", platform);
                String t = StringUtil.getTimestamp();
                bundle.putString("t", t);
                // The signature hashes uid, game, platform and t joined together with the hash of
                // t itself. For example, uid u1, game g, platform p and t 100 give hash("u1gp100"
                // + hash("100")).
                String sign = StringUtil.encode(uid + game + platform + t + StringUtil.encode(t));
                bundle.putString("sign", sign);
                // Filled inside the callback. It starts empty, so a failed request still leaves a
                // list the details dialog can show.
                final List<RoleInfo> roles = new ArrayList<>();
                new HttpClient().sendRequest(PelriTecConstant.getRoleByUidUrl, bundle, new JsonCallback() {
                    @Override
                    public void onResponse(HttpResponse response) {
                        ApiResponse apiResponse = new ApiResponse();
                        apiResponse.parse(response.getBody());

                        // Only an OK result is parsed; otherwise roles stays empty.
                        if (apiResponse.getResult().isOK()) {
                            JSONArray jsonArray;
                            try {
                                jsonArray = new JSONObject(response.getBody()).getJSONArray("data");

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String roleName = jsonObject.getString("roleName");
                                    String zoneName = jsonObject.getString("serverName");
                                    RoleInfo roleInfo = new RoleInfo(roleName, zoneName);
                                    roles.add(roleInfo);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        //多账号详情页面弹窗
                        // Once the list is no longer resumed its state may be saved, and showing
                        // a dialog then throws; the player taps the account again.
                        if (!AccountListFramentDialog.this.isResumed()) {
                            return;
                        }
                        AccountDetailsFragmentDialog dialog = new AccountDetailsFragmentDialog();
                        dialog.setGameData(roles, dataBundle, listener);
                        dialog.show(AccountListFramentDialog.this.activity.getFragmentManager(), null);
                    }
                });
            }
        });
        accountGrid.setAdapter(accountAdapter);
    }

    public final void initViews(View view) {
        accountGrid = (GridView) view.findViewById(ResourceUtil.getId(activity, "cx_account_list"));
        loginButton = (Button) view.findViewById(ResourceUtil.getId(activity, "cx_account_login"));
        initListeners();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        activity = getActivity();
        View view = inflater.inflate(ResourceUtil.getLayout(activity, "cx_fragment_account_layout"), container, false);
        initViews(view);
        //监听后退键
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed, so this dialog cannot be dismissed with the back key, while
                // other keys fall through to default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void setData(List<AccountInfo> accounts, OnOptionListener listener) {
        // Assigns static fields through an instance reference, so the values are shared by all
        // instances.
        this.accounts = accounts;
        this.listener = listener;
    }

    public class AccountListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public Object getItem(int position) {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View result;
            AccountViewHolder holder = null;

            if (convertView == null) {
                holder = new AccountViewHolder();
                result = LayoutInflater.from(activity).inflate(ResourceUtil.getLayout(activity, "ly_list_item"), null);

                holder.accountView = (TextView) result.findViewById(ResourceUtil.getId(activity, "tv_account"));
                holder.contentView = (TextView) result.findViewById(ResourceUtil.getId(activity, "tv_content"));

                result.setTag(holder);
            } else {
                result = convertView;
                holder = (AccountViewHolder) result.getTag();
            }
            final AccountInfo accountInfo = accounts.get(position);
            // Account labels are 1-based, as in the details dialog: position 2 reads 账号3 followed
            // by the uid.
            holder.accountView.setText("账号" + (position + 1) + "：" + accountInfo.getUid());
            holder.contentView.setText("创建时间：" + formatTime(accountInfo.getTs()));
            return result;
        }

        public final String formatTime(String ts) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // ts is read as seconds, and appending 000 turns it into milliseconds, so 1500000000
            // becomes 1500000000000. A non-numeric ts throws NumberFormatException, and the time
            // is formatted in the device's default time zone.
            return format.format(Long.valueOf(ts + "000"));
        }

        public class AccountViewHolder {
            public TextView accountView, contentView;
        }
    }
}
