/*
 * Groups unrelated helpers for screens. The navigation helpers build an Intent aimed at a
 * component of this app, copy JSON or map entries into string extras and start the activity. The
 * masking helpers replace characters with "*" for display. The BigDecimal helpers round or
 * subtract decimal strings exactly. The span helpers style a TextView in two size and colour
 * regions split at the first string's length.
 */
package com.taltavex.watercorp.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.google.gson.Gson;
import com.taltavex.watercorp.BuildConfig;
import com.taltavex.watercorp.R;
import com.taltavex.watercorp.application.AppController;
import com.taltavex.watercorp.entity.FunctionListEntity;
import com.taltavex.watercorp.main.GlobalWebViewActivity;
import com.taltavex.watercorp.main.GlobalWebViewFullscreenActivity;

import java.math.BigDecimal;
import java.util.Map;

public class EncryptUtil {

    public static void initforwardPage(Intent intent,
                                       FunctionListEntity.SendLevelMenuBean data) {
        // URLs starting with "http" (including "https") or "file" open in the fullscreen web view.
        // Any other value is used as an activity class name of this app.
        if (data.getAndroidUrl().startsWith("http") || data.getAndroidUrl().startsWith("file")) {
            // Both branches set an explicit component inside BuildConfig.APPLICATION_ID, so only
            // this app's activities can be targeted.
            intent.setComponent(new ComponentName(BuildConfig.APPLICATION_ID,
                    GlobalWebViewFullscreenActivity.class.getName()));
            intent.putExtra(GlobalWebViewActivity.URL, data.getAndroidUrl());
            intent.putExtra(GlobalWebViewActivity.TITLE, data.getName());
        } else {
            intent.setComponent(new ComponentName(BuildConfig.APPLICATION_ID,
                    data.getAndroidUrl()));
        }
    }

    public static void forwardPage(Context context, Intent intent, String para) {
        // Gson turns untyped JSON numbers into Double, so {"id":1} arrives as the string extra
        // "1.0".
        Map<String, Object> map = AppController.getInstance().getGson().fromJson(para, Map.class);
        forwardPage(context, intent, map);
    }

    public static void forwardPage(Context context, Intent intent, Map<String, Object> para) {
        // A null map adds no extras but still starts the activity with the given intent.
        if (para != null) {
            for (Map.Entry<String, Object> item : para.entrySet()) {
                // A null value becomes an empty string, as in the String-action overload.
                intent.putExtra(item.getKey().toString(), item.getValue() == null ? "" : item.getValue().toString());
            }
        }
        context.startActivity(intent);
    }

    /**
     * @param context       context
     * @param androidAction activity class name, e.g. com.taltavex.watercorp.main.MainActivity
     * @param androidParam  JSON object whose entries are passed as string extras
     */
    public static void forwardPage(Context context, String androidAction, String androidParam) {
        LogUtils.d("forwardPage", "androidAction:" + androidAction + "---androidParam:" + androidParam);
        // An empty or null action returns without starting anything.
        if (TextUtils.isEmpty(androidAction))
            return;

        Intent intent = new Intent();

        if (!TextUtils.isEmpty(androidParam)) {
            // The parameter string is trimmed before parsing. Leading or trailing spaces in the
            // action are likewise trimmed before it is used as a class name.
            Map<String, Object> map = new Gson().fromJson(androidParam.trim(), Map.class);
            for (Map.Entry<String, Object> item : map.entrySet()) {
                intent.putExtra(item.getKey().toString(), item.getValue() == null ? "" : item.getValue().toString());
            }
        }
        intent.setComponent(new ComponentName(BuildConfig.APPLICATION_ID, androidAction.trim()));
        context.startActivity(intent);
    }


    public static boolean isPkgInstalled(Context context, String pkgName) {
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed.
            // packageInfo then stays null and the method returns false.
            packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Keeps the first 3 and the last 4 characters and masks the rest, since i > length - 5 means i
     * >= length - 4. For "ABCDEFGHIJK" this gives "ABC****HIJK". Strings of 7 or fewer characters
     * come back unchanged.
     */
    public static String getEncryString(String str) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            if (i < 3) {
                text.append(str.charAt(i));

            } else if (i > str.length() - 5) {
                text.append(str.charAt(i));

            } else {
                text.append("*");
            }
        }
        return text.toString();
    }

    /**
     * Masks every character but the last, e.g. "abc" becomes "**c". An empty string gives an empty
     * result.
     */
    public static String getNameEncryString(String username) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < username.length(); i++) {
            if (i < username.length() - 1) {
                text.append("*");
            } else {
                text.append(username.charAt(username.length() - 1));
            }
        }
        return text.toString();
    }

    public static String getAddressEncryString(String address) {
        StringBuilder text = new StringBuilder();
        // A longer address keeps its last 5 characters, e.g. "abcdefgh" becomes "***defgh". Any
        // address of 5 or fewer characters becomes exactly five stars, which hides its real
        // length.
        if (address.length() > 5) {
            for (int i = 0; i < address.length(); i++) {
                if (i < address.length() - 5) {
                    text.append("*");
                }
            }
            text.append(address.substring(address.length() - 5));//返回最后5位
        } else {
            text.append("*****");
        }

        return text.toString();
    }

    /**
     * 四舍五入
     *
     * @param money
     * @return
     */
    public static String decimlNum(String money) {
        // Both an empty string and the literal text "null" map to "0.00". Any other non-numeric
        // text makes the BigDecimal constructor throw NumberFormatException.
        if (TextUtils.isEmpty(money) || "null".equals(money)) {
            return "0.00";
        }
        BigDecimal bigDecimal = new BigDecimal(money);
        // HALF_UP rounding turns "2.345" into "2.35" and "2" into "2.00".
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString();// 四舍五入的操作
    }

    public static Double subtractNum(String b1Str, String b2Str) {
        BigDecimal b1 = new BigDecimal(b1Str);
        BigDecimal b2 = new BigDecimal(b2Str);
        // The subtraction is exact in BigDecimal and only the result becomes a double. So "0.3"
        // minus "0.1" gives 0.2 rather than the 0.19999999999999998 of double arithmetic.
        return b1.subtract(b2).doubleValue();
    }

    public static void setSpanText(String firstStr, String secondStr, TextView textView, Context context) {
        String str = firstStr + secondStr;
        SpannableStringBuilder ssb = new SpannableStringBuilder(str);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.detail_context_text));
        // Spans use firstStr.length() as the boundary: [0, len) gets one style and [len, end) the
        // other. An empty secondStr leaves the second region empty.
        ssb.setSpan(foregroundColorSpan, 0, firstStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体颜色
        ssb.setSpan(new AbsoluteSizeSpan(16, true), 0, firstStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体大小（true表示单位是sp）
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_hint));
        ssb.setSpan(foregroundColorSpan2, firstStr.length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体颜色
        ssb.setSpan(new AbsoluteSizeSpan(9, true), firstStr.length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体大小（true表示单位是sp）
        textView.setText(ssb);
    }
    public static void setDrinkWaterSpanText(String firstStr, String secondStr, TextView textView, Context context) {
        String str = firstStr + secondStr;
        SpannableStringBuilder ssb = new SpannableStringBuilder(str);
        // Both regions use the same colour and differ only in size, 28 sp against 10 sp.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.meter_color));
        ssb.setSpan(foregroundColorSpan, 0, firstStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体颜色
        ssb.setSpan(new AbsoluteSizeSpan(28, true), 0, firstStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体大小（true表示单位是sp）
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.meter_color));
        ssb.setSpan(foregroundColorSpan2, firstStr.length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体颜色
        ssb.setSpan(new AbsoluteSizeSpan(10, true), firstStr.length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体大小（true表示单位是sp）
        textView.setText(ssb);
    }
    public static void setSpanText(String firstStr, TextView textView, Context context) {
        String str = firstStr;
        SpannableStringBuilder ssb = new SpannableStringBuilder(str);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_color));
        ssb.setSpan(foregroundColorSpan, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体颜色
        ssb.setSpan(new AbsoluteSizeSpan(16, true), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体大小（true表示单位是sp）
        textView.setText(ssb);
    }
}
