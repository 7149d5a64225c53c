/*
 * Stand-in for Alipay's client SDK (com.alipay.sdk.app.PayTask), a billing service. The real SDK
 * (alipaysdk-android on Maven Central) reports to Alipay's servers and answers by the clock
 * under Robolectric, and Alipay itself is not on this device, so this plain stand-in answers
 * unpaid: status 4000, Alipay not found.
 */
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * 支付宝支付任务（替身）：本机没有支付宝，每次支付都不成功。
 */
public class PayTask {
    private Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param orderInfo        订单信息字符串
     * @param isShowPayLoading 是否显示支付中的等待框
     * @return 支付宝结果字符串：resultStatus={..};memo={..};result={..}
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={4000};memo={Alipay is not installed on this device};result={}";
    }
}
