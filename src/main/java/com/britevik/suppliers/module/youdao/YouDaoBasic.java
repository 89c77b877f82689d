/*
 * Basic dictionary part of a Youdao reply: one phonetic string plus a list of explanations.
 */
package com.britevik.suppliers.module.youdao;

import java.util.ArrayList;

public class YouDaoBasic {
    public String phonetic; //音标
    public ArrayList<String> explains; //释义
}
