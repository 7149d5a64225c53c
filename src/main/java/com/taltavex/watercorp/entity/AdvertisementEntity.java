/*
 * Read-only serializable advert record: image URL, action string, show type, a parameter map that
 * getAndroidParams returns from the field androidParams2, and a login flag that is true only when
 * needLogin is exactly "1".
 */
package com.taltavex.watercorp.entity;

import java.io.Serializable;
import java.util.Map;

public class AdvertisementEntity implements Serializable {
    private String imgUrl;
    private String androidAction;
    private Map<String,Object>  androidParams2;
    private int    showType;
    private String needLogin;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getAndroidAction() {
        return androidAction;
    }


    public Map<String, Object> getAndroidParams() {
        return androidParams2;
    }

    public int getShowType() {
        return showType;
    }

    public boolean isNeedLogin() {
        return "1".equals(needLogin);
    }
}
