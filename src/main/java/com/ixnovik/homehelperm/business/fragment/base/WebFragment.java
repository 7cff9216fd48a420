/*
 * Shows a web page in a WebView under a title bar and keeps the title in step with the page. The
 * URL comes from the "KEY_URL" argument and is loaded in onActivityCreated, so initView must
 * already have created and configured the WebView. A WebViewClient keeps http and https navigation
 * inside the view and hands other schemes to an outside activity. A JavaScript bridge named "JS"
 * lets the page open the uniform-buying or contracts screen and close the current activity.
 */
package com.ixnovik.homehelperm.business.fragment.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnovik.homehelperm.R;
import com.ixnovik.homehelperm.business.fragment.BuyUniformFragment;
import com.ixnovik.homehelperm.business.fragment.ContractsFragment;
import com.ixnovik.homehelperm.common.activity.GetFragmentActivity;
import com.ixnovik.homehelperm.common.fragment.BaseBarFragment;

public class WebFragment extends BaseBarFragment {

    String url = "";
    String id = "";
    WebView webView;
    Context context;
    /**
     * Read from "KEY_TYPE", 0 when the key is absent.
     */
    int type;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    protected void resolveBundle(Bundle bundle) {
        super.resolveBundle(bundle);
        url = bundle.getString("KEY_URL");
        type = bundle.getInt("KEY_TYPE", 0);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The URL is read from the arguments again here; a missing key leaves it null and nothing
        // is loaded.
        url = getArguments().getString("KEY_URL");
        if (url != null) webView.loadUrl(url);
    }

    @Override
    protected void initView() {
        initTitle("");
        webView = FC(R.id.webView);

        WebSettings settings = webView.getSettings();

        settings.setLoadWithOverviewMode(false);
        settings.setSaveFormData(true);//保存表单数据

        settings.setSupportZoom(true);//是否可以缩放，默认true
        settings.setBuiltInZoomControls(true);//是否显示缩放按钮，默认false
        settings.setDisplayZoomControls(false);//隐藏原生的缩放控件

        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // The wide viewport, together with the smallest initial scale below, lets the page start
        // zoomed out to its full width.
        settings.setUseWideViewPort(true);//缩放至屏幕的大小

        webView.setInitialScale(1);

        settings.setJavaScriptEnabled(true);//设置webview支持javascript脚本
        settings.setBlockNetworkImage(false);//同时显示网络图片

        settings.setDomStorageEnabled(true);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportMultipleWindows(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以上开启混合模式加载，允许https中加载http
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        //设置访问文字字号的百分比，比如100表示当前字号，125表示大一些的字号
        settings.setTextZoom(100);
        webView.setWebViewClient(new MyWebViewClient());
        // Exposes the methods of WebAppInterface that carry @JavascriptInterface to page script as
        // the global object JS, for example JS.buyFrock().
        webView.addJavascriptInterface(new WebAppInterface(mContext), "JS");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                return super.onConsoleMessage(cm);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
               // The page's title replaces the bar title, which initView left blank.
               initTitle(title);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                return true;
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            }

        });

    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null URL returns false and is left to the WebView's own handling.
            if (url == null) return false;

            try {
                // Schemes other than http and https go to an ACTION_VIEW intent in the browsable
                // category, with component and selector cleared so only the URI decides which app
                // opens. If starting it throws, for example when no app matches, the navigation is
                // still reported as handled and dropped.
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        intent.setSelector(null);
                    }
                    startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                return true;
            }
            // Web URLs load in this same view, and returning true keeps the default handling from
            // starting a second load.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            String title = view.getTitle();
            // An empty title keeps the current bar title.
            if (!TextUtils.isEmpty(title))
                initTitle(title);
        }
    }

    public class WebAppInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void buyFrock() {
            GetFragmentActivity.toFragmentActivity(mContext, BuyUniformFragment.class);
            finishActivity();
        }

        @JavascriptInterface
        public void learn() {
            // Opens ContractsFragment with the "KEY_HAS" extra set to true before finishing.
            startActivity(GetFragmentActivity.getIntent(mContext, ContractsFragment.class).putExtra("KEY_HAS", true));
            finishActivity();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void bindListener() {

    }

    @Override
    protected void getData() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.webview;
    }

    @Override
    protected void initData() {

    }


}
