/*
 * Mutable record for one space: candidate ad sources, the chosen source, a loaded ad typed as Any,
 * and a ready flag.
 */
package com.dorlara.fast.data.bean.advertise

import com.dorlara.fast.data.bean.api.Configuration

data class AdValue(
    var actualSpace: String,
    val adSourceInfoList: List<Configuration.AdSourceInfo>?,
    var adSourceInfo: Configuration.AdSourceInfo? = null,
    var loadedAd: Any? = null,
    var ready: Boolean = false,
)
