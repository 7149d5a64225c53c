/*
 * Serializable, read-only record of one app release: the version text, its download link, notes,
 * and two flags for whether the release applies and whether updating is compulsory. It offers
 * getters only, with no setters.
 */
package com.taltavex.watercorp.entity;

import java.io.Serializable;

/**
 * app 版本信息（command 10002.206 的返回）
 */
public class AppVersionEntity implements Serializable {

    private String name;        //版本名，也用作下载的 apk 文件名
    private String version;     //版本号，与本地 versionCode 比较
    private String description; //更新说明
    private String downloadUrl;
    private boolean enabled;    //是否启用该版本
    private boolean mustUpdate; //是否强制更新

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isMustUpdate() {
        return mustUpdate;
    }
}
