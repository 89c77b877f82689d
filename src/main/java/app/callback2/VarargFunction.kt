/*
 * Declares a function type that takes any number of arguments through invokeVararg and reports its
 * arity.
 */
package app.callback2

import kotlin.SinceKotlin
import kotlin.jvm.internal.FunctionBase

@SinceKotlin("1.3") public interface VarargFunction<out R> : Function<R>, FunctionBase<R> {
    fun invokeVararg(vararg args: Any?): R

    override val arity: Int
}
