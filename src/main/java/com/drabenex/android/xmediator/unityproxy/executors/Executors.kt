/* The threads the proxy runs on: Android's main thread, and one background thread. */
package com.drabenex.android.xmediator.unityproxy.executors

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

object MainThreadExecutor : Executor {
    private val handler = Handler(Looper.getMainLooper())

    override fun execute(command: Runnable) {
        handler.post(command)
    }
}

object BackgroundThreadExecutor : Executor by Executors.newSingleThreadExecutor()
