/*
 * Shows a payment cashier page in a WebView chosen by the integer "type" extra: raw HTML, a URL,
 * or a hand-off to the WeChat or Alipay app or to an external browser. onCreate calls initView,
 * which reads extras, binds views and configures the WebView, then bindCloseButton sets the close
 * listener and starts loading through initData. The close button and back both return RESULT_OK
 * with an empty intent, which PelriTecPayActivity reports as code 5 when it launched this with
 * request code 1000. launchSchemeUrl is used both for the first URL and for every link the page
 * follows later.
 */
package com.pelritec.sdk.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelritec.sdk.view.PelriTecBaseActivity;
import com.pelritec.v4.ToastUtil;
import com.pelritec.v4.ResourceUtil;
import com.pelritec.v4.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 这里负责显示H5收银台
 *
 */
public class ScancodeH5Activity extends PelriTecBaseActivity {

    /**
     * Read once in initView; initData relies on it being set first.
     */
    public Bundle extras;

    //请求参数常量
    public static final int REQUESTCODE = 1000;

    //界面控件
    public TextView titleView;
    public WebView webView;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "ly_h5_webview"));
        initView();
    }

    public final void initView() {
        extras = getIntent().getExtras();
        titleView = findViewById(ResourceUtil.getId(this, "tv_title"));
        webView = findViewById(ResourceUtil.getId(this, "webview"));
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        // 允许执行javaScript
        webSettings.setJavaScriptEnabled(true);
        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Loading starts here, since bindCloseButton ends by calling initData.
        bindCloseButton();
    }

    /**
     * 绑定关闭按钮并加载页面
     */
    public final void bindCloseButton() {
        findViewById(ResourceUtil.getId(this, "tv_close")).setOnClickListener(closeListener);
        initData();
    }

    /**
     * A field initializer, so the listener exists before onCreate binds it.
     */
    public final View.OnClickListener closeListener = v -> {
        Intent data = new Intent();
        // PelriTecPayActivity checks the request code first, so this empty intent is never searched
        // for extras.
        setResult(RESULT_OK, data);
        finish();
    };

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        setResult(RESULT_OK, data);
        finish();
    }

    public final void initData() {
        if (extras != null) {
            // Defaults to "支付操作" when no title extra is given.
            titleView.setText(extras.getString("title", "支付操作"));
            // A missing type reads as 0, the plain URL case.
            int type = extras.getInt("type", 0);
            switch (type) {
                case 1:// load data type
                    String payInfo = extras.getString("payInfo");
                    // Type 1: payInfo is HTML rendered directly.
                    webView.loadData(payInfo, "text/html; charset=UTF-8", "utf-8");
                    break;
                case 4:
                    final String url = extras.getString("openUrl", "");
                    // An app scheme URL is handed off first and nothing else is loaded for it.
                    if (launchSchemeUrl(url)) {
                        break;
                    }
                    String referer = extras.getString("referer", "");
                    // Without a referer the page is opened in an external browser while a
                    // placeholder message shows here.
                    if(StringUtil.isEmpty(referer)) {
                        String text = "<html lang=\"zh-CN\"><body><center><h1>请使用浏览器操作</h1><h3>如已支付完成，请点击左上角返回按钮</h3></center></body></html>";
                        webView.loadData(text, "text/html; charset=UTF-8", "utf-8");
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        } else {
                            ToastUtil.show(this, "未找到浏览器，请检查是否安装");
                        }
                    } else {
                        // With a referer the URL loads inside this WebView and carries a Referer
                        // header; capacity 1 fits the single entry.
                        Map<String, String> extraHeaders = new HashMap<>(1);
                        extraHeaders.put("Referer", referer);
                        //这里使用webView加载
                        webView.loadUrl(url, extraHeaders);
                        // Later links are checked for app schemes; the rest reload here without
                        // the extra header.
                        webView.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                                final String url = request.getUrl().toString();
                                if (launchSchemeUrl(url)) {
                                    return true;
                                }
                                view.loadUrl(url);
                                return true;
                            }
                        });
                    }
                    break;
                // Type 0 and any unknown type treat payInfo as a URL.
                case 0: // load url type
                default:
                    //这里使用webView加载
                    webView.loadUrl(extras.getString("payInfo"));
            }
        }
    }


    public final boolean launchSchemeUrl(final String url) {
        if (url.startsWith("weixin://") || url.startsWith("alipays://")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                ToastUtil.show(this, "未找到支付项，请检查是否安装");
            }
            // The placeholder replaces the page whether or not an app was found to open the link.
            webView.loadData("<html lang=\"zh-CN\"><body><center><h1>正在执行支付操作</h1><h3>如已支付完成，请点击左上角返回按钮</h3></center></body></html>", "text/html; charset=UTF-8", "utf-8");
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ViewGroup parent = (ViewGroup) webView.getParent();
            // The WebView is detached from its parent before destroy is called.
            parent.removeView(webView);

            webView.destroy();

            // Nulling it makes the teardown block run once only.
            webView = null;
        }
        super.onDestroy();
    }
}
