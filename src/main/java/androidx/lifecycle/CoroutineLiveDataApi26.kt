package androidx.lifecycle

import androidx.annotation.RequiresApi
import java.time.Duration
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Same as [liveData], but takes the timeout as a [Duration] instead of milliseconds.
 *
 * @param context The coroutine context to run the block in.
 * @param timeout The timeout for the [CoroutineLiveData], converted to milliseconds.
 * @param block The block run by the returned LiveData.
 *
 * @see liveData
 */
@RequiresApi(26)
public fun <T> liveData(
    context: CoroutineContext = EmptyCoroutineContext,
    timeout: Duration,
    @BuilderInference block: suspend LiveDataScope<T>.() -> Unit
): LiveData<T> = CoroutineLiveData(context, timeout.toMillis(), block)
