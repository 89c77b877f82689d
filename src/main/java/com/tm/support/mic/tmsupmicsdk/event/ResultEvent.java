/*
 * Serializable result pairing an int code with a message. The constants cover general success and
 * failure (0 and 1), SDK, login, notification and upload results in the 10000 range, a service
 * connection code at 30002, and transfer parameter and database errors in the 40000 range.
 */
package com.tm.support.mic.tmsupmicsdk.event;

import java.io.Serializable;

public class ResultEvent implements Serializable {
    /** 成功 */
    public static final int CODE_SUCCESS = 0;
    /** 失败 */
    public static final int CODE_FAILURE = 1;
    public final static int CODE_10000 = 10000; //sdk内部 其他原因
    public final static int CODE_10001 = 10001; //登录成功
    public final static int CODE_10002 = 10002; //登录失败
    public final static int CODE_10003 = 10003; //连接中毒闭
    /**
     * The connection success and failure codes, 100031 and 100032, extend 10003 with an extra
     * digit rather than following it in sequence.
     */
    public final static int CODE_100031 = 100031; //连接成功
    public final static int CODE_100032 = 100032; //连接失败
    public final static int CODE_10004 = 10004; //通知接入成功
    public final static int CODE_10005 = 10005; //通知接入失败
    public final static int CODE_10006 = 10006; //HS失败或空
    public final static int CODE_10007 = 10007; //上传成功
    public final static int CODE_10008 = 10008; //上传失败
    public final static int CODE_10009 = 10009; //ServCom 错误
    public final static int CODE_10010 = 10010; //ServCom 错误
    public final static int CODE_10011 = 10011; //传入参数有误
    public final static int CODE_10012 = 10012; //uid为null
    public final static int CODE_10013 = 10013; //tiket为null
    public final static int CODE_10014 = 10014; //上传成功
    public final static int CODE_10015 = 10015; //上传失败
    public final static int CODE_10016 = 10016; //无效的信息数据
    public final static int CODE_10017 = 10017; //ServCom 错误
    public final static int CODE_10018 = 10018; //未登录mi_proxy
    public final static int CODE_30001 = 30001;

    /** 服务连接异常code 业务结果状态码 状态码类型 */
    public  final static int CODE_30002  = 30002;
    //上传下载
    /** 下载参数有误 */
    public final static int CODE_40001 = 40001;
    /** 上传参数有误 */
    public final static int CODE_40002 = 40002;
    /** 操作ver数据库失败 */
    public final static int CODE_40003 = 40003;

    private int code;
    /**
     * Starts as an empty string, so an event built with only a code returns "" from getMessage
     * rather than null.
     */
    private String message = "";

    public ResultEvent(int code){
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Stores message as given, so passing null replaces the empty default with null.
     */
    public ResultEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }

}
