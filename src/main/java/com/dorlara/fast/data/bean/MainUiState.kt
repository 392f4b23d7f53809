/*
 * Read-only UI state: an int state defaulting to 1, a reconnect flag, and an optional current
 * VpsInfo.
 */
package com.dorlara.fast.data.bean

import com.dorlara.fast.data.bean.api.VpsList

data class MainUiState(
     val state: Int = 1,
     val isReConnect:Boolean = false,
     val currentVpsInfo: VpsList.VpsInfo? = null,
)
