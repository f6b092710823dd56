/*
 * Called on exit confirmation instead of killing the process, when registered.
 */
package com.belnotra.sysdk.callback

interface ExitGameCallback {
    fun onExitGame()
}
