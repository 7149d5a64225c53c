/*
 * Holds one push message as a numeric type, an info string and a raw data string. The
 * TYPE_PUSHDATA_ constants name type values 1 to 12.
 */
package com.taltavex.watercorp.entity;

import com.j256.ormlite.field.DatabaseField;

/**
 * 推送消息JSON解析实体
 */
public class PushDataEntity {


    /**
     * A type outside 1 to 12 matches none of these constants.
     */
    public static final int TYPE_PUSHDATA_SHUIDI = 1;  //水滴消息
    public static final int TYPE_PUSHDATA_FRIEND = 2;  //好友消息
    public static final int TYPE_PUSHDATA_SHUIBAO = 3;  //水币消息
    public static final int TYPE_PUSHDATA_SHANGCHENG = 4;  //商城消息
    public static final int TYPE_PUSHDATA_TASK = 5;  //任务消息
    public static final int TYPE_PUSHDATA_FRIEND_ADD_SUCCESS = 6;  //同意添加好友的消息
    public static final int TYPE_PUSHDATA_UPGRADE = 7;  //新版本消息
    public static final int TYPE_PUSHDATA_SYSMSG = 8;  //系统 消息
    public static final int TYPE_PUSHDATA_FEEDBACK = 9;  //工单回复消息
    public static final int TYPE_PUSHDATA_COUPON = 10;  //新的优惠券信息
    public static final int TYPE_PUSHDATA_PIVMSG = 11;  //私信
    public static final int TYPE_PUSHDATA_CHARGEOFF_VOUCHER = 12;  //核销优惠券
    @DatabaseField
    private int type;

    @DatabaseField
    private String info;

    //具体消息数据
    private String data;

    public int getType() {
        return type;
    }

    public String getInfo() {
        return info;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
