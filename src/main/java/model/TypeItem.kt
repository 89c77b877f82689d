package model

/**
 * A state row of the compass lists; type picks what the row shows (StatusRowAdapter, ItemStatusWrapper).
 */
class TypeItem {
    var type: Int = 0
}
