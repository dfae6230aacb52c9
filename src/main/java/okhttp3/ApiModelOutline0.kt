package okhttp3

import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.internal.`ClassValueCtorCache$cache$1`

object ApiModelOutline0 {
    @JvmStatic
    fun newFuture(): CompletableFuture<Any> {
        // Returned incomplete; whoever holds it must complete it, or waiters block forever.
        return CompletableFuture<Any>()
    }

    @JvmStatic
    fun noOp() {
    }

    @JvmStatic
    fun getCachedValue(
        classValue: `ClassValueCtorCache$cache$1`,
        key: Class<*>
    ): Any? {
        val res = classValue.get(key)
        return res
    }
}
