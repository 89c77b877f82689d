package com.britevik.suppliers.module.translation;

import java.util.List;

/**
 * leftCount arrives as a String, so parse it before any arithmetic.
 */
public class TranslationResult {
    public int translateStatus;//状态
    public List<Language> sourceLans;//源语言列表
    public List<Language> targetLans;//目标语言列表
    public String translation;//翻译结果
    public String leftCount;//剩余次数
    public String detectLan;//检测语言
    public String richUrl;//富文本地址
}
