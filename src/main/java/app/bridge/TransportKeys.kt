package app.bridge

/**
 * Transport.js JSBridge 协议常量
 */
object TransportKeys {
    /** Transport 脚本路径 */
    const val TRANSPORT_SCRIPT_PATH = "/transport/transport.js"

    // ==================== 通用字段名 ====================

    /** 方法字段 */
    const val METHOD_KEY = "method"

    /** 业务字段 */
    const val BIZ_KEY = "biz"

    /** 类型字段 */
    const val TYPE_KEY = "type"

    /** 数据字段 */
    const val DATA_KEY = "data"

    /** 名称字段 */
    const val NAME_KEY = "name"

    // ==================== 业务操作值 ====================

    /** get 操作 */
    const val GET_ACTION = "get"

    /** set 操作 */
    const val SET_ACTION = "set"

    // ==================== 方法类型值 ====================

    /** 方法类型：htr */
    const val HTR_KEY = "htr"

    /** 方法类型：var */
    const val VAR_KEY = "var"

    /** 方法类型：func */
    const val FUNC_KEY = "func"

    // ==================== 版本后缀 ====================

    /** 版本后缀 */
    const val VERSION_SUFFIX = "_v"
}
