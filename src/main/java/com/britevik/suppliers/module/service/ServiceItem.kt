package com.britevik.suppliers.module.service

data class ServiceItem @JvmOverloads constructor(
    var service: Service,
    var msg: Int = -1,
    var dotFlag: Boolean = false,
    var applyAdvance: Boolean = false,
) : BaseMyServiceItemData {
    override fun getItemType(): Int = 0

    /**
     * Follows the enum, so NONE and ASK items report -1.
     */
    override val index: Int
        get() = service.index

    // Items are considered equal when they refer to the same service.
    override fun equals(other: Any?): Boolean = other is ServiceItem && service == other.service

    override fun hashCode(): Int = service.hashCode()
}
