/*
 * Bridge whose @JavascriptInterface methods a WebView page calls to reach native features. These
 * include going back or closing, opening a whitelisted native activity with JSON-derived extras,
 * and reading the API base URL, app version, screen width, installed navigation apps and push
 * client id. It also dials, views a URL and starts payments. The stored activity starts the
 * Intents built here and handles closing. The stored WebView serves back navigation and runs the
 * page's payComplete() after JsPayMethod reports.
 */
package com.taltavex.watercorp.entity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.igexin.sdk.PushManager;
import com.taltavex.watercorp.application.AppController;
import com.taltavex.watercorp.config.ApiConfig;
import com.taltavex.watercorp.information.UserManager;
import com.taltavex.watercorp.main.BaseActivity;
import com.taltavex.watercorp.module.paymethod.JsPayMethod;
import com.taltavex.watercorp.utils.DensityUtil;
import com.taltavex.watercorp.utils.EncryptUtil;
import com.taltavex.watercorp.utils.LogUtils;
import com.taltavex.watercorp.utils.SystemUtils;
import com.taltavex.watercorp.utils.ToastUtils;
import com.taltavex.watercorp.view.X5WebView;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * JS交互类
 */
public class IsJavascript {
    private BaseActivity activity;
    private WebView      webView;
    private JsPayMethod  jsPayMethod;
    /**
     * 页面可以打开的原生界面
     */
    private static final List<String> PAGE_SCREENS = Arrays.asList(
            "com.taltavex.watercorp.main.MainActivity",
            "com.taltavex.watercorp.main.GlobalWebViewActivity",
            "com.taltavex.watercorp.main.GlobalWebViewFullscreenActivity",
            "com.taltavex.watercorp.module.login.LoginActivity",
            "com.taltavex.watercorp.module.login.RegActivity",
            "com.taltavex.watercorp.module.message.SystemMsgActivity",
            "com.taltavex.watercorp.module.userinfo.SettingActivity",
            "com.taltavex.watercorp.module.userinfo.MineInfoActivity",
            "com.taltavex.watercorp.module.userinfo.ChangenickActivity",
            "com.taltavex.watercorp.module.userinfo.ChangePhoneActivity",
            "com.taltavex.watercorp.module.userinfo.AboutActivity");

    /**
     * Stores the X5WebView as a plain WebView and creates one JsPayMethod for the activity; both
     * payment methods reuse it.
     */
    public IsJavascript(BaseActivity activity, X5WebView webView) {
        this.activity = activity;
        this.webView = webView;
        jsPayMethod = new JsPayMethod(activity);
    }
    @JavascriptInterface
    public void goback() {
        // WebView navigation must run on the UI thread, so the history check and goBack are posted
        // there. With no history left, it falls back to close().
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    close();

                }


            }
        });


    }

    @JavascriptInterface
    public void closeClick(){
        // Same effect as close(): both hand closing to the activity with a null view.
        activity.on_webclose_click(null);
    }

    /**
     * 账号被挤，应该跳转到登录界面
     */
    @JavascriptInterface
    public void userRemoteLogin() {
        // Order: show the toast, start the login flow, then clear the stored user through the
        // database helper.
        AppController appController = AppController.getInstance();
        ToastUtils.showShortToast(appController.getContext(), "您的账号已在其它地方登录！");
        appController.startLogin();
        UserManager.clearUser(appController.getDBHelper());
    }

    @JavascriptInterface
    public void openPDF(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The url is parsed as given and handed to whichever app resolves ACTION_VIEW for it;
        // FLAG_ACTIVITY_NEW_TASK lets it start in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setData(Uri.parse(url));

        activity.startActivity(intent);
    }

    @JavascriptInterface
    public void close() {
        activity.on_webclose_click(null);
    }

    /**
     * 跳转到制定的页面（只限 PAGE_SCREENS 中的界面）， 传给各个控件的值应该为字符串类型，如果为bool类型，值为1，0
     *
     * @param androidAction 需要执行的action
     * @param androidParam  action对应的参数 ｛"key1":"value1"，"key2","value2"}，转化为Intent的ExtraData
     */
    @JavascriptInterface
    public void forwardPage(String androidAction, String androidParam) {
        // Uses request code 1000 when the page passes none.
        forwardPage(androidAction, androidParam, 1000);
    }

    @JavascriptInterface
    public void forwardPage(String androidAction, String androidParam, int requestCode) {
        LogUtils.dCJY("forwardPage", "androidAction:" + androidAction + "---androidParam:" + androidParam);
        // Null, empty or unlisted actions are ignored without error. The value is trimmed first,
        // so a class name with surrounding spaces still matches PAGE_SCREENS.
        if (TextUtils.isEmpty(androidAction) || !PAGE_SCREENS.contains(androidAction.trim())) {
            return;
        }

        Intent intent = new Intent();
        if (!TextUtils.isEmpty(androidParam)) {
            // Gson reads the JSON into a raw Map, so JSON numbers arrive as Double. For example,
            // {"title":"Help","id":2} yields extras title="Help" and id="2.0", which is why flags
            // should be sent as strings such as "1".
            Map<String, Object> params = new Gson().fromJson(androidParam.trim(), Map.class);
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Every extra is stored as a String; a JSON null becomes "" rather than a missing
                // extra.
                intent.putExtra(entry.getKey().toString(), entry.getValue() == null ? "" : entry.getValue().toString());
            }
        }
        // The component pairs the fixed application package "com.taltavex.watercorp.hangzhou" with
        // the trimmed class name.
        intent.setComponent(new ComponentName("com.taltavex.watercorp.hangzhou", androidAction.trim()));
        // Started for result, so the hosting activity's onActivityResult receives any returned
        // data under this request code.
        this.activity.startActivityForResult(intent, requestCode);
    }

    /**************************** 页面功能实现 *************************/

    /**
     * 获取接口的URL
     */
    @JavascriptInterface
    public String getBaseUrl() {

        String baseUrl = ApiConfig.BASEAPIURL;
        // Drops the last character of ApiConfig.BASEAPIURL, so a value ending in "/" comes back
        // without it.
        return baseUrl.substring(0, baseUrl.length() - 1);

    }

    /**
     * 获取应用的版本号
     */
    @JavascriptInterface
    public String getAppVersion() {
        return SystemUtils.getAppVersionName(activity);
    }

    /**
     * 获取屏幕的宽度
     */
    @JavascriptInterface
    public int getScreenWidth() {
        // Returns only the x of the screen size that DensityUtil reports for the application
        // context.
        Point point = DensityUtil.getScreenSize(activity.getApplicationContext());
        return point.x;
    }

    /***
     * 拨打电话
     */
    @JavascriptInterface
    public void dialNum(final String phoneNum) {
        // ACTION_DIAL opens the dialer with "tel:" plus the given number filled in; the user still
        // has to place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        activity.startActivity(intent);
    }


    /**
     * 请求支付宝调起支付
     *
     * @param payInfo 支付宝订单信息字符串
     */
    @JavascriptInterface
    public void requestZhifubaoPay(String payInfo) {
        jsPayMethod.requestZhifubaoPay(payInfo);
        // When JsPayMethod fires callJs, the page's global payComplete() runs through a
        // javascript: URL.
        jsPayMethod.setOnCallJs(new JsPayMethod.onCallJs() {
            @Override
            public void callJs() {
                webView.loadUrl("javascript:payComplete()");
            }
        });
    }

    /**
     * 请求微信调起支付
     *
     * @param payinfo appid,partnerid,prepayid,noncestr,timestamp,package,sign
     */
    @JavascriptInterface
    public void requestWinxinPay(String payinfo) {
        jsPayMethod.setOnCallJs(new JsPayMethod.onCallJs() {
            @Override
            public void callJs() {
                webView.loadUrl("javascript:payComplete()");
            }
        });
        // payinfo must be a JSON object. The application's shared Gson parses it into a
        // LinkedTreeMap before JsPayMethod receives it.
        jsPayMethod.requestWinxinPay(AppController.getInstance().getGson().fromJson(payinfo, LinkedTreeMap.class));
    }

    /***
     * 获取可以用用的导航软件
     *
     * @return 返回数据[1,2]  1代表高德地图   2代表百度地图
     */
    @JavascriptInterface
    public String getNavigationApp() {
        List<String> lists = new ArrayList<String>();
        // Each installed package adds its code in check order: both installed give ["1","2"], only
        // com.baidu.BaiduMap gives ["2"], and neither gives [].
        if (EncryptUtil.isPkgInstalled(activity, "com.autonavi.minimap")) {
            lists.add("1");
        }
        if (EncryptUtil.isPkgInstalled(activity, "com.baidu.BaiduMap")) {
            lists.add("2");
        }
        Gson gson = AppController.getInstance().getGson();
        return gson.toJson(lists);
    }

    /**
     * 获取个推的CID
     */
    @JavascriptInterface
    public String getCid() {
        return PushManager.getInstance().getClientid(activity);
    }

}
