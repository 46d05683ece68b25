/*
 * One background thread that runs the submitted blocks one at a time, in the order they were
 * submitted.
 */
package com.ellelix.zcgamesdk.plugin.util

import java.util.concurrent.Executors

object PluginExecutors {
    private val diskIo = Executors.newSingleThreadExecutor()

    fun runOnDiskIo(block: () -> Unit) {
        diskIo.execute(block)
    }
}
