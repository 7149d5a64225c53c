/*
 * Downloads a URL into a local file and reports the result through IOnFileDownLoad, reusing a file
 * that is already at the target path. If FileUtils finds that file, onSuccess fires at once and no
 * request is made. Otherwise a new Retrofit Protocol is built whose OkHttp client wraps each
 * response body in ProgressResponseBody, and downLoad is enqueued. The callback saves the stream
 * to fileUrl and, when a check code is given, compares the saved file's MD5 with it before
 * reporting success.
 */
package com.taltavex.watercorp.protocol;

import com.taltavex.watercorp.BuildConfig;
import com.taltavex.watercorp.config.ApiConfig;
import com.taltavex.watercorp.utils.FileUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class DownFilesUtils {
    public static void downloadFile(String url, final String fileUrl, final IOnFileDownLoad callback) {
        downloadFile(url, null, fileUrl, callback);
    }

    /**
     * A null checkCode skips verification. A file already present at fileUrl is returned without
     * being checked against checkCode.
     */
    public static void downloadFile(String url, final String checkCode, final String fileUrl, final IOnFileDownLoad callback) {
        File file = FileUtils.readFileRetFile(fileUrl);
        if (file != null) {
            callback.onSuccess(file);
            return;
        }
        downLoadService(new ProgressResponseListener() {
            @Override
            public void onResponseProgress(long bytesRead, long contentLength, boolean done) {
                if (BuildConfig.DEBUG) {

                }
            }
        }).downLoad(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Retrofit gives a null body for non-2xx responses, so an HTTP error status ends
                // here as a failure.
                if (response.body() == null) {
                    callback.onFail("下载失败");
                    return;
                }
                File file = FileUtils.saveFile(response.body().byteStream(), fileUrl);
                if (file != null) {
                    if (checkCode != null) {
                        // The comparison is case-sensitive, so checkCode must use the same letter
                        // case as FileUtils.getFileMD5 returns.
                        if (FileUtils.getFileMD5(file).equals(checkCode)) {
                            callback.onSuccess(file);
                        } else {
                            // The mismatched file is deleted so the next call downloads again
                            // instead of returning it through the existing-file shortcut.
                            file.delete();
                            callback.onFail("下载失败");
                        }
                    } else {
                        callback.onSuccess(file);
                    }
                } else {
                    callback.onFail("下载失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onFail("下载失败");
            }
        });
    }

    public static Protocol downLoadService(final ProgressResponseListener responseListener) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                okhttp3.Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder().body(new ProgressResponseBody(originalResponse.body(), responseListener)).build();
            }
        }).build();
        //创建retrofit对象
        Retrofit retrofit = new Retrofit.Builder().client(okHttpClient)
                .baseUrl(ApiConfig.BASEAPIURL)
                .build();
        //创建 网络请求接口 的实例
        return retrofit.create(Protocol.class);
    }
}
