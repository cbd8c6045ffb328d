/*
 * Generic wrapper for a server reply: an integer error code, a message and a payload of type T. It
 * is Serializable, so serializing it works only if the payload object is itself serializable.
 */
package com.galvolio.base.mvp;

import java.io.Serializable;

/**
 * Description: 服务端返回的通用结构 {"errcode":0,"errmsg":"...","data":...}
 */
public class BaseModel<T> implements Serializable {

    //错误码，0为成功（见ErrCode）
    private int errcode;
    //错误信息
    private String errmsg;
    //返回数据
    private T data;

    /**
     * Leaves errcode at 0 and the message and data null until setters or reflection fill them.
     */
    public BaseModel() {
    }

    public BaseModel(int errcode, String errmsg, T data) {
        this.errcode = errcode;
        this.errmsg = errmsg;
        this.data = data;
    }

    public int getErrcode() {
        return errcode;
    }

    public void setErrcode(int errcode) {
        this.errcode = errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
