package webview.fragment

/**
 * 关键字匹配工具类
 *
 * 提供语义化的关键字匹配方法
 *
 */
object KeywordMatcher {

  /**
   * 判断是否为 HTR 关键字
   */
  fun String?.isHtrKeyword(): Boolean {
    // Matching is exact and case-sensitive, and a null receiver gives false.
    return this == "htr"
  }

  /**
   * 判断是否为 GET 关键字
   */
  fun String?.isGetKeyword(): Boolean {
    return this == "get"
  }

  /**
   * 判断是否为 SET 关键字
   */
  fun String?.isSetKeyword(): Boolean {
    return this == "set"
  }

  /**
   * 判断是否为 FUNC 关键字
   */
  fun String?.isFuncKeyword(): Boolean {
    return this == "func"
  }

  /**
   * 判断是否为 VAR 关键字
   */
  fun String?.isVarKeyword(): Boolean {
    return this == "var"
  }
}
