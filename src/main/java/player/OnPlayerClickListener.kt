package player

/** Told when the video player area is tapped. */
fun interface OnPlayerClickListener {
    fun onPlayerClick()
}
