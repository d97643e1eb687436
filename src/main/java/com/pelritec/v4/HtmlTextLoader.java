package com.pelritec.v4;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

/** Fills a text view with one of the HTML messages the announcement answer saved (supportMsg, wechatMsg, ...). */
public class HtmlTextLoader {
    private final Context context;
    private final String key;

    public HtmlTextLoader(Context context, String key) {
        this.context = context;
        this.key = key;
    }

    public void load(TextView view) {
        String html = PreferenceUtil.getString(context, key, "");
        if (!html.isEmpty()) {
            view.setText(Html.fromHtml(html.replace("\n", "<br>"), Html.FROM_HTML_MODE_LEGACY));
        }
    }

    public void loadInto(TextView view) {
        load(view);
    }
}
