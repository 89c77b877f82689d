package album

/** Told when the "original image" switch of the album picker changes. */
interface OnCheckedListener {
    fun onCheck(isChecked: Boolean)
}
