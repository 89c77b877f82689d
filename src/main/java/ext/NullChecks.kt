package ext

/** True when this value is not null. */
fun Any?.isNotNull(): Boolean = this != null

/** True when this text is neither null nor empty. */
fun CharSequence?.isNotNullOrEmpty(): Boolean = !isNullOrEmpty()
