/*
 * Holds a nullable VpsInfo list plus refreshing and smart-check flags, none with defaults.
 */
package com.dorlara.fast.data.bean

import com.dorlara.fast.data.bean.api.VpsList

data class NodeUiState(
    val dataList: List<VpsList.VpsInfo>?,
    val isRefreshing: Boolean,
    val isCheckSmart:Boolean
)
