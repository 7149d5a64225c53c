/*
 * Forwards a custom event id straight to MobclickAgent with no checks of its own.
 */
package com.taltavex.watercorp.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计
 */
public class UmengStatisticsAgent {

    /**
     * 统计一次自定义事件
     */
    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }
}
