/*
 * Stand-in for the old WeChat open SDK (com.tencent.mm.sdk), which no registry serves here: a pay
 * request with the fields of the server's prepay order.
 */
package com.tencent.mm.sdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
