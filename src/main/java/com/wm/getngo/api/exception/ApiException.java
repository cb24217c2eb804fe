/*
 * Unchecked exception that carries an error code, an error type, a user-facing message and a post
 * flag. FactoryException builds instances from other throwables, and setters can still change
 * every field after construction.
 */
package com.wm.getngo.api.exception;

/**
 * 接口异常类
 */

public class ApiException extends RuntimeException {

    private String errType;
    private String errCode;
    /**
     * The constructors set this alongside super(msg), but setMsg changes only this field, so
     * getMsg and getMessage can differ afterwards.
     */
    private String msg;
    /**
     * Stays false unless the three-argument constructor or setPost sets it.
     */
    private boolean isPost;

    public ApiException() {

    }

    public ApiException(Throwable throwable) {
        super(throwable);
    }

    public ApiException(String errCode, String msg) {
        super(msg);
        this.errCode = errCode;
        this.msg = msg;
    }

    public ApiException(String errCode, String msg,boolean isPost) {
        super(msg);
        this.errCode = errCode;
        this.msg = msg;
        this.isPost = isPost;
    }

    public String getErrType() {
        return errType;
    }

    public void setErrType(String errType) {
        this.errType = errType;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public void setPost(boolean post) {
        isPost = post;
    }

    public String getErrCode() {
        return errCode;
    }

    public boolean isPost() {
        return isPost;
    }
}
