/*
 * Serializable app configuration holding a download URL, four flags coded as "1", an advert list,
 * and upgrade prompt, html package and patch strings. Only downUrl, shuituIsShow, shuibaoIsShow
 * and phonequery carry ORMLite @DatabaseField, so only these four map to table columns.
 */
package com.taltavex.watercorp.entity;

import android.text.TextUtils;

import com.taltavex.watercorp.config.IsConfig;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.List;

public class AppConfigEntity implements Serializable {

    private String      alias;
    @DatabaseField
    private String      downUrl;
    @DatabaseField
    private String      shuituIsShow;
    @DatabaseField
    private String      shuibaoIsShow;
    @DatabaseField
    private String      phonequery;
    private String      adviceAlert;
    private List<AdvertisementEntity> ad;


    private String upgradePrompt;

    private String htmlpackage;
    private String patch;

    public String getDownUrl() {
        // TextUtils.isEmpty is true for both null and "", so either case falls back to
        // IsConfig.SHARE_URL; any other value is returned unchanged.
        if (TextUtils.isEmpty(downUrl)) {
            return IsConfig.SHARE_URL;
        }
        return downUrl;
    }

    /**
     * Like the other flag getters, this is true only for exactly "1"; "0", null or "true" all give
     * false.
     */
    public boolean canUseMobileSerch(){
        return "1".equals(phonequery);
    }

    public boolean shuituIsshow() {
        return "1".equals(shuituIsShow);
    }

    public boolean shuibaoIsshow() {
        return "1".equals(shuibaoIsShow);
    }

    public boolean isAdviceAlert() {
        return "1".equals(adviceAlert);
    }

    public String getAlias() {
        return alias;
    }

    public List<AdvertisementEntity> getAd() {
        return ad;
    }

    public String getPatch() {
        return patch;
    }

    public String getHtmlpackage() {
        return htmlpackage;
    }

    public String getUpgradePrompt() {
        return upgradePrompt;
    }
}
