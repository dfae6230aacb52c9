/*
 * Static helpers that create an uncompleted future, do nothing, or read a ClassValue entry for a
 * class.
 */
package okhttp3

import java.util.concurrent.CompletableFuture

object ApiModelOutline0 {
    @JvmStatic
    fun newFuture(): CompletableFuture<Any> {
        return CompletableFuture<Any>()
    }

    @JvmStatic
    fun noOp() {
    }

    @JvmStatic
    fun getCachedValue(
        classValue: java.lang.ClassValue<*>,
        key: Class<*>
    ): Any? {
        // The first get for a key runs computeValue, and later gets return the cached result.
        return classValue.get(key)
    }
}
