/*
 * Retrofit endpoint declarations used by HttpMethods and DownFilesUtils; relative paths resolve
 * against ApiConfig.BASEAPIURL, which both Retrofit builders use. Most endpoints take one
 * requestPara string holding the JSON from HttpMethods.getParams. It is sent as a query parameter
 * on @GET endpoints, as a form field on @FormUrlEncoded posts, and as a multipart part for the
 * head picture upload. Methods return RxJava Observables of the HttpResult envelope, except the
 * download methods, which return the raw body, and downLoad, which returns a Call for
 * DownFilesUtils to enqueue with a callback.
 */
package com.taltavex.watercorp.protocol;

import com.taltavex.watercorp.entity.AppConfigEntity;
import com.taltavex.watercorp.entity.AppVersionEntity;
import com.taltavex.watercorp.entity.LoginEntity;
import com.taltavex.watercorp.entity.SystemMsgEntity;
import com.taltavex.watercorp.entity.UserEntity;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/**
 * 设定retrofit其中的一个创建实例的方法
 */
public interface Protocol {

    /**
     * 登陆
     */
    @GET("iwater/sysaccount/nt/login.json")
    Observable<HttpResult<Object>> sampleMethod(@Query("requestPara") String params);

    /**
     * The leading slash makes Retrofit resolve against the host root, dropping any path in the
     * base URL, unlike the other relative paths. Unnamed parts in the list are each sent under
     * their own form-data name.
     */
    @Multipart
    @POST("/files")
    Observable<HttpResult<Object>> upload(
            @Part("description") RequestBody description,
            @Part List<MultipartBody.Part> params);


    /**
     * 返回值为 ResponseBody
     */
    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String url);

    /**
     * 下载大文件
     */
    @Streaming
    @GET
    Observable<ResponseBody> downloadBigFile(@Url String range);

    /**
     * 获取app启动配置信息
     */
    @GET("iwater/iwaterapi/nt.json")
    Observable<HttpResult<AppConfigEntity>> getAppConfig(@Query("requestPara") String params);

    /**
     * 發送驗證碼
     */
    @FormUrlEncoded
    @POST("iwater/v1/usercenter/nt/sendAuthCode/v2.json")
    Observable<HttpResult<Object>> sendAuthCode(@Field("requestPara") String params);

    /**
     * 校验验证码
     */
    @GET("iwater/v1/usercenter/nt/judgeAuthCode/v1.json")
    Observable<HttpResult<Object>> checkOutAuthCode(@Query("requestPara") String params);

    /**
     * 忘记密码
     */
    @FormUrlEncoded
    @POST("iwater/v1/user/nt/updatepassword/v1.json")
    Observable<HttpResult<Object>> forgetPass(@Field("requestPara") String params);

    /**
     * userLogin, fastLogin and registerForApp post to the same path and differ only in the
     * requestPara contents and the entity type Gson parses from the response.
     */
    @FormUrlEncoded
    @POST("iwater/iwaterapi/nt.json")
    Observable<HttpResult<LoginEntity>> userLogin(@Field("requestPara") String params);

    @FormUrlEncoded
    @POST("iwater/iwaterapi/nt.json")
    Observable<HttpResult<LoginEntity>> fastLogin(@Field("requestPara") String params);

    @FormUrlEncoded
    @POST("iwater/iwaterapi/nt.json")
    Observable<HttpResult<UserEntity>> registerForApp(@Field("requestPara") String params);

    @FormUrlEncoded
    @POST("iwater/v1/sys/querySysNotice/v1.json")
    Observable<HttpResult<List<SystemMsgEntity>>> getSystemMsgList(
            @Field("requestPara") String params);

    /**
     * This path has no /nt segment, unlike the other iwaterapi endpoints.
     */
    @FormUrlEncoded
    @POST("iwater/iwaterapi.json")
    Observable<HttpResult<Object>> redSystemMsg(@Field("requestPara") String params);

    /**
     * Same path as getAppConfig; HttpMethods.checkAppVersion sends its command and value inside
     * requestPara.
     */
    @GET("iwater/iwaterapi/nt.json")
    Observable<HttpResult<AppVersionEntity>> checkAppVersion(@Query("requestPara") String params);

    @FormUrlEncoded
    @POST("iwater/v1/usercenter/updateUserNick/v1.json")
    Observable<HttpResult<Object>> updateUserNick(@Field("requestPara") String params);

    /**
     * requestPara travels as a multipart part built from the getParams JSON, and the file parts
     * carry their own names, such as headPic.
     */
    @Multipart
    @POST("iwater/v1/usercenter/updateUserHead/v1.json")
    Observable<HttpResult<Object>> uploadUserHeadPic(@Part("requestPara") RequestBody description,@Part List<MultipartBody.Part> params);

    @FormUrlEncoded
    @POST("iwater/v1/usercenter/updateUserMobile/v1.json")
    Observable<HttpResult<Object>> updateUserMobile(@Field("requestPara") String params);

    @FormUrlEncoded
    @POST("iwater/v1/usercenter/bindThirdAccount/v1.json")
    Observable<HttpResult<Object>> bindThirdAccount(@Field("requestPara") String params);

    @FormUrlEncoded
    @POST("iwater/v1/usercenter/unbindThirdAccount/v1.json")
    Observable<HttpResult<Object>> unbindThirdAccount(@Field("requestPara") String params);

    @GET
    Call<ResponseBody> downLoad(@Url String downLoadUrl);
}
