/*
 * Central HTTP gateway: one lazily built singleton holds an OkHttp client with a 10 MB response
 * cache, a cache-header rewriting network interceptor and debug-only body logging, plus the
 * Retrofit Protocol proxy built on it with Gson conversion and RxJava adapters. Each API method
 * turns the caller's map into the single requestPara JSON string through getParams, which adds the
 * shared device, app and token fields. Most methods unwrap the HttpResult envelope with
 * HttpResultFunc, which throws ApiException for a non-zero status. toSubscribe runs the request on
 * the io scheduler and delivers results on the Android main thread. The pd field is a shared slot
 * through which ProgressSubscriber keeps at most one loading dialog registered at a time.
 */
package com.taltavex.watercorp.protocol;

import android.app.ProgressDialog;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.taltavex.watercorp.BuildConfig;
import com.taltavex.watercorp.application.AppController;
import com.taltavex.watercorp.config.ApiConfig;
import com.taltavex.watercorp.db.MMORMHelper;
import com.taltavex.watercorp.entity.AppConfigEntity;
import com.taltavex.watercorp.entity.AppVersionEntity;
import com.taltavex.watercorp.entity.LoginEntity;
import com.taltavex.watercorp.entity.SystemMsgEntity;
import com.taltavex.watercorp.entity.UserEntity;
import com.taltavex.watercorp.exception.ApiException;
import com.taltavex.watercorp.information.UserManager;
import com.taltavex.watercorp.utils.FileManager;
import com.taltavex.watercorp.utils.LogUtils;
import com.taltavex.watercorp.utils.Md5Util;
import com.taltavex.watercorp.utils.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HttpMethods {

    //若希望保存cookie/或者每次请求都携带一个token,请传递相应的okhttpclient
    private OkHttpClient httpClient;
    //javabean转json的工具类
    private Gson gson;
    //超时时间
    private static final int DEFAULT_TIMEOUT = 20;
    /**
     * Created once in the constructor; every request method below goes through this proxy.
     */
    private Protocol protocol;
    /**
     * Dialog currently registered by a ProgressSubscriber, or null when none is.
     * ProgressSubscriber reads and writes it through getPd/setPd, and a non-null value makes later
     * subscribers skip showing their own dialog.
     */
    private ProgressDialog pd;

    protected ProgressDialog getPd() {
        return pd;
    }

    protected void setPd(ProgressDialog pd) {
        this.pd = pd;
    }

    //构造方法私有
    private HttpMethods() {
        //缓存地址，设置和长度10M
        File cacheFile = new File(FileManager.getSystemCacheFile(), "responses");
        // 1024 * 1024 * 10 = 10,485,760 bytes; OkHttp evicts stored responses once the directory
        // grows beyond this.
        Cache cache = new Cache(cacheFile, 1024 * 1024 * 10);
        //http log拦截器
        OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                .addNetworkInterceptor(REWRITE_CACHE_CONTROL_INTERCEPTOR)
                .cache(cache);
        // Release builds add no logging interceptor; debug builds log full request and response
        // bodies.
        if (BuildConfig.DEBUG) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(interceptor);
        }
        httpClient = builder.build();
        //创建Retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(ApiConfig.BASEAPIURL)
                .build();

        protocol = retrofit.create(Protocol.class);
        gson = new Gson();
    }

    //在访问httpmethods时创建单例
    private static class SingletonHolder {
        /**
         * The holder class is initialized only on the first getInstance call, and class
         * initialization runs once, so concurrent first callers all get the same instance.
         */
        private static final HttpMethods INSTANCE = new HttpMethods();
    }

    //获取单例
    public static HttpMethods getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private final Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response originalResponse = chain.proceed(request);
            String cacheControl = request.cacheControl().toString();
            if (TextUtils.isEmpty(cacheControl)) {
                cacheControl = request.cacheControl().toString();
            }
            return originalResponse.newBuilder()
                    .header("Cache-Control", cacheControl)
                    .removeHeader("Pragma")
                    .build();
        }
    };

    /**
     * 在io线程发起请求，在主线程回调订阅者
     */
    private void toSubscribe(Observable o, Subscriber s) {
        // subscribeOn makes the network call run on an io thread; observeOn moves onNext, onError
        // and onCompleted to the main thread so subscribers may update UI. onStart still runs on
        // the thread that calls this method.
        o.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
    }

    /**
     * Builds the requestPara JSON. A non-null map is changed in place, so the caller's map gains
     * the shared fields. For example {command, value} becomes those two keys plus token (when
     * logged in), waterCorpId, device, sdkVersion, appVersion, platform, deviceId, clientType and
     * apiType.
     */
    private String getParams(Map<String, Object> params) {
        Map<String, Object> par;
        if (params == null) {
            par = new HashMap<>();
        } else {
            par = params;
        }

        // sdkVersion marks a map that already carries the shared fields, so reusing the same map
        // for another call neither adds them twice nor overwrites them. A caller that sets
        // sdkVersion itself also gets no token or other shared field.
        if (!par.containsKey("sdkVersion")) {
            //公用参数
            //if has key ,don't add
            //不需要签名参数
            par.remove("res_sign");
            // The token is read from the local database on every call; an empty or absent token
            // means the key is left out.
            MMORMHelper helper = AppController.getInstance().getDBHelper();
            String loginToken = UserManager.getLoginToken(helper);
            if (!TextUtils.isEmpty(loginToken)) {
                par.put("token", loginToken);
            }

            par.put("waterCorpId", ApiConfig.WATER_METER_ID);
            par.put("device", Build.MODEL);
            par.put("sdkVersion", Build.VERSION.SDK_INT);
            par.put("appVersion", SystemUtils.getAppVersionName(AppController.getInstance().getContext()));
            par.put("platform", "baidu");
            par.put("deviceId", "");
            par.put("clientType", "android");
            par.put("apiType", "APP");

        }
        // Serialized before masking, so the returned string carries the real token.
        String requestPara = gson.toJson(par);
        //日志中隐藏登录token
        Map<String, Object> logPar = new HashMap<>(par);
        if (logPar.containsKey("token")) {
            logPar.put("token", "***");
        }
        LogUtils.dCJY("requestPara:" + gson.toJson(logPar));
        return requestPara;
    }

    private String getHttpSign(Map<String, Object> mParams) {
        //sort params by asc
        //按照参数名ASCII字典序排序
        List<Map.Entry<String, Object>> entry = new ArrayList<>(mParams.entrySet());
        Collections.sort(entry, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> lhs, Map.Entry<String, Object> rhs) {
                return lhs.getKey().compareTo(rhs.getKey());
            }
        });
        StringBuilder sb = new StringBuilder();

        for (Map.Entry<String, Object> en : entry) {
            String enValue = AppController.getInstance().getGson().toJson(en.getValue());
            if (!TextUtils.isEmpty(enValue) && !"null".equalsIgnoreCase(enValue)) {
                sb.append(en.getKey());
                sb.append("=");
                sb.append(getDecodeParam(enValue));
                sb.append("&");
            }
        }
        String encryKey = "paterner_key=" + "123456789";
        sb.append(encryKey);

        return Md5Util.getMd5code(sb.toString());
    }

    //解码参数
    private String getDecodeParam(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * No HttpResultFunc is applied here, so the subscriber receives the whole HttpResult,
     * including ones with a non-zero status, through onNext.
     */
    public void sampleMethod(Subscriber subscriber, Map<String, Object> params) {
        Observable<HttpResult<Object>> observable = protocol.sampleMethod(getParams(params));
        toSubscribe(observable, subscriber);
    }

    public void sampleRetryMethod(ProgressSubscriber subscriber, Map<String, Object> params) {
        Observable<HttpResult<Object>> observable = protocol.sampleMethod(getParams(params));
        toSubscribe(observable, subscriber);
    }

    public void upload(Subscriber subscriber) {
        List<MultipartBody.Part> params = new ArrayList<>();
        File file = new File("");
        RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("aFile", file.getName(), requestFile);
        params.add(body);
        String descriptionString = "This is a description";
        RequestBody description = RequestBody.create(MediaType.parse("multipart/form-data"), descriptionString);
        Observable<HttpResult<Object>> observable = protocol.upload(description,
                params);
        toSubscribe(observable, subscriber);
    }

    /**
     * 下载文件
     */
    public void downloadFile(Subscriber subscriber, String url) {
        // Results are observed on an io thread, not the main thread, so the subscriber can read
        // the streamed body and write it to disk without blocking the UI.
        Observable<ResponseBody> observable = protocol.downloadFile(url);
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    /**
     * 获取服务器配置
     * timeout：单位 Milli 毫秒
     */
    public void getAppConfig(Subscriber subscriber, Map<String, Object> params, int timeout) {
        // If no item arrives within timeout milliseconds, the chain emits a TimeoutException to
        // onError; for example, 3000 waits three seconds.
        Observable observable = protocol.getAppConfig(getParams(params))
                .map(new HttpResultFunc<AppConfigEntity>())
                .timeout(timeout, TimeUnit.MILLISECONDS);
        toSubscribe(observable, subscriber);
    }

    /**
     * 发送注册验证码
     */
    public void sendAuthCode(Subscriber subscriber, Map<String, Object> params) {
        // Each method from here on follows one pattern: build requestPara, call the matching
        // Protocol endpoint, unwrap with HttpResultFunc and subscribe. The type argument is the
        // data type the subscriber receives in onNext.
        Observable observable = protocol.sendAuthCode(getParams(params))
                .map(new HttpResultFunc<Object>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 校验验证码
     */
    public void checkOutAuthCode(Subscriber subscriber, Map<String, Object> params) {
        Observable observable = protocol.checkOutAuthCode(getParams(params))
                .map(new HttpResultFunc<Object>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 忘记密码
     */
    public void forgetPass(Subscriber subscriber, Map<String, Object> params) {
        Observable observable = protocol.forgetPass(getParams(params))
                .map(new HttpResultFunc<Object>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 用戶登錄
     */
    public void userLogin(Subscriber subscriber, Map<String, Object> params) {
        // On status 0 the subscriber gets the LoginEntity itself, not the envelope.
        Observable observable = protocol.userLogin(getParams(params))
                .map(new HttpResultFunc<LoginEntity>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 用戶一鍵登錄（注册）
     */
    public void fastLogin(Subscriber subscriber, Map<String, Object> params) {
        Observable observable = protocol.fastLogin(getParams(params))
                .map(new HttpResultFunc<LoginEntity>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 用戶手机注册
     */
    public void registerForApp(Subscriber subscriber, Map<String, Object> params) {
        Observable observable = protocol.registerForApp(getParams(params))
                .map(new HttpResultFunc<UserEntity>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 获取系统消息
     */
    public void getSystemMsgList(Subscriber subscriber, Map<String, Object> params) {
        Observable observable = protocol.getSystemMsgList(getParams(params))
                .map(new HttpResultFunc<List<SystemMsgEntity>>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 置为已读
     */
    public void redSystemMsg(Subscriber subscriber, Map<String, Object> params) {
        Observable observable = protocol.redSystemMsg(getParams(params))
                .map(new HttpResultFunc<Object>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 检查app版本
     * commond :{command:10002.206, value: 1}
     */
    public void checkAppVersion(Subscriber subscriber) {
        // The map is built here rather than passed in; getParams then adds the shared fields to
        // these two keys.
        Map<String, Object> params = new HashMap<>();
        params.put("command", "10002.206");
        params.put("value", 1);
        Observable observable = protocol.checkAppVersion(getParams(params))
                .map(new HttpResultFunc<AppVersionEntity>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 修改用户昵称
     */
    public void updateUserNick(Subscriber subscriber, Map<String, Object> params) {
        Observable observable = protocol.updateUserNick(getParams(params))
                .map(new HttpResultFunc<Object>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 上传头像
     *
     * @param path 头像文件路径
     */
    public void uploadUserHeadPic(Subscriber subscriber, Map<String, Object> jsonparams, String path) {
        // The image goes as a multipart part named headPic with the file's own name, and the
        // parameters go as the requestPara part holding the same JSON that getParams returns.
        List<MultipartBody.Part> params = new ArrayList<>();
        File file = new File(path);
        RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("headPic", file.getName(), requestFile);
        params.add(body);
        String descriptionString = getParams(jsonparams);
        RequestBody description = RequestBody.create(MediaType.parse("multipart/form-data"), descriptionString);

        Observable observable = protocol.uploadUserHeadPic(description, params)
                .map(new HttpResultFunc<Object>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 更换手机号
     */
    public void updateUserMobile(Subscriber subscriber, Map<String, Object> params) {
        Observable observable = protocol.updateUserMobile(getParams(params))
                .map(new HttpResultFunc<Object>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 绑定第三方账号
     */
    public void bindThirdAccount(Subscriber subscriber, Map<String, Object> params) {
        Observable observable = protocol.bindThirdAccount(getParams(params))
                .map(new HttpResultFunc<Object>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 解绑第三方账号
     */
    public void unbindThirdAccount(Subscriber subscriber, Map<String, Object> params) {
        Observable observable = protocol.unbindThirdAccount(getParams(params))
                .map(new HttpResultFunc<Object>());
        toSubscribe(observable, subscriber);
    }

    /**
     * 用于对返回数据进行初步处理，因为用户只关系返回的实体对象，而不是外面的HttpResult
     */
    private class HttpResultFunc<T> implements Func1<HttpResult<T>, T> {
        /**
         * Runs inside map, so an ApiException thrown here is turned by RxJava into onError on the
         * subscriber instead of crashing the caller.
         */
        @Override
        public T call(HttpResult<T> httpResult) {
            // Logging is wrapped so that a serialization failure while logging cannot stop the
            // result from being processed.
            try {
                LogUtils.d("Response:  " + new Gson().toJson(httpResult));
            } catch (Exception e) {

            }
            // Status 0 is the only success value: with status 0 the data is returned, while a
            // status such as 1001 throws ApiException carrying the status, the message and the
            // whole result as JSON.
            if (httpResult.getStatus() != 0) {
                throw new ApiException(httpResult.getStatus(), httpResult.getMessage(), new Gson().toJson(httpResult));
            }
            return httpResult.getData();
        }
    }
}
