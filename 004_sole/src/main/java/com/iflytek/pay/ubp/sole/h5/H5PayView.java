/*
 * Full-screen dialog that loads the payment URL from params["url"] in a JavaScript-enabled
 * WebView. It learns the outcome by asking the server for the order result. Three triggers lead to
 * that query: a page load error, the page calling AndroidBridge.close(), and the user confirming
 * the give-up prompt after pressing back. The QueryResultRequest answer is forwarded to the
 * caller's callback, and the dialog then dismisses itself. Layout and view ids are looked up by
 * name at run time.
 */
package com.iflytek.pay.ubp.sole.h5;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.iflytek.pay.model.ErrorCode;
import com.iflytek.pay.ubp.commonutils.log.Logger;
import com.iflytek.pay.ubpcallback.IPayCallback;
import com.iflytek.pay.utils.ParamsUtils;

import java.util.Map;

public class H5PayView extends Dialog {

    private WebView webView;
    private ProgressBar mWaitingView;
    private AlertDialog mExitDialog;
    private Map<String, Object> params;
    private IPayCallback callback;

    /**
     * Created in onCreate; queryResult depends on it, so no trigger may fire before onCreate has
     * run.
     */
    private QueryResultRequest queryService;

    public H5PayView(Context context, IPayCallback callback, @NonNull Map<String, Object> params) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.callback = callback;
        this.params = params;
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resource ids are resolved from names at run time, so the host package must provide this
        // layout and the "webview" and "waitting" ids.
        setContentView(getLayoutId("activity_pay_h5"));
        webView = findViewById(getViewId("webview"));
        WebSettings webSettings = webView.getSettings();
        // JavaScript is needed both by the payment page and by the AndroidBridge object registered
        // below.
        webSettings.setJavaScriptEnabled(true);
        mWaitingView = findViewById(getViewId("waitting"));
        mWaitingView.setVisibility(View.VISIBLE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.log().d("onPageFinished:" + url);
                mWaitingView.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Logger.log().d("onReceivedError:" + errorCode + "-" + description + "-" + failingUrl);
                // A load error does not fail the payment directly; the outcome is still taken from
                // the server query.
                queryResult();
            }
        });

        //绑定js调用对象DialogJsObject（网页中可以通过AndroidBridge.XXX调用这个对象中方法）
        webView.addJavascriptInterface(new DialogJsObject(), "AndroidBridge");
        // Wraps the caller's callback so that success, failure and cancel each also close this
        // dialog.
        queryService = new QueryResultRequest(params, new IPayCallback() {
            @Override
            public void onSuccess(Map<String, Object> params) {
                H5PayView.this.callback.onSuccess(params);
                H5PayView.this.dismiss();
            }

            @Override
            public void onFailed(Map<String, Object> params) {
                H5PayView.this.callback.onFailed(params);
                H5PayView.this.dismiss();
            }

            @Override
            public void onCancel(Map<String, Object> params) {
                H5PayView.this.callback.onCancel(params);
                H5PayView.this.dismiss();
            }
        });
        // Loading comes last, after queryService exists, so an early error or close() call finds
        // it set.
        loadH5pay();
    }

    /**
     * 注意，该接口访问不在 UI 线程
     */
    class DialogJsObject {
        /**
         * The only work done here is doRequest, which posts a delayed message to a Handler created
         * during onCreate, so the query itself starts on that Handler's thread.
         */
        @JavascriptInterface
        public void close() {
            queryResult();
        }
    }

    /**
     * Every trigger goes through here; triggers that arrive within the 500 ms delay collapse into
     * one query.
     */
    private void queryResult() {
        queryService.doRequest();
    }

    private void loadH5pay() {
        String url = ParamsUtils.getParam(params, "url", "");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else {
            // With no URL there is nothing to show, so the caller is told E_PayError at once.
            callback.onFailed(ParamsUtils.createErrorParams(ErrorCode.E_PayError, "h5 url is empty"));
            // The dismiss is posted to the WebView's message queue instead of being called inside
            // onCreate.
            webView.post(H5PayView.this::dismiss);
        }
    }

    //返回layout资源id
    private int getLayoutId(String layoutName) {
        Resources res = getContext().getResources();
        // For package "com.x" this looks up "com.x:layout/activity_pay_h5"; getIdentifier returns
        // 0 when no such resource exists.
        return res.getIdentifier(getContext().getPackageName() + ":layout/" + layoutName,
                null, null);
    }

    //返回id id
    private int getViewId(String viewName) {
        Resources res = getContext().getResources();
        return res.getIdentifier(getContext().getPackageName() + ":id/" + viewName, null,
                null);
    }

    @Override
    public void onBackPressed() {
        // The exit prompt is built on the first back press and reused afterwards.
        if (null == mExitDialog) {
            mExitDialog = new AlertDialog.Builder(getContext()).setTitle("支付提示")
                    .setMessage("您确定放弃本次支付?\n如您在手机商家已支付，离开此页面可能导致支付失败")
                    .setNegativeButton("放弃支付", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            queryResult();
                        }
                    }).setPositiveButton("不，继续支付", null).create();
        }
        // Back toggles the prompt; it never closes the payment view itself, which only the query
        // result does.
        if (mExitDialog.isShowing()) {
            mExitDialog.dismiss();
        } else {
            mExitDialog.show();
        }
    }
}
