/*
 * Shows the game roles tied to one account in a list and lets the user log in with that account.
 * setData must run before the view is created, because onCreateView fills the account label and
 * sends the role request using the stored account. The role response fills the shared users list
 * that the adapter reads, and a refresh is then posted to the UI thread. The go button logs in
 * with the stored app key, user name and user id, then closes or opens other login fragments
 * depending on the result.
 */
package com.pelritec.sdk.view.fragment.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelritec.sdk.PelriTecConstant;
import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.sdk.view.activity.PelriTecMainActivity;
import com.pelritec.v4.JsonCallback;
import com.pelritec.v4.UserListAdapter;
import com.pelritec.v4.ApiClient;
import com.pelritec.v4.ApiResponse;
import com.pelritec.v4.HttpClient;
import com.pelritec.v4.HttpResponse;
import com.pelritec.v4.SdkConfig;
import com.pelritec.v4.Account;
import com.pelritec.v4.AccountRole;
import com.pelritec.v4.ToastUtil;
import com.pelritec.v4.ResourceUtil;
import com.pelritec.v4.PreferenceUtil;
import com.pelritec.v4.StringUtil;
import com.pelritec.v4.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PelriTecHBUserListFragment extends BaseFragment {

    private Activity hostActivity;

    private TextView accountText;

    private TextView goButton;

    /**
     * Backing list handed to the adapter; it is cleared and refilled in place, so the adapter
     * keeps reading the same list object.
     */
    private List<AccountRole> users = new ArrayList<>();

    private TextView backButton;

    private RecyclerView userRecyclerView;

    private UserListAdapter adapter;

    /**
     * These three are set only through setData and stay null until then, yet loadUserList and the
     * go button dereference account.
     */
    private String timestamp;
    private String phone;

    private Account account;

    /**
     * Returns one shared instance for the whole process, so users, account and the other fields
     * persist between showings until setData or loadUserList replaces them.
     */
    public static PelriTecHBUserListFragment getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * The instance is created the first time getInstance touches this holder class.
     */
    private static class InstanceHolder {
        private static final PelriTecHBUserListFragment INSTANCE = new PelriTecHBUserListFragment();

        static PelriTecHBUserListFragment getInstance() {
            return INSTANCE;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "cx_hb_fragment_userlist_layout"), container, false);

        bindViews(view, getActivity());

        // Runs after bindViews because loadUserList writes to accountText and userRecyclerView.
        loadUserList();

        return view;
    }

    private void loadUserList() {

        // Cleared before the request so a second showing does not append roles to the earlier
        // ones.
        users.clear();

        accountText.setText("账号：" + account.getAccountName());

        // A new adapter is set on each load, so the list shows empty until the response arrives.
        adapter = new UserListAdapter(ResourceUtil.getLayoutId(hostActivity,"cx_hb_userlist_item"), users);
        userRecyclerView.setAdapter(adapter);

        Map<String, String> params = new HashMap<>();
        params.put("game", SdkConfig.gameId);
        params.put("platform", SdkConfig.platform);
        params.put("userId", account.getUserId());
        // The sign is the encrypt result of gameId, platformId, userId and appSecret concatenated
        // in that order; changing the order or any of the parameters changes the sign.
        params.put("sign", StringUtil.encode(SdkConfig.gameId + SdkConfig.platform + account.getUserId() + SdkConfig.appSecret));
        new HttpClient().sendRequest(PelriTecConstant.getInfoUrl, params, new JsonCallback() {
            @Override
            public void onResponse(HttpResponse httpResponse) {
                // The body is read twice: once through ApiResponse to check the result status,
                // then as raw JSON to reach the data array. A non-OK result leaves the list empty
                // and shows no message.
                ApiResponse response = new ApiResponse();
                response.parse(httpResponse.getBody());
                if (response.getResult().isOK()) {
                    try {

                        JSONObject jRoot = new JSONObject(httpResponse.getBody());
                        JSONArray jData = jRoot.getJSONArray("data");

                        // Each element of data becomes one AccountRole, with uid, sid, rname, level,
                        // profession and sname all copied as strings; a missing one reads as "".
                        for (int j=0;j<jData.length();j++) {
                            JSONObject jOne = (JSONObject) jData.get(j);

                            AccountRole roleInfo = new AccountRole();
                            roleInfo.setUid(jOne.optString("uid"));
                            roleInfo.setSid(jOne.optString("sid"));
                            roleInfo.setRname(jOne.optString("rname"));
                            roleInfo.setLevel(jOne.optString("level"));
                            roleInfo.setProfession(jOne.optString("profession"));
                            roleInfo.setSname(jOne.optString("sname"));

                            users.add(roleInfo);
                        }

                        // The refresh is posted to the UI thread because RecyclerView adapters
                        // must be notified there.
                        hostActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });

                    } catch (JSONException e) {
                        // A malformed body is only logged; roles added before the error stay in
                        // users, but no refresh is posted.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private void bindViews(View rootView,Activity activity) {
        // Kept for the login callback, which uses it for toasts, the fragment manager and
        // runOnUiThread.
        hostActivity = activity;
        backButton = (TextView)rootView.findViewById(ResourceUtil.getId(activity,"cx_user_list_back"));
        accountText = (TextView)rootView.findViewById(ResourceUtil.getId(activity,"cx_userlist_account_tv"));
        goButton = (TextView)rootView.findViewById(ResourceUtil.getId(activity,"cx_userlist_go_tv"));
        userRecyclerView = (RecyclerView)rootView.findViewById(ResourceUtil.getId(activity,"cx_user_list_rv"));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login uses the phone and timestamp from setData plus the account's user id;
                // the callback type is declared in PelriTecHBAccountListFragment.
                ApiClient.getInstance().loginWithAccount(phone,timestamp,account.getUserId(), new PelriTecHBAccountListFragment.AccountResultCallback() {
                    @Override
                    public void onResult(PelriTecResult result, ApiResponse response) {
                        if (result.isOK()) {
                            // The phone-login flag is set both in memory and in preferences under
                            // isPhoneLogin.
                            SdkConfig.phoneLoginFlag = true;
                            PreferenceUtil.putBoolean(SdkConfig.appContext,"isPhoneLogin",true);

                            PelriTecMainActivity.updateUser(hostActivity, result, new Bundle());

                            // A trial account returns here, so this callback closes neither the
                            // account list nor this fragment.
                            if (SdkConfig.userInfo.isTrial()) {
                                return;
                            } else {
                                // An identify value of "0" opens the approve fragment with its
                                // isTrialIndentify and isBack flags set; this is posted to the UI
                                // thread and does not stop the dismissals below.
                                if ("0".equals(SdkConfig.userInfo.getIdentify())) {
                                    hostActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            PelriTecApproveFragment.getInstance().isTrialIndentify = true;
                                            PelriTecApproveFragment.getInstance().isBack = true;
                                            PelriTecApproveFragment.getInstance().show(hostActivity.getFragmentManager(), "PelriTecApproveFragment");
                                        }
                                    });
                                }

                                if (PelriTecHBAccountListFragment.getInstance().isAdded()) {
                                    PelriTecHBAccountListFragment.getInstance().dismiss();
                                }

                            }

                        } else {
                            // On failure the account list is closed and the phone login fragment
                            // is shown in its place.
                            ToastUtil.show(hostActivity, result.getMsg());

                            if (PelriTecHBAccountListFragment.getInstance().isAdded()) {
                                PelriTecHBAccountListFragment.getInstance().dismiss();
                            }

                            PelriTecHBPhoneLoginFragment.getInstance().show(hostActivity.getFragmentManager(), "PelriTecHBPhoneLoginFragment");
                        }

                        // Reached for every non-trial outcome, success or failure.
                        PelriTecHBUserListFragment.this.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Must be called before the fragment is shown; the values are stored without any checks.
     */
    public void setData(Account account, String timestamp, String phone) {
        this.timestamp = timestamp;
        this.account = account;
        this.phone = phone;
    }
}
