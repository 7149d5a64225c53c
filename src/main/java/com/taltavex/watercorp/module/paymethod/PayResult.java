/*
 * Splits a payment result string into three fields on construction; an empty or null string leaves
 * all three null, and toString rebuilds the same shape.
 */
package com.taltavex.watercorp.module.paymethod;

import android.text.TextUtils;

/**
 * 支付宝支付结果，解析 resultStatus={9000};memo={...};result={...} 形式的字符串
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        resultStatus = getValue(rawResult, "resultStatus");
        memo = getValue(rawResult, "memo");
        result = getValue(rawResult, "result");
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    /**
     * 取 key={value} 中的 value：到下一个 "};" 为止，最后一项到最后一个 "}" 为止
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        if (start < 0) {
            return null;
        }
        start += prefix.length();
        // Example: in "resultStatus={9000};memo={};result={ok}", resultStatus starts at 14 and
        // ends at the "};" at 18, giving "9000"; memo gives ""; result has no following "};" and
        // runs to the last "}", giving "ok".
        int end = content.indexOf("};", start);
        if (end < 0) {
            end = content.lastIndexOf("}");
        }
        return end < start ? null : content.substring(start, end);
    }

    /**
     * @return 支付状态码，如 9000 成功、4000 未检测到支付宝
     */
    public String getResultStatus() {
        return resultStatus;
    }
}
