/*
 * Counts the start page's progress up by one per step until it reaches 100, pausing between steps
 * so that a full run from zero lasts about the configured start page time. Errors are printed, and
 * both error and completion callbacks run on the main thread in the owner's scope.
 */
package com.dorlara.fast.viewmodel

import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import com.dorlara.fast.util.AppInfoManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun StartPageViewModel.startProgressLaunch(
    launchOwner: BaseViewModel,
    catchBlock: ((Exception) -> Unit)? = null,
    finallyBlock: (() -> Unit)? = null,
) {
    try {
        val loadTimeSeconds = AppInfoManager.configuration.startPageTime

        // A null progress value throws here and takes the catch path.
        var p = progress.value!!
        while (p < 100) {
            p += 1
            progress.postValue(p)
            // For example, 5 seconds gives 50 ms per step.
            var stepDelay = (loadTimeSeconds / 100f * 1000).toLong()
            // Past 20 percent the remaining steps run a hundred times faster once the flag is set
            if (p > 20 && fakeStartProgress) {
                // Integer division, so 50 ms becomes 0.
                stepDelay /= 100
            }
            delay(stepDelay)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        catchBlock?.let { block -> launchOwner.viewModelScope.launch(Dispatchers.Main) { block(e) } }
    } finally {
        // Runs after both normal completion and failure.
        finallyBlock?.let { block -> launchOwner.viewModelScope.launch(Dispatchers.Main) { block() } }
    }
}
