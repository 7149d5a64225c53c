/*
 * RxJava subscriber that shows a loading ProgressDialog when subscription starts and dismisses it
 * when the request completes, fails or is cancelled. Each item is forwarded to the onSuccess hook.
 * Each error is converted into an ApiException and passed to onError(ApiException), which shows a
 * toast unless overridden. Showing is coordinated through the pd slot in HttpMethods: while one
 * subscriber's dialog is registered there, later subscribers show none, and clearing the slot on
 * dismissal lets the next request show its own.
 */
package com.taltavex.watercorp.protocol;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.taltavex.watercorp.R;
import com.taltavex.watercorp.exception.ApiException;
import com.taltavex.watercorp.utils.ToastUtils;

import rx.Subscriber;

/**
 * 用于在Http请求开始时，自动显示一个ProgressDialog
 * 在Http请求结束时，关闭ProgressDialog
 * 调用者自己对请求数据进行处理
 */
public abstract class ProgressSubscriber<T> extends Subscriber<T> {
    //弹出对话框的Context
    private Context context;

    private boolean cancelable;
    /**
     * Read in onStart, which runs when subscribe is called, so setNeddProgress(false) must come
     * before subscribing to suppress the dialog.
     */
    private boolean canShowProgress;
    private ProgressDialog pd;

    public ProgressSubscriber(Context context) {
        this(context, true);
    }

    public ProgressSubscriber(Context context, boolean cancelable) {
        this.context = context;
        this.cancelable = cancelable;
        canShowProgress = true;
    }

    public void setNeddProgress(boolean needShow) {
        canShowProgress = needShow;
    }


    /**
     * 订阅开始时调用
     * 显示ProgressDialog
     */

    @Override
    public void onStart() {
        super.onStart();
        if (canShowProgress) {
            initProgressDialog();
        }
    }

    /**
     * 完成，隐藏ProgressDialog
     */
    @Override
    public void onCompleted() {
        // Also called from onError and from the cancel listener, so the dialog is dismissed on
        // every way the request can end.
        if (canShowProgress) {
            dismissProgressDialog();
        }
    }

    /**
     * 将onNext方法中的返回结果交给Activity或Fragment自己处理
     *
     * @param t 创建Subscriber时的泛型类型
     */
    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    public void onSuccess(T t) {

    }

    /**
     * 对错误进行统一处理
     * 隐藏ProgressDialog
     *
     * @param e
     */
    @Override
    public final void onError(Throwable e) {
        // A message of an int code, a message and data joined by "apiexception" is the server's
        // error; anything else is mapped by formatException. The outer catch only prints what
        // the callbacks throw.
        try {
            ApiException apiException = new ApiException();
            // The split limit of 3 keeps any later separator inside the third part. For example,
            // "1001apiexceptionbad tokenapiexception{...}" gives ["1001", "bad token", "{...}"].
            String[] error = e.getMessage() == null ? new String[0] : e.getMessage().split("apiexception", 3);
            // The number check keeps parseInt from throwing on text that merely contains the
            // separator; "abcapiexceptionxapiexceptiony" fails it and goes to formatException.
            if (error.length == 3 && error[0].matches("-?\\d+")) {
                apiException.setErrorCode(Integer.parseInt(error[0]));
                apiException.setErrorMsg(error[1]);
                apiException.setErrorResultData(error[2]);
                if (parseException(apiException)) {
                    onCompleted();
                    return;
                }
            } else {
                ApiException.formatException(apiException, e);
            }
            // Calls the overridable ApiException overload, not this method again, then onCompleted
            // dismisses the dialog.
            onError(apiException);
            onCompleted();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private boolean parseException(ApiException e) {
        return false;
    }

    /**
     * 自定义异常，展示错误信息
     */
    public void onError(ApiException apEx) {
        // Default handling only shows the error message as a short toast, using the context given
        // at construction.
        ToastUtils.showShortToast(context, apEx.getErrorMsg());
    }

    /**
     * 显示ProgressDialog
     */
    private void initProgressDialog() {
        // When another subscriber's dialog is registered, this one shows nothing and keeps pd
        // null, so its later dismissal does nothing.
        if (HttpMethods.getInstance().getPd() != null) {
            return;
        }
        if (pd == null) {
            pd = new ProgressDialog(context, R.style.AnimDialogLoading);
            pd.setCancelable(cancelable);
            pd.setCanceledOnTouchOutside(false);
            if (cancelable) {
                pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Unsubscribing stops further delivery, so onCompleted is called here by
                        // hand to dismiss the dialog and free the shared slot.
                        unsubscribe();
                        onCompleted();
                        if (HttpMethods.getInstance().getPd() != null) {
                            HttpMethods.getInstance().getPd().dismiss();
                            HttpMethods.getInstance().setPd(null);
                        }
                    }
                });
            }
        }
        if (!pd.isShowing()) {
            pd.show();
            // Set after show, because the ProgressDialog installs its own content when first shown
            // and would otherwise replace this layout.
            pd.setContentView(R.layout.progress_dialog);
        }
        HttpMethods.getInstance().setPd(pd);
    }

    /**
     * 关闭ProgressDialog
     */
    private void dismissProgressDialog() {
        if (!canShowProgress) {
            return;
        }
        if (HttpMethods.getInstance().getPd() == pd) {
            // Frees the shared slot, when it holds this dialog, so the next request can show its own.
            HttpMethods.getInstance().setPd(null);
        }
        // pd is reset so the next onStart on this subscriber builds a new dialog.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
            pd = null;
        }
    }
}
