/*
 * Shows a list of AccountRole objects in a RecyclerView, inflating the caller's row layout for
 * each item and writing the role's toString() into its text view. The list is held by reference,
 * so changes to it appear only once the caller notifies the adapter.
 */
package com.pelritec.v4;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/** The roles of the chosen account, one line each. */
public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.Holder> {
    private final int layoutId;
    private final List<AccountRole> roles;

    public UserListAdapter(int layoutId, List<AccountRole> roles) {
        this.layoutId = layoutId;
        this.roles = roles;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.text.setText(roles.get(position).toString());
    }

    @Override
    public int getItemCount() {
        return roles.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(View view) {
            super(view);
            // Every row layout must contain a view named cx_item_text; it is looked up by name
            // once per holder, not on each bind.
            text = view.findViewById(ResourceUtil.getId(view.getContext(), "cx_item_text"));
        }
    }
}
