/*
 * Shows a full-screen page with a title and a web page named in the intent extras, and closes when
 * the agree button is tapped. onCreate sets window features before setContentView, then initView
 * binds the views that initData and the button listener need. Back steps through the page history
 * before leaving, and onDestroy tears the WebView down. getResources resets the configuration to
 * defaults each time it is asked for.
 */
package com.pelritec.sdk.view.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.pelritec.v4.ResourceUtil;

public class PelriTecWebActivity extends FragmentActivity {

    public TextView titleView;
    public WebView webView;
    public Button agreeButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these lines come first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Follows the orientation of the activity beneath this one in the stack.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        setContentView(ResourceUtil.getLayoutId(this, "cx_activity_web_view_layout"));
        initView();
        // Runs after initView because it uses webView and titleView.
        initData();
        setAgreeButtonListener();
    }

    public final void initView() {
        titleView = findViewById(ResourceUtil.getId(this, "webViewTitle"));
        webView = findViewById(ResourceUtil.getId(this, "webViewItem"));
        agreeButton = findViewById(ResourceUtil.getId(this, "cx_agreement_agree"));
    }

    public final void initData() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptEnabled(true);
        // File access is switched off, so only network or inline content is shown.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without a webTitle extra the title reads "NoTitle"; with no extras at all nothing is
            // loaded and the layout's own text stays.
            titleView.setText(bundle.getString("webTitle", "NoTitle"));
            String url = bundle.getString("openUrl", "");
            // A missing or empty openUrl shows an inline error page instead.
            if (TextUtils.isEmpty(url)) {
                String errorHTML = "<html lang=\"zh-CN\"><body><center><h1>加载出错，请稍后重试</h1></center></body></html>";
                webView.loadData(errorHTML, "text/html; charset=UTF-8", "utf-8");
            } else {
                webView.loadUrl(url);
                // Every link is loaded into this same WebView rather than handed to another app.
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        view.loadUrl(request.getUrl().toString());
                        return  true;
                    }
                });
            }
        }
    }

    /**
     * 点击同意按钮关闭页面
     */
    public final void setAgreeButtonListener() {
        agreeButton.setOnClickListener(v->{
            finish();
        });
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config=new Configuration();
        // setToDefaults sets font scale to 1, so the system font size setting does not resize this
        // screen.
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks back through the page history; only with no history left does the default
        // handler finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            //load blank page first and then destroy the WebView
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
