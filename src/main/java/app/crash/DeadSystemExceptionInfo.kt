/*
 * Matches DeadSystemException whose message contains the class's full name, using
 * ExceptionInfoHelper's default matching and handling.
 */
package app.crash

import android.os.Build
import android.os.DeadSystemException

import androidx.annotation.RequiresApi

class DeadSystemExceptionInfo : ExceptionInfo {
    /**
     * DeadSystemException exists only from API level N, so uses on older levels are flagged.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    override var exceptionClass: Class<out Throwable> = DeadSystemException::class.java
    override var messages = listOf("android.os.DeadSystemException")
    override fun matches(e: Throwable): Boolean {
        return ExceptionInfo.ExceptionInfoHelper.matchesDefault(this, e)
    }

    override fun handle(e: Throwable) {
        ExceptionInfo.ExceptionInfoHelper.handleDefault(this, e)
    }
}
