/*
 * Shows a dialog listing accounts in a RecyclerView through AccountListAdapter. Callers must call
 * setData before showing it, because onCreateView builds the adapter from the stored list, timestamp
 * and phone at that moment. The back image reopens the phone login dialog and closes this one. The
 * hardware back key is swallowed so the dialog cannot be dismissed that way. One shared instance
 * is served through a holder class.
 */
package com.pelritec.sdk.view.fragment.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelritec.sdk.model.PelriTecResult;
import com.pelritec.v4.Account;
import com.pelritec.v4.AccountListAdapter;
import com.pelritec.v4.ApiResponse;
import com.pelritec.v4.BaseFragment;
import com.pelritec.v4.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class PelriTecHBAccountListFragment extends BaseFragment {


    /**
     * This list object is kept for the life of the shared instance; setData refills it and each
     * new adapter receives the same list.
     */
    public List<Account> accounts = new ArrayList<>();

    public RecyclerView recyclerView;

    public Activity activity;

    public AccountListAdapter adapter;

    public ImageView backButton;

    /**
     * The timestamp and phone are passed by value when setupAdapter runs, so later setData calls reach
     * an adapter only when onCreateView builds a new one.
     */
    public String timestamp, phone;


    public static class InstanceHolder {
        public static final PelriTecHBAccountListFragment instance = new PelriTecHBAccountListFragment();

        public static PelriTecHBAccountListFragment getInstance() {
            return instance;
        }
    }

    public static PelriTecHBAccountListFragment getInstance() {
        return InstanceHolder.getInstance();
    }

    public final void setupAdapter() {
        // A new adapter is built on every onCreateView and is given this fragment as well as the
        // activity.
        adapter = new AccountListAdapter(ResourceUtil.getLayoutId(activity, "cx_hb_accountlist_item"), accounts, activity, this, timestamp, phone);
        recyclerView.setAdapter(adapter);
    }


    public final void bindViews(View view, Activity hostActivity) {
        activity = hostActivity;
        recyclerView = (RecyclerView) view.findViewById(ResourceUtil.getId(activity, "cx_account_list_rv"));
        backButton = (ImageView) view.findViewById(ResourceUtil.getId(activity, "cx_bind_back"));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An already added login dialog is dismissed first so that show adds it fresh;
                // this dialog is closed afterwards.
                if (PelriTecHBPhoneLoginFragment.getInstance().isAdded()) {
                    PelriTecHBPhoneLoginFragment.getInstance().dismiss();
                }
                PelriTecHBPhoneLoginFragment.getInstance().show(activity.getFragmentManager(), "PelriTecHBPhoneLoginFragment");
                dismiss();
            }
        });
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "cx_hb_fragment_account_list_layout"), container, false);
        bindViews(view, getActivity());
        setupAdapter();
        // Returning true for KEYCODE_BACK consumes the key, so only the back image leaves this
        // dialog.
        this.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        return view;
    }

    /**
     * 传入账户列表参数
     */
    public void setData(List<Account> accounts, String timestamp, String phone) {
        // Elements are copied into the existing list; passing this same list object would clear it
        // before addAll and leave it empty.
        this.timestamp = timestamp;
        this.phone = phone;
        this.accounts.clear();
        this.accounts.addAll(accounts);
    }

    /**
     * Callback that delivers a PelriTecResult together with the ApiResponse data it came with.
     */
    public interface AccountResultCallback {
        void onResult(final PelriTecResult result, ApiResponse data);
    }
}
