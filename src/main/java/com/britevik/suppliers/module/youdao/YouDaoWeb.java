/*
 * Web meaning entry of a Youdao reply: one keyword paired with its list of meanings.
 */
package com.britevik.suppliers.module.youdao;

import java.util.ArrayList;

public class YouDaoWeb {
    public String key;               //关键词
    public ArrayList<String> value;  //释义
}
