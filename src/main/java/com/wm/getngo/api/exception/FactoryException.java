/*
 * Turns a throwable from a network call into an ApiException. A Retrofit HTTP failure keeps its
 * status code, any other unchecked exception is reported under NETWORK_ERROR, and a checked
 * exception is only wrapped. The first two branches share the HTTP_ERROR type and the same
 * message. mErrorList collects the public code and type constants.
 */
package com.wm.getngo.api.exception;

import com.wm.getngo.util.LogUtil;

import java.util.Arrays;
import java.util.List;

import retrofit2.HttpException;

/**
 * 异常工厂
 */

public class FactoryException {

    public static final String NETWORK_ERROR = "404";
    public static final String HTTP_ERROR = "error_http";
    public static final String JSON_ERROR = "error_json";
    public static final String UNKNOWN_ERROR = "error_unknow";
    public static final String RUNTIME_ERROR = "error_runtime";
    public static final String UNKOWNHOST_ERROR = "error_host";

    private static final String HttpException_MSG = "网络错误"; //retrofit2.HttpException
    private static final String UnknownHostException_MSG = "无法解析该域名";
    private static final String JSONException_MSG = "json解析失败";
    private static final String ConnectException_MSG = "连接失败";

    public static ApiException analysisExcetpion(Throwable e){
        ApiException ex;
        if (e instanceof HttpException){
            ex = new ApiException();
            // The HTTP status becomes the error code as text, so a 500 response gives the code
            // "500".
            ex.setErrCode(((HttpException) e).code()+"");
            ex.setErrType(HTTP_ERROR);
            ex.setMsg(HttpException_MSG);
        }
        else if (e instanceof RuntimeException) {
            // e.g. NoNetworkException from NetworkCheckInterceptor: reported as the network error
            ex = new ApiException(e);
            LogUtil.z("analysisExcetpion："+e);
            ex.setErrCode(NETWORK_ERROR);
            ex.setErrType(HTTP_ERROR);
            ex.setMsg(HttpException_MSG);
        }
        else {
            // A checked exception, such as an IOException, is kept as the cause, but no code, type
            // or message is set, so getErrCode and getMsg return null.
            LogUtil.z("else");
            ex = new ApiException(e);
        }
        return ex;
    }

    // 异常类型集合
    public static List<String> mErrorList = Arrays.asList(
            NETWORK_ERROR, HTTP_ERROR, JSON_ERROR, UNKNOWN_ERROR, RUNTIME_ERROR, UNKOWNHOST_ERROR);

}
