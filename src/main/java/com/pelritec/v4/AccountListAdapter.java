/*
 * Each row is inflated from the layout id given to the constructor and must contain a view named
 * cx_item_text, which ResourceUtil resolves by name when the holder is built. Tapping a row passes
 * its Account, plus the stored timestamp and phone, to the shared PelriTecHBUserListFragment. The
 * tap shows that fragment through the activity's fragment manager and then dismisses the dialog
 * holding this list.
 */
package com.pelritec.v4;

import android.app.Activity;
import android.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelritec.sdk.view.fragment.user.PelriTecHBUserListFragment;

import java.util.List;

/**
 * The accounts behind a phone: a tap opens the chosen account's roles, carrying the phone login's
 * timestamp and phone on, and closes the list.
 */
public class AccountListAdapter extends RecyclerView.Adapter<AccountListAdapter.Holder> {
    private final int layoutId;
    private final List<Account> accounts;
    private final Activity activity;
    private final DialogFragment fragment;
    private final String timestamp;
    private final String phone;

    /**
     * The list is kept by reference, so changes made to it later appear only after the adapter is
     * notified.
     */
    public AccountListAdapter(int layoutId, List<Account> accounts, Activity activity, DialogFragment fragment, String timestamp, String phone) {
        this.layoutId = layoutId;
        this.accounts = accounts;
        this.activity = activity;
        this.fragment = fragment;
        this.timestamp = timestamp;
        this.phone = phone;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final Account account = accounts.get(position);
        // Name and last-used time are joined by two spaces; for example, "abc" and "123" show as
        // "abc  123".
        holder.text.setText(account.getAccountName() + "  " + account.getLastTime());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setData runs before show so the timestamp, phone and account are in place before
                // the role list builds its view.
                PelriTecHBUserListFragment.getInstance().setData(account, timestamp, phone);
                PelriTecHBUserListFragment.getInstance().show(activity.getFragmentManager(), "PelriTecHBUserListFragment");
                // The account list closes only after the role list has been asked to show.
                fragment.dismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View view) {
            super(view);
            text = view.findViewById(ResourceUtil.getId(view.getContext(), "cx_item_text"));
        }
    }
}
