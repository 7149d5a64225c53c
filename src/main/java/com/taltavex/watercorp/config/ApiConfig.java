package com.taltavex.watercorp.config;

/**
 * 接口地址与水务公司信息
 */
public class ApiConfig {

    /**
     * 接口根地址，以 "/" 结尾。系统属性 watercorp.port 指定本机后端监听的端口。
     */
    public static final String BASEAPIURL = "http://127.0.0.1:" + System.getProperty("watercorp.port", "8680") + "/";

    /**
     * 水务公司编号，每个请求都以 waterCorpId 带上
     */
    public static final String WATER_METER_ID = "1";

    /**
     * 水务公司名称，首页以 waterCorpName 带上
     */
    public static final String WATER_METER_NAME = "杭州水务";
}
