/*
 * Starts an Alipay or WeChat payment and reports completion through the onCallJs callback. The
 * Alipay path runs PayTask off the main thread with RxUtils, then reads the result on the main
 * thread. The WeChat path builds a PayReq from a map of string fields and sends it; the outcome
 * comes back later as an EventBus event tagged "action_wx_pay_response_code". Both paths end in
 * payComplete, which posts callJs through mHandler. setOnCallJs must run before any payment
 * finishes, because it stores the callback and registers this object for the WeChat event.
 */
package com.taltavex.watercorp.module.paymethod;

import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.internal.LinkedTreeMap;
import com.taltavex.watercorp.main.BaseActivity;
import com.taltavex.watercorp.utils.LogUtils;
import com.taltavex.watercorp.utils.RxUtils;
import com.taltavex.watercorp.utils.ToastUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 调用APP原生页面支付
 */

public class JsPayMethod {
    private BaseActivity activity;
    private IWXAPI api;
    /**
     * Built with the looper of the thread that constructs this object, so payComplete runs callJs
     * on that thread.
     */
    private Handler mHandler = new Handler();
    private onCallJs onCallJs;

    public JsPayMethod(BaseActivity activity) {
        this.activity = activity;
        api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID");

    }

    /**
     * Must be called before any payment finishes, because payComplete calls onCallJs without a
     * null check. Only then does this object listen for the WeChat result.
     */
    public void setOnCallJs(JsPayMethod.onCallJs onCallJs) {
        this.onCallJs = onCallJs;
        EventBus.getDefault().register(this);
    }

    public void requestZhifubaoPay(final Object object) {
        // The argument's toString() is passed unchanged to Alipay as the order string.
        payByAlipay(object.toString());
    }

    private void payByAlipay(final String payInfo) {
        RxUtils.doInBackground(new RxUtils.RxBackgroundDoing() {
            @Override
            public Object doInBackground() {
                PayTask payTask = new PayTask(activity);
                // pay blocks until Alipay returns, which is why it runs inside doInBackground; the
                // raw result string becomes the object given to doInMainThread.
                return payTask.pay(payInfo, true);
            }


            @Override
            public void doInMainThread(Object object) {
                PayResult payResult = new PayResult((String) object);
                // Only status "4000" is treated as Alipay not being available; every other status,
                // including failure or cancellation, goes on to payComplete.
                if (TextUtils.equals(payResult.getResultStatus(), "4000")) {
                    Toast.makeText(activity, "未检测到支付宝", Toast.LENGTH_SHORT).show();
                } else
                    //支付完成
                    payComplete();
            }
        });
    }

    public void requestWinxinPay(Object payinfo) {
        if (!api.isWXAppInstalled()) {
            LogUtils.dCJY("未安装微信");
            ToastUtils.showLongToast(activity, "未安装微信");
            return;
        } else if (!api.isWXAppSupportAPI()) {
            LogUtils.dCJY("当前版本不支持支付功能");
            ToastUtils.showLongToast(activity, "当前版本不支持支付功能");
            return;
        }

        // payinfo must be a Gson LinkedTreeMap, or the cast throws. An empty map sends nothing,
        // and a missing key leaves that PayReq field null.
        if (((LinkedTreeMap) payinfo).size() == 0) {
            return;
        }
        PayReq req = new PayReq();
        req.appId = (String) ((LinkedTreeMap) payinfo).get("appid");
        req.partnerId = (String) ((LinkedTreeMap) payinfo).get("partnerid");
        req.prepayId = (String) ((LinkedTreeMap) payinfo).get("prepayid");
        req.nonceStr = (String) ((LinkedTreeMap) payinfo).get("noncestr");
        req.timeStamp = (String) ((LinkedTreeMap) payinfo).get("timestamp");
        req.packageValue = (String) ((LinkedTreeMap) payinfo).get("pack");
        req.sign = (String) ((LinkedTreeMap) payinfo).get("sign");
        // True only means the request reached WeChat; the payment result arrives separately in
        // onWxpayResponseCode.
        if (api.sendReq(req)) {
            LogUtils.dCJY("发送成功");
        } else
            LogUtils.dCJY("发送失败");
    }

    /**
     * 微信支付结果回调
     *
     * @param code
     */
    @Subscriber(tag = "action_wx_pay_response_code")
    public void onWxpayResponseCode(int code) {
        // The code is only logged; completion is reported whatever its value.
        LogUtils.dCJY(code);
        payComplete();
    }

    private void payComplete() {
        mHandler.post(new Runnable() {
            public void run() {
                onCallJs.callJs();
            }
        });
    }

    public interface onCallJs {
        void callJs();
    }
}
