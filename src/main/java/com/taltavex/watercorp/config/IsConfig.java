package com.taltavex.watercorp.config;

/**
 * SharedPreferences 的键和其它公共配置
 */
public class IsConfig {

    /**
     * 登录用户信息（UserEntity 的 JSON），退出登录时置为 ""
     */
    public static final String SHAREPREFERENCES_KEY_USERINFO = "key_userinfo";

    /**
     * 已解压的 assets 资源包对应的 app 版本号
     */
    public static final String SHAREPREFERENCES_KEY_H5ASSETVERSION = "key_h5assetversion";

    /**
     * 已下载的 H5 包的下载地址
     */
    public static final String SHAREPREFERENCES_KEY_H5DOWNLOADURL = "key_h5downloadurl";

    /**
     * 已解压成功的 H5 包的下载地址
     */
    public static final String SHAREPREFERENCES_KEY_H5UNZIPSUCCESSURL = "key_h5unzipsuccessurl";

    /**
     * 已下载的 H5 包在本地的路径
     */
    public static final String SHAREPREFERENCES_KEY_H5ZIPURL = "key_h5zipurl";

    /**
     * 上次启动的日期（yyyyMMdd）
     */
    public static final String SHAREPREFERENCES_KEY_LASTSTART = "key_laststart";

    /**
     * 分享用的 app 下载页，配置中没有 downUrl 时使用
     */
    public static final String SHARE_URL = ApiConfig.BASEAPIURL + "page/download.html";
}
