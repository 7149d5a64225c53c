/*
 * Drives the page's "android" JavaScript bridge on a GlobalWebViewActivity that shows a local pay
 * page, and checks both payment paths end to end. The first test uses the real Alipay and WeChat
 * SDK classes with neither app present. There each request only toasts, and a WeChat result code
 * posted on the EventBus is what makes the page load the payComplete script. The second test swaps
 * in shadows. PaidAlipay answers every pay call with a 9000 status. InstalledWechat reports WeChat
 * as installed and records each PayReq it is sent in a static list, which the test clears before
 * counting.
 */
package com.taltavex.watercorp.module.paymethod;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.taltavex.watercorp.AppTest;
import com.taltavex.watercorp.R;
import com.taltavex.watercorp.entity.IsJavascript;
import com.taltavex.watercorp.main.GlobalWebViewActivity;
import com.taltavex.watercorp.main.MainActivity;
import com.taltavex.watercorp.view.X5WebView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.simple.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Instrumenting the Alipay and WeChat SDK packages lets Robolectric apply the PaidAlipay and
 * InstalledWechat shadows to their classes.
 */
@Config(instrumentedPackages = {"com.alipay.sdk", "com.tencent.mm.sdk"})
public class JsPayMethodTest extends AppTest {

    // The page is sent this script URL once a payment counts as complete, so the tests detect
    // completion by it becoming the WebView's last loaded URL.
    private static final String PAID = "javascript:payComplete()";

    private static ShadowWebView web(GlobalWebViewActivity page) {
        // The X5WebView's getView() is cast to the platform WebView so that its Robolectric shadow
        // can report the registered JavaScript interface and the last loaded URL.
        return shadowOf((android.webkit.WebView) ((X5WebView) page.findViewById(R.id.webview_global)).getView());
    }

    private static GlobalWebViewActivity payPage() {
        return start(GlobalWebViewActivity.class, new Intent().putExtra(GlobalWebViewActivity.URL, "file:///pay.html"));
    }

    @Test
    public void payingWithoutAlipayOrWechatToastsAndAWechatResultReachesThePage() {
        start(MainActivity.class, null);
        GlobalWebViewActivity page = payPage();
        IsJavascript js = (IsJavascript) web(page).getJavascriptInterface("android");
        js.requestZhifubaoPay("order");
        // The toast appears only after the request returns, so the test waits for it instead of
        // reading it once.
        await(() -> "未检测到支付宝".equals(ShadowToast.getTextOfLatestToast()));
        js.requestWinxinPay("{\"appid\":\"wx1\"}");
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        // Neither failed request loaded anything, so the page still shows the URL it was opened
        // with.
        assertEquals("file:///pay.html", web(page).getLastLoadedUrl());
        // Posting result code 0 under the WeChat pay response tag is enough to make the page
        // receive payComplete, with no WeChat app involved.
        EventBus.getDefault().post(0, "action_wx_pay_response_code");
        await(() -> PAID.equals(web(page).getLastLoadedUrl()));
    }

    @Test
    @Config(shadows = {PaidAlipay.class, InstalledWechat.class})
    public void paidAlipayCallsThePageAndWechatGetsOnlyAFilledOrder() {
        GlobalWebViewActivity page = payPage();
        IsJavascript js = (IsJavascript) web(page).getJavascriptInterface("android");
        js.requestZhifubaoPay("order");
        // PaidAlipay's "resultStatus={9000}" reply is read as paid, so the page is told through
        // payComplete.
        await(() -> PAID.equals(web(page).getLastLoadedUrl()));

        InstalledWechat.SENT.clear();
        // An order with no fields is not handed to WeChat, so the count of sent requests stays 0.
        js.requestWinxinPay("{}");
        assertEquals(0, InstalledWechat.SENT.size());
        // The keys are unquoted and the values single-quoted, so the order parser has to accept
        // lenient JSON. Each PayReq field is filled from its key, and "pack" goes into
        // packageValue, which is what the joined string checks.
        js.requestWinxinPay("{appid:'wx1',partnerid:'p1',prepayid:'pp1',noncestr:'n1',timestamp:'1',pack:'Sign=WXPay',sign:'s1'}");
        PayReq req = InstalledWechat.SENT.get(0);
        assertEquals("wx1 p1 pp1 n1 1 Sign=WXPay s1", String.join(" ", req.appId, req.partnerId, req.prepayId,
                req.nonceStr, req.timeStamp, req.packageValue, req.sign));
    }

    /** Alipay answering paid. */
    @Implements(PayTask.class)
    public static class PaidAlipay {
        @Implementation
        protected String pay(String orderInfo, boolean isShowPayLoading) {
            // The order text is echoed into the result, but only the 9000 status is what the test
            // counts as paid.
            return "resultStatus={9000};memo={};result={paid " + orderInfo + "}";
        }
    }

    /** WeChat installed: the requests it is handed are kept. */
    @Implements(WXAPIFactory.class)
    public static class InstalledWechat {
        /**
         * This list is static and shared by every IWXAPI this shadow creates, so a test must clear
         * it before counting.
         */
        static final List<PayReq> SENT = new ArrayList<>();

        @Implementation
        protected static IWXAPI createWXAPI(Context context, String appId) {
            return new IWXAPI() {
                public boolean isWXAppInstalled() {
                    return true;
                }

                public boolean isWXAppSupportAPI() {
                    return true;
                }

                public boolean sendReq(PayReq req) {
                    // ArrayList.add always returns true, so every send reports success.
                    return SENT.add(req);
                }
            };
        }
    }
}
