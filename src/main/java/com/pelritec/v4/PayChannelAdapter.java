/*
 * Fills a pay screen's channel grid with one text cell per channel: the server's PayChannel list
 * on the pay screen, or the fixed channel names on the switch screen, where a rebate above zero
 * (a percentage of the price) is shown after each name, e.g. 85 as "8.5折".
 */
package com.pelritec.v4;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

public class PayChannelAdapter extends BaseAdapter {
    private final Context context;
    private final List<?> items;
    private final int rebate;

    public PayChannelAdapter(Context context, List<PayChannel> channels) {
        this.context = context;
        this.items = channels;
        this.rebate = 0;
    }

    public PayChannelAdapter(Context context, String[] names, int rebate) {
        this.context = context;
        this.items = Arrays.asList(names);
        this.rebate = rebate;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        Object item = items.get(position);
        String text = item instanceof PayChannel ? ((PayChannel) item).getName() : (String) item;
        if (rebate > 0) {
            text = text + " " + (rebate / 10f) + "折";
        }
        cell.setText(text);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 24, 0, 24);
        return cell;
    }
}
