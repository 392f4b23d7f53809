/*
 * Manages one VPN session at a time. It turns the configured connection strategies and a chosen
 * server into OpenVPN or IKEv2 connection groups and hands them to a lazily created VpnHelper.
 * Server selection pings every free server in parallel, can upload the results, narrows them by
 * priority country and ping, and saves the best and full lists in AdStatsStore. The singleton's
 * currentVps, connected and helper fields, together with VpnStateStore.nodes, carry the state
 * between calls. Connecting always disconnects first, so reportServerStatus must run while
 * currentVps and the node list are still set.
 */
package com.dorlara.fast.util

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.dorlara.fast.data.bean.api.UploadPing
import com.dorlara.fast.data.bean.api.UploadServerStatus
import com.dorlara.fast.data.bean.api.VpsList
import com.dorlara.fast.util.network.AppNetwork
import com.dorlara.ikev2.Ikev2
import com.dorlara.openvpn.OpenVpn
import com.dorlara.vpncore.VpnHelper
import connection.ConnectionGroup
import connection.ConnectionSpec
import json.JsonUtil
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import store.AdStatsStore
import vpnstate.VpnStateStore

class VpnManager private constructor() {

    @JvmField
    var currentVps: VpsList.VpsInfo? = null
    var connected: Boolean = false
    /** When the current connection came up, "yyyy-MM-dd HH:mm:ss"; empty when not connected. */
    var connectStartTimeStr: String = ""

    companion object {
        @JvmStatic
        val instance: VpnManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            VpnManager()
        }
    }


    suspend fun connect(activity: FragmentActivity, vps: VpsList.VpsInfo, isAd: Boolean) {
        // Tears down any earlier session first, which also clears currentVps and the recorded node
        // states and waits 200 ms.
        disconnect()
        if (isAd)
            // Only the isAd path sets the flag here; with isAd false it stays at the false value
            // that disconnect just wrote.
            connected = true
        val groups = mutableListOf<ConnectionGroup>()
        // Each strategy becomes one group, with one spec per config entry, all aimed at the same
        // server; a null strategy list yields no groups.
        AppInfoManager.configuration.connStrategyList?.forEach { strategy ->
            val list = mutableListOf<ConnectionSpec>()
            strategy.cfgList?.forEach { cfg ->
                // config type 1 uses the tcp port, any other type the udp port
                if (1 == cfg.type) {
                    list.add(ConnectionSpec(vps.alias, vps.ip, getPort(vps.oport, "tcp"), false, 10))
                } else {
                    list.add(ConnectionSpec(vps.alias, vps.ip, getPort(vps.oport, "udp"), true, 10))
                }
            }
            // strategy 1 is OpenVPN, any other strategy IKEv2
            if (1 == strategy.strategy) {
                groups.add(ConnectionGroup(OpenVpn, list))
            } else {
                groups.add(ConnectionGroup(Ikev2, list))
            }
        }
        setVpnBlackList(activity.applicationContext)
        // The helper is created on the first connect only and reused afterwards; it needs
        // AppInfoManager.application, or this throws.
        if (helper == null) {
            val app = AppInfoManager.application
                ?: throw IllegalStateException("请先调用init()进行初始化")
            helper = VpnHelper(app.applicationContext)
        }
        // Set before autoConnect (disconnect cleared it), so the CONNECTED state already sees it.
        currentVps = vps
        helper!!.autoConnect(activity, groups)
    }

    // Saves the app black list into the "app_filter" preferences
    private fun setVpnBlackList(context: Context) {
        // When the blacklist flag is on, the list holds this app's own package plus the Google
        // Play services, framework and store packages; otherwise an empty set overwrites any
        // earlier list.
        val set: HashSet<String> = if (AppInfoManager.configuration.vBlackList) {
            hashSetOf(
                AppInfoManager.getAppContext().packageName,
                "com.google.android.gms",
                "com.google.android.gsf",
                "com.android.vending"
            )
        } else {
            HashSet()
        }
        // Any preference failure is caught, so connecting goes on without the list.
        try {
            val editor = context.getSharedPreferences("app_filter", 0).edit()
            editor.putStringSet("app_black_list", set)
            editor.apply()
        } catch (e: Throwable) {
            e.toString()
        }
    }

    /**
     * Returns without connecting when the server list is null or empty.
     */
    suspend fun connect(activity: FragmentActivity) {
        val vpsList =
            AppInfoManager.getVpsList(useFirstVpsList = true)
                ?: return
        if (vpsList.isEmpty()) return
        // With the first-choice list, the server is picked at random rather than by ping.
        val vps = vpsList.random()
        connect(activity, vps, true)
    }

    /** Reconnects to the last server, or to a best one; nothing happens when no server list can be had. */
    suspend fun reconnect(activity: FragmentActivity) {
        if (!AppInfoManager.getVpsList(openCacheVpsList = true).isNullOrEmpty()) {
            // connect(activity, it, false) runs disconnect, which nulls currentVps, but it already
            // holds the server captured here.
            currentVps?.let { connect(activity, it, false) } ?: connect(activity)
        }
    }

    suspend fun disconnect() {
        connected = false
        currentVps = null
        VpnStateStore.nodes.clear()
        AppInfoManager.modifyStatusVpsList()
        helper?.disconnect()
        // Gives the teardown a short pause before a caller such as connect starts the next
        // session.
        delay(200L)
    }

    /**
     * Stays null until the first connect, so a disconnect before that skips the helper call.
     */
    private var helper: VpnHelper? = null

    suspend fun fetchVpsList(): List<VpsList.VpsInfo>? {
        val response = AppNetwork.apiService.getFreeVpsList()
        val freeList = response.data?.freeList

        // A missing or empty free list from the API gives null instead of running the ping pass.
        if (freeList == null || freeList.isEmpty()) return null

        return filterBestVpsList(freeList, true)
    }

    suspend fun filterBestVpsList(
        freeList: List<VpsList.VpsInfo>,
        upload: Boolean
    ): List<VpsList.VpsInfo> {
        coroutineScope {
            // The launched job completes only after all its async children, so join waits until
            // every server has its ping written.
            launch {
                freeList.forEach { vps ->
                    async {
                        val pingTime = PingUtil.getPing(vps.ip)
                        vps.ping = pingTime.toInt()
                    }
                }
            }.join()
        }

        // When requested, every server's ping, IP, country and alias is sent to the API before any
        // filtering.
        if (upload) {
            val servers = mutableListOf<UploadPing.ServerStatus>()
            freeList.forEach { vps ->
                servers.add(UploadPing.ServerStatus(vps.ping, vps.ip, vps.cty, vps.alias))
            }
            AppNetwork.apiService.uploadPing(UploadPing.Request(servers))
        }
        val priorityList = try {
            val priorityCountry =
                AppInfoManager.configuration.priorityCountry
            if (priorityCountry != null) {
                if (priorityCountry.isNotEmpty()) {
                    val countries = mutableListOf<String>()
                    try {
                        // For example, "us,jp" gives the countries us and jp.
                        countries.addAll(priorityCountry.split(","))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        countries.add(priorityCountry)
                    }
                    val priorityServers = mutableListOf<VpsList.VpsInfo>()
                    freeList.forEach { vpsInfo ->
                        countries.forEach {
                            // A server is kept when a country entry contains its cty as a
                            // substring, and once for each matching entry.
                            if (it.isNotEmpty() && it.contains(vpsInfo.cty)) {
                                priorityServers.add(vpsInfo)
                            }
                        }
                    }
                    priorityServers
                } else {
                    freeList
                }
            } else {
                freeList
            }
        } catch (e: Exception) {
            e.printStackTrace()
            freeList
        }

        val sortedList = priorityList.sortedWith(PingComparator())

        // No server in the priority countries gives an empty best list.
        val min = sortedList.firstOrNull()?.ping ?: 0
        // Worked example: a lowest ping of 100 gives a cutoff of 120.0, so pings of 100 and 119
        // stay and 120 is dropped, while any server with cty "zh", in any case, stays regardless
        // of ping.
        val max = min * 1.2
        val bestList = sortedList.filter { it.ping < max || it.cty.lowercase() == "zh" }.toList()
        AdStatsStore.put("first_vps_list", JsonUtil.toJson(bestList))
        AdStatsStore.put("vps_list", JsonUtil.toJson(freeList))
        // Only the stored lists reflect the filtering; the returned list is the full input with
        // its pings filled in.
        return freeList
    }

    /**
     * Orders servers by ascending ping.
     */
    class PingComparator : Comparator<VpsList.VpsInfo> {
        override fun compare(s1: VpsList.VpsInfo, s2: VpsList.VpsInfo): Int {
            return s1.ping.compareTo(s2.ping)
        }
    }

    /**
     * Worked example: for "tcp:443,udp:1194", "udp" yields "1194". Only pairs whose protocol
     * matches are stored, so the map holds one key and a later match overwrites an earlier one. No
     * match gives null.
     */
    fun getPort(portPairs: String, protocol: String): String? {
        val ports = mutableMapOf<String, String>()
        if (portPairs.isNotEmpty()) {
            portPairs.split(",").forEach {
                if (it.isNotEmpty() && it.contains(":")) {
                    val split = it.split(":")
                    if (split.isNotEmpty() && split.size >= 2) {
                        if (protocol == split[0]) {
                            ports[split[0]] = split[1]
                        }
                    }
                }
            }
        }
        if (ports.isNotEmpty()) {
            val iterator = ports.iterator()
            if (iterator.hasNext()) {
                val port = iterator.next()

                return port.value
            }
            return null
        }
        return null
    }

    /**
     * Needs currentVps, which disconnect clears, so it must run before disconnecting.
     */
    suspend fun reportServerStatus() {

        // Without a current server there is nothing to report, so the call returns without
        // sending.
        val disconnectedVps = currentVps
            ?: return

        val data = UploadServerStatus.ServerInfo(
            argeement = "2",
            ping = disconnectedVps.ping,
            serIp = disconnectedVps.ip,
            serCty = disconnectedVps.cty,
            serAlias = disconnectedVps.alias,
            nodeInfoList = mutableListOf<UploadServerStatus.NodeInfo>().apply {
                // The nodes are the ones recorded during the current session; disconnect clears
                // them.
                VpnStateStore.nodes.forEach { node ->
                    add(
                        UploadServerStatus.NodeInfo(
                            port = node.port.toInt(),
                            connStatus = if (node.disabled) 0 else 1,
                            connTime = node.delay,
                            connArgeement = if (node.protocol.name == "openvpn") if (node.connected) 1 else 2 else 3
                        )
                    )
                }
            }
        )

        val request = UploadServerStatus.Request(
            (AppInfoManager.location?.ip ?: ""),
            data
        )

        LogUtils.d("vps状态上报: ${JsonUtil.toJson(data)}")

        AppNetwork.apiService.uploadServerStatus(request)
    }
}
