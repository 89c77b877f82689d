/*
 * Keeps a process-wide list of ExpandListener objects that callers look up or remove by an
 * interface their class directly implements. Nothing prevents duplicates, and lookups return the
 * first match in registration order.
 */
package com.britevik.suppliers.widget_common.manager

object ExpandListenerManager{
    private val listeners = arrayListOf<ExpandListener>()
    fun register(vararg expandListener:ExpandListener){
        listeners.addAll(expandListener)
    }

    /**
     * Matches by comparing the toString of each interface declared directly on the listener's
     * class, so an interface inherited through a superclass is not found. If nothing matches, the
     * erased cast lets null reach the elvis, which throws NullPointerException naming the class.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getListener(targetClass:Class<T>):T{
        return listeners.find {
            it.javaClass.interfaces.find { inter->
                inter.toString()==targetClass.toString()
            }!=null
        } as T ?: throw NullPointerException("Target Listener not found::${targetClass}")
    }

    /**
     * Removes only the first match, using the same rule as getListener, and does nothing if there
     * is none.
     */
    fun <T> unregister(targetClass: Class<T>) {
        val target = listeners.find {
            it.javaClass.interfaces.find { inter->
                inter.toString()==targetClass.toString()
            }!=null
        }
        target?:return

        listeners.remove(target)
    }

}
