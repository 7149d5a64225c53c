/*
 * Runtime exception that carries an integer error code, a message and raw result data, so request
 * callbacks can handle failures in one way. The three-argument constructor packs code, message and
 * data into the detail message, joined by the literal "apiexception". The setters and
 * formatException fill in the code and message fields. formatException sorts a caught Throwable
 * onto the fixed negative client-side codes below, working on an instance that already exists.
 */
package com.taltavex.watercorp.exception;

/**
 * 已封装好的Exception的封装，便于回调中的错误处理
 */
public class ApiException extends RuntimeException {

    public static final int DEFAULT_ERROR = -1000;

//    不是后台固定异常码
    public static final int ERRORCODE_OTHER = -100;
//    服务器无法连接
    public static final int ERRORCODE_SERVER = -101;
//    网络超时
    public static final int ERRORCODE_TIMEOUT = -102;

    private int errorCode;
    private String errorMsg;
    private String errorResultData;

    public String getErrorResultData() {
        return errorResultData;
    }

    public void setErrorResultData(String errorResultData) {
        this.errorResultData = errorResultData;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public ApiException() {
    }

    /**
     * @param errorData  可能实体，可能是整个String返回值
     */
    public ApiException(int resultCode, String message, String errorData) {
        // Only the detail message is set here, and errorCode and errorMsg keep their defaults of 0
        // and null. For example, (200, "ok", "{}") gives the message
        // "200apiexceptionokapiexception{}".
        this(getApiExceptionMessage(resultCode, message, errorData));
    }


    public ApiException(String detailMessage) {
        super(detailMessage);
    }

    private static String getApiExceptionMessage(int code, String message, String errorData) {
        return code + "apiexception" + message + "apiexception" + errorData;
    }


    /**
     * @param apiException 自己封装好的Exception
     * @param e            抛出异常出错的情况
     */
    public static void formatException(ApiException apiException, Throwable e) {
        // Class.toString() gives "class " plus the full name, so the contains checks below match
        // on parts of the class name, not on the exception's message.
        String exceptionTip = e.getClass().toString();
//                    断网 java.net.UnknownHostException，后台未开机 java.net.ConnectException（SocketException 的子类）
        if (exceptionTip.contains("UnknownHostException") || e instanceof java.net.SocketException) {
            apiException.setErrorCode(ApiException.ERRORCODE_SERVER);
            apiException.setErrorMsg("服务器异常");
        } else if (exceptionTip.contains("Timeout")) {
            // SocketTimeoutException is not a SocketException, so it falls through the first test
            // and is matched here by the "Timeout" in its name.
            apiException.setErrorCode(ApiException.ERRORCODE_TIMEOUT);
            apiException.setErrorMsg("请求超时，请重试");
        } else {
            // Any exception matching neither rule gets the generic code and message.
            apiException.setErrorCode(ApiException.ERRORCODE_OTHER);
            apiException.setErrorMsg("网络请求失败，请重试");
        }
    }
}
