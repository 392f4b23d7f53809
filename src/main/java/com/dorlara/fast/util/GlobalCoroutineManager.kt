package com.dorlara.fast.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** App-wide coroutines: work on IO, callbacks on Main. */
class GlobalCoroutineManager private constructor() {

    companion object {
        @JvmStatic
        val instance: GlobalCoroutineManager by lazy { GlobalCoroutineManager() }
    }

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Runs [block] on [scope]; on an Exception posts [catchBody], then always [finallyBody], to Main. */
    fun safeCall(
        catchBody: (Exception) -> Unit = {},
        finallyBody: (() -> Unit)? = null,
        block: suspend CoroutineScope.() -> Unit
    ): Job = scope.launch {
        try {
            block()
        } catch (e: Exception) {
            e.printStackTrace()
            scope.launch(Dispatchers.Main) { catchBody(e) }
        } finally {
            scope.launch(Dispatchers.Main) { finallyBody?.invoke() }
        }
    }

    fun safeCallMain(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(Dispatchers.Main, block = block)
}
