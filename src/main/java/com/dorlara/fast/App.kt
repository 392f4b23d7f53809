/*
 * Sets up the application process once at startup, before any activity runs. It points the shared
 * VPN notification and activity settings at this app, configures WebView data directories per
 * process, starts the ad SDK and the MMKV store, and starts background tasks. It then reads a JSON
 * asset to build an OpenVPN profile, IKEv2 credentials and a CA certificate. Last, it registers a
 * lifecycle monitor that reacts when the app returns to the foreground and adds a sized close
 * button to one ad activity.
 */
package com.dorlara.fast

import android.app.Application
import android.os.Build
import android.webkit.WebView
import com.anythink.core.api.ATSDK
import com.dorlara.fast.business.MainActivity
import com.dorlara.fast.util.AppInfoManager
import com.dorlara.fast.util.AppTask
import com.dorlara.fast.util.advertise.AdvertiseManager
import com.dorlara.openvpn.core.ConfigParser
import com.dorlara.vpncore.impl.DefaultNotificationFactory
import com.tencent.mmkv.MMKV
import store.AdStatsStore
import profile.SelectedProfile
import adconfig.TestDeviceConfig
import utils.ToastUtils
import utils.updateCaCertificate
import registry.VpnRegistry
import click.DebounceClickListener
import ikev2.Ikev2Config
import vpnstate.VpnState
import monitor.ActivityLifecycleMonitor
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.facebook.ads.AudienceNetworkActivity
import com.dorlara.fast.business.StartPageActivity
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate

class App : Application() {

    /**
     * Runs when the Application object is constructed, before onCreate, so these static values are
     * set before any VPN service or notification can read them.
     */
    init {
        // Icon used for the VPN notifications
        DefaultNotificationFactory.notificationIcon = R.mipmap.logo
        VpnRegistry.activityClass = MainActivity::class.java
    }
    override fun onCreate() {
        super.onCreate()
        // From Android P a WebView data directory may be used by only one process, so each
        // non-main process gets its own suffix; this must happen before any WebView is created in
        // that process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName: String = getProcessName()
            if (packageName != processName) {
                WebView.setDataDirectorySuffix(processName)
            }
        }
        // Assigned before AdvertiseManager.instance is first accessed on the next line.
        AppInfoManager.application = this
        val adStore = AdvertiseManager.instance.adStore
        ATSDK.setNetworkLogDebug(false)
        ToastUtils.debug("TopOn SDK version: ${ATSDK.getSDKVersionName()}")
        ATSDK.integrationChecking(adStore.application);
        ATSDK.testModeDeviceInfo(
            adStore.application,
            TestDeviceConfig.deviceInfoCallback
        );


        ATSDK.init(adStore.application, "YOUR_TOPON_APP_ID", "YOUR_TOPON_APP_KEY")
        // MMKV must be initialized before defaultMMKV() is called, and AdStatsStore.kv must be set
        // before the foreground listener below reads the privacy flag from it.
        MMKV.initialize(this)
        AdStatsStore.kv = MMKV.defaultMMKV()
        AppTask.instance.startTasks()

        // The asset is a JSON object that must contain the keys ovpn, username, password, remoteId
        // and strongswan; getString throws if any key is missing.
        val certInputStream = assets.open("cert")
        val out = ByteArrayOutputStream(maxOf(DEFAULT_BUFFER_SIZE, certInputStream.available()))
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        var bytesRead: Int
        certInputStream.use {
            // read returns -1 at end of stream, which ends the loop; each pass copies only the
            // bytesRead bytes that were filled.
            while (certInputStream.read(buffer).also { bytesRead = it } >= 0) out.write(buffer, 0, bytesRead)
        }
        val certJson = String(out.toByteArray(), Charsets.UTF_8)
        val jsonObject = JSONObject(certJson)
        val ovpn = jsonObject.getString("ovpn")
        val inputStream = ByteArrayInputStream(ovpn.toByteArray(Charsets.UTF_8))
        val reader = InputStreamReader(inputStream)
        val parser = ConfigParser()
        // On an IO or parse error the profile becomes null, and that null is still stored in
        // SelectedProfile.
        val profile = try {
            parser.parseConfig(reader)
            reader.close()
            parser.convertProfile()
        } catch (e: IOException) {
            e.printStackTrace()
            null
        } catch (e: ConfigParser.ConfigParseError) {
            e.printStackTrace()
            null
        }
        SelectedProfile.profile = profile
        Ikev2Config.username = jsonObject.getString("username")
        Ikev2Config.password = jsonObject.getString("password")
        Ikev2Config.remoteId = jsonObject.getString("remoteId")
        val certString = jsonObject.getString("strongswan")
        var caCert: X509Certificate? = null
        // caCert stays null if the PEM text cannot be parsed, and that null is then passed on in
        // either branch below.
        try {
            val bais: InputStream = ByteArrayInputStream(certString.toByteArray(Charsets.UTF_8))
            bais.use {
                val cf: CertificateFactory = CertificateFactory.getInstance("X.509")
                caCert = cf.generateCertificate(bais) as X509Certificate
            }
        } catch (e: CertificateException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // When VpnState.isReady is true the certificate goes through updateCaCertificate;
        // otherwise it is only stored in Ikev2Config.
        if (VpnState.isReady) {
            updateCaCertificate(caCert)
        } else {
            Ikev2Config.caCertificate = caCert
        }
        val lifecycleMonitor = ActivityLifecycleMonitor()
        //添加生命周期监听
        lifecycleMonitor.appStatusListener = { isForeground, activity ->
            if (isForeground) {
                // Matching is by substring of the full class name, so subclasses or wrappers of
                // these activities are caught too.
                val name = activity.javaClass.name
                if (name.contains("AudienceNetworkActivity") || name.contains("TTFullScreenExpressVideoActivity")) {
                    activity.finish()
                }
                // The flag defaults to false, so the start page is never relaunched before the
                // user has agreed to the privacy policy.
                if (AdStatsStore.kv.decodeBool("agree_privacy_policy", false)) {
                    if (!name.contains("StartPageActivity")) {
                        // NEW_TASK is required because this starts an activity from the
                        // Application context, not from an activity.
                        startActivity(
                            Intent(
                                this,
                                StartPageActivity::class.java
                            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .putExtra("finish_start_page", true)
                        )
                    }
                }
            }
        }
        // Unlike the name check above, this compares the exact class, so subclasses of
        // AudienceNetworkActivity return early.
        lifecycleMonitor.activityListener = func@{ activity ->
            if (activity.javaClass != AudienceNetworkActivity::class.java) {
                return@func
            }
            // The value both enables the button and gives its width in pixels; for example, 60
            // gives a 60 px wide button, while 0 or less adds nothing.
            if (AppInfoManager.configuration.intCloseButton > 0) {
                val closeButtonWidth = AppInfoManager.configuration.intCloseButton
                val root = activity.findViewById<ViewGroup>(android.R.id.content)
                val contentView = LayoutInflater.from(activity)
                    .inflate(R.layout.layout_int_close_button, null, false)
                val closeButton: ImageView? = ViewBindings.findChildViewById(contentView, R.id.iv_close);
                if (closeButton == null) {
                    throw NullPointerException("Missing required view with ID: ${contentView.resources.getResourceName(
                        R.id.iv_close)}")
                }else{
                    // The cast requires iv_close to sit directly inside a ConstraintLayout in
                    // layout_int_close_button.
                    val params = closeButton.layoutParams as ConstraintLayout.LayoutParams
                    params.width = closeButtonWidth
                    closeButton.setLayoutParams(params)
                    closeButton.setOnClickListener(DebounceClickListener(closeButton, 1000L, activity))
                    // The raised elevation keeps the overlay drawn above the ad's own content
                    // views in the same container.
                    contentView.elevation = 10f;
                    root.addView(contentView)
                }
            }
        }
        // Registered only after both listeners are assigned, so no callback can arrive while a
        // listener is still unset.
        registerActivityLifecycleCallbacks(lifecycleMonitor)
    }
}
