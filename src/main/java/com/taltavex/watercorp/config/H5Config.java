package com.taltavex.watercorp.config;

import com.taltavex.watercorp.utils.FileManager;

/**
 * H5 页面地址。ZipUtils 把 H5 包直接解压到 FileManager.getSystemHtmlCacheFile()，
 * 包的根目录有 index.html 与 sms.html。首次读取时（应用已创建）算出。
 */
public class H5Config {

    /**
     * 首页
     */
    public static final String WEBURL_HOME = "file://" + FileManager.getSystemHtmlCacheFile().getAbsolutePath() + "/index.html";

    /**
     * 短信定制
     */
    public static final String SMS_CUSTOMIZED = "file://" + FileManager.getSystemHtmlCacheFile().getAbsolutePath() + "/sms.html";
}
