/*
 * Integration tests for the background data work, run against an ApiStubServer whose address
 * reaches the network layer through the dorlara.api.baseUrl system property. setUp points
 * AppInfoManager and AdStatsStore at a default MMKV store and clears sticky events; tearDown stops
 * the server and clears the property. The tests cover how configuration is fetched and stored,
 * location and advertising id, server fetching, pinging, uploading and filtering, and request
 * fields. They also cover recovery from a failed fetch, status upload, the maximum connection time
 * and daily ad click caps. waitFor polls a condition while idling the main looper.
 */
package com.dorlara.fast.util

import android.app.Application
import android.os.Looper
import com.dorlara.fast.data.bean.api.UploadPing
import com.dorlara.fast.data.bean.event.Event
import com.dorlara.fast.util.network.AppNetwork
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.dorlara.openvpn.OpenVpn
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import store.AdStatsStore
import stubserver.ApiStubServer
import vpnstate.VpnStateStore
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataJobsTest {
    private lateinit var server: ApiStubServer
    private lateinit var app: Application
    /**
     * The server's configuration JSON, read once per test instance; several tests save it directly
     * or in edited form.
     */
    private val serverCfg = File("stubs/stubserver/data/app_cfg.json").readText()

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        AppInfoManager.application = app
        MMKV.initialize(app)
        AdStatsStore.kv = MMKV.defaultMMKV()
        // The server is built with port 0, and its address is taken from baseUrl() afterwards.
        server = ApiStubServer(0)
        System.setProperty("dorlara.api.baseUrl", server.baseUrl())
        // Sticky events stay in the default EventBus across tests. Clearing them keeps one test's
        // LocationEvent or BeyondMaxVpnConnect from satisfying another test's wait.
        EventBus.getDefault().removeAllStickyEvents()
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("dorlara.api.baseUrl")
    }

    /** Past the first run (bundled file), then the server's configuration as if fetched. */
    private fun useServerConfig(json: String = serverCfg) {
        AppInfoManager.configuration
        AppInfoManager.saveConfiguration(json)
    }

    private fun waitFor(what: String, cond: () -> Boolean) {
        // Up to 200 rounds with a 50 ms sleep, about 10 s in all. Each round idles the main looper
        // so posted callbacks run before the condition is checked.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            Thread.sleep(50)
        }
        throw AssertionError("timed out waiting for $what")
    }

    @Test
    fun startTasksFetchesConfigurationLocationAndAdvertisingId() {
        assertEquals("", AppInfoManager.configuration.priorityCountry) // bundled, as App reads it first
        AppTask.instance.startTasks()
        // fetchGap turning 60 shows that the server configuration has been saved; the bundled one
        // gives 120.
        waitFor("configuration") { AppTask.instance.fetchGap.get() == 60L }
        assertEquals("US,JP,zh", AppInfoManager.configuration.priorityCountry)
        waitFor("location") { EventBus.getDefault().getStickyEvent(Event.LocationEvent::class.java) != null }
        assertEquals("US", AppInfoManager.location!!.cty_short)
        assertEquals("127.0.0.1", AppInfoManager.location!!.ip)
        assertFalse(EventBus.getDefault().getStickyEvent(Event.LocationEvent::class.java).isChina)
        waitFor("google id") { AdStatsStore.getString("google_id") != null }
        // The stored id must equal the one the advertising id client returns in this environment.
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(app).id, AdStatsStore.getString("google_id"))
    }

    @Test
    fun bundledConfigurationIsStoredOnFirstRunAndStoredOneWinsAfter() {
        // The first read stores the bundled configuration, whose fetchConfigGap is 120, and a
        // second read returns an equal value.
        assertEquals(120, AppInfoManager.configuration.fetchConfigGap)
        assertEquals(AppInfoManager.configuration, AppInfoManager.configuration)
        // Saving the server's JSON replaces the stored configuration and sets fetchGap to 60 in
        // the same step.
        AppInfoManager.saveConfiguration(serverCfg)
        assertEquals(3, AppInfoManager.configuration.maxIntClick)
        assertEquals(60L, AppTask.instance.fetchGap.get())
    }

    @Test
    fun storedConfigurationIsKeptWhenBundledOneIsReadFirst() {
        // With configuration already stored before the first read, that read still gives the
        // bundled maxIntClick of 5, and the next one gives the stored 3.
        AdStatsStore.put("configuration", serverCfg)
        assertEquals(5, AppInfoManager.configuration.maxIntClick)
        assertEquals(3, AppInfoManager.configuration.maxIntClick)
    }

    @Test
    fun serverListIsFetchedPingedUploadedAndFilteredToBestServers() {
        useServerConfig()
        // useFirstVpsList = true returns the filtered best list. Getting it also pings each of the
        // four servers and uploads one ping entry per server.
        val best = runBlocking { AppInfoManager.getVpsList(useFirstVpsList = true) }!!
        assertEquals(4, server.uploadedPings.size)
        assertTrue(server.uploadedPings.all { it.get("serIp").asString == "127.0.0.1" && it.get("ping").asInt > 0 })
        // autoFirstVpsList = false returns the full, unfiltered list of four.
        assertEquals(4, runBlocking { AppInfoManager.getVpsList(autoFirstVpsList = false) }!!.size)
        // Priority countries only, within 20% of the fastest, "zh" always kept.
        assertTrue(best.none { it.cty == "DE" } && best.any { it.cty == "zh" })
        val min = best.minOf { it.ping }
        // For example, if the fastest ping is 50 ms, a US or JP server stays only when its ping is
        // below 60 ms, while a zh server stays at any ping.
        assertTrue(best.all { it.ping < min * 1.2 || it.cty == "zh" })
        // A ping-refreshed entry is the same server in a hash set.
        assertEquals(1, hashSetOf(best.first(), best.first().copy(ping = 1, checked = true)).size)

        // Servers are matched by ip: every stand-in server is on 127.0.0.1.
        val stored = { runBlocking { AppInfoManager.getVpsList(false) }!! }
        // Given a server, modifyStatusVpsList marks stored entries with its ip as checked; with no
        // argument it clears every mark. Both finish asynchronously, hence the waits.
        AppInfoManager.modifyStatusVpsList(best.first())
        waitFor("checked servers") { stored().all { it.checked } }
        AppInfoManager.modifyStatusVpsList()
        waitFor("unchecked servers") { stored().none { it.checked } }
    }

    @Test
    fun noServerInPriorityCountriesGivesEmptyBestList() {
        // With FR as the only priority country no server qualifies. The full fetch still returns
        // four, but the stored best list is an empty JSON array.
        useServerConfig(serverCfg.replace("US,JP,zh", "FR"))
        assertEquals(4, runBlocking { VpnManager.instance.fetchVpsList() }!!.size)
        assertEquals("[]", AdStatsStore.getString("first_vps_list"))
    }

    @Test
    fun requestCarriesCommonFieldsBothWaysEncrypted() {
        val result = runBlocking {
            // A direct API call. The server's request log holds the decoded body, so the common
            // fields the client added can be read back.
            AppNetwork.apiService.uploadPing(UploadPing.Request(listOf(UploadPing.ServerStatus(42, "127.0.0.1", "US", "US-1"))))
        }
        assertEquals(200, result.code)
        val body = server.requests.last().getAsJsonObject("body")
        assertEquals(app.packageName, body.get("pkgName").asString)
        assertEquals(3, body.get("buildVer").asInt)
        assertEquals(42, server.uploadedPings.single().get("ping").asInt)
    }

    @Test
    fun failedConfigurationFetchReachesCatchAndNextPeriodFetchesAgain() {
        AppInfoManager.configuration
        // A gap of 0 lets the periodic fetch try again without waiting.
        AppTask.instance.fetchGap.set(0)
        val live = server
        // A server stopped at once leaves an address nothing answers on, so the first fetch fails
        // with an IOException that reaches the catch handler.
        server = ApiStubServer(0).apply { stop() }
        System.setProperty("dorlara.api.baseUrl", server.baseUrl())
        var caught: Exception? = null
        var finished = false
        val job = GlobalCoroutineManager.instance.scope.launch {
            // The call gets a catch handler and a finally handler. run() keeps fetching after the
            // failure, and finished becomes true only once the job is cancelled below.
            TimingFetchGlobalConfigSafeCall(GlobalCoroutineManager.instance, { caught = it }, { finished = true }, AppTask.instance).run()
        }
        waitFor("catch") { caught != null }
        assertTrue(caught is java.io.IOException)
        // Restoring the live server lets a later period succeed, seen as fetchGap returning to 60.
        server = live
        System.setProperty("dorlara.api.baseUrl", server.baseUrl())
        waitFor("configuration") { AppTask.instance.fetchGap.get() == 60L }
        assertEquals("US,JP,zh", AppInfoManager.configuration.priorityCountry)
        job.cancel()
        waitFor("finally") { finished }
    }

    @Test
    fun serverStatusIsUploadedWithItsNodes() {
        val vps = runBlocking { AppInfoManager.getVpsList() }!!.first()
        VpnManager.instance.currentVps = vps
        VpnStateStore.nodes.clear()
        // One OpenVpn node on port 1194, connected and not disabled, with 35 as its time. Its
        // upload must carry port 1194, connStatus 1 and connTime 35.
        VpnStateStore.nodes.add(VpnStateStore.NodeStatus("1194", OpenVpn, 35L, connected = true, disabled = false))
        runBlocking { VpnManager.instance.reportServerStatus() }
        val server0 = server.uploadedStatuses.single().getAsJsonObject("currSer")
        assertEquals(vps.alias, server0.get("serAlias").asString)
        val node = server0.getAsJsonArray("nodeInfoList").single().asJsonObject
        assertEquals(listOf(1194, 1, 35, 1), listOf("port", "connStatus", "connTime", "connArgeement").map { node.get(it).asInt })
    }

    @Test
    fun connectionPastMaxTimeIsCutOff() {
        AppInfoManager.configuration
        VpnManager.instance.currentVps = runBlocking { AppInfoManager.getVpsList() }!!.first()
        // A start time far in the past puts the connection beyond the maximum time, so startTasks
        // must post BeyondMaxVpnConnect and clear currentVps.
        VpnManager.instance.connectStartTimeStr = "2000-01-01 00:00:00"
        AppTask.instance.startTasks()
        waitFor("cut-off") { EventBus.getDefault().getStickyEvent(Event.BeyondMaxVpnConnect::class.java) != null }
        assertEquals(null, VpnManager.instance.currentVps)
    }

    @Test
    fun clickCapsCountOnlyToday() {
        useServerConfig()
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        // Click records are stored as the date, then ^^^^, then the count. With MaxIntClick 3 from
        // the server configuration, 3 interstitial clicks today reach the cap, while 2 native
        // clicks stay below theirs.
        AdStatsStore.putString("click_int_ad_info", "$today^^^^3")
        AdStatsStore.putString("click_nav_ad_info", "$today^^^^2")
        assertFalse(AppInfoManager.canShowIntAd())
        assertTrue(AppInfoManager.canShowNavAd())
        // A record from another day is not counted, so even 9 old clicks allow the ad.
        AdStatsStore.putString("click_int_ad_info", "2000-01-01^^^^9")
        assertTrue(AppInfoManager.canShowIntAd())
    }
}
