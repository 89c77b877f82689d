package com.britevik.suppliers.module.youdao;

import java.util.ArrayList;

/**
 * Model of the translation response of Youdao.
 */

public class YouDao {
    /**
     * errorCode is a String, so compare codes as text, not numbers.
     */
    public String errorCode; //错误码
    public String query;     //原关键词
    public ArrayList<String> translation; //翻译结果
    public YouDaoBasic basic;  //基本词典
    public ArrayList<YouDaoWeb> web; //网络释义
}
