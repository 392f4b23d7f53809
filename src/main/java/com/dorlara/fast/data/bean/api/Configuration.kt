/*
 * Nested data classes model a configuration payload: Data is the root, and it holds lists of ad
 * placements with their sources, lists of connection strategies with per-port settings, and a
 * forced-window record.
 */
package com.dorlara.fast.data.bean.api

import com.google.gson.annotations.SerializedName

sealed class Configuration {
    /**
     * Gson's SerializedName maps the capitalized JSON keys onto camelCase properties. Both lists
     * are nullable, while forceWindowInfo is declared non-null.
     */
    data class Data(
        val adCfgList: List<AdConfigInfo>?,
        val connStrategyList: List<ConnStrategy>?,
        val forceWindowInfo: ForceWindowInfo,
        val startPageTime: Int,
        val fetchConfigGap: Int,
        @SerializedName("PriorityCountry") val priorityCountry: String?,
        @SerializedName("VBlackList") val vBlackList:Boolean,
        @SerializedName("MaxConnectTime") val maxConnectTime: Int,
        @SerializedName("ReturnExtra") val returnExtra: Boolean,
        @SerializedName("MaxNavClick") val maxNavClick: Int,
        @SerializedName("MaxIntClick") val maxIntClick: Int,
        @SerializedName("IntCloseButton") var intCloseButton: Int
    )

    /**
     * One placement's on/off switch together with its non-null list of ad sources.
     */
    data class AdConfigInfo(
        val adSwitch: Boolean,
        val adPlace: String,
        val sourceList: List<AdSourceInfo>
    )

    data class AdSourceInfo(
        val btnCloseSize: Int,
        val adId: String,
        val weight: Int,
        val type: String
    )

    /**
     * cfgList is nullable, so callers must handle a strategy that has no configs.
     */
    data class ConnStrategy(
        val strategy: Int,
        val cfgList: List<ConfigInfo>?
    )

    data class ConfigInfo(
        val port: Int,
        val type: Int,
        val connTimeOut: Int
    )

    data class ForceWindowInfo(
        val isForce: Boolean,
        val minVer: Int,
        val maxVer: Int,
        val pkgName: String,
        val title: String,
        val content: String
    )
}
