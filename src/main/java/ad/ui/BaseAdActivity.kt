/*
 * Base activity that records open activity names, registers with EventBus when enabled, sets the
 * window background and status-bar padding, and shows ads taken from AdvertiseManager.
 * Interstitials are polled for a space and shown only when ready. Their listener counts clicks per
 * day, runs the caller's callback on close and then calls replenish for the ad's actual space.
 * Native ads are either template-rendered or bound into an inflated layout whose views become
 * click targets, then added to a container, with replenish called right after display. Subclasses
 * supply the content view, which onCreate sets before setupStatusBar reads its first child.
 */
package ad.ui

import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.interstitial.api.ATInterstitial
import com.anythink.interstitial.api.ATInterstitialListener
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeEventListener
import com.anythink.nativead.api.ATNativeImageView
import com.anythink.nativead.api.ATNativePrepareInfo
import com.anythink.nativead.api.NativeAd
import com.gyf.immersionbar.ImmersionBar
import com.dorlara.fast.R
import com.dorlara.fast.business.MainActivity
import com.dorlara.fast.data.bean.advertise.AdValue
import com.dorlara.fast.ui.roundcorners.RoundedFrameLayout
import com.dorlara.fast.util.AppInfoManager
import com.dorlara.fast.util.advertise.AdvertiseManager
import utils.printLog
import utils.showToast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import store.AdStatsStore

/** Activity基类，统一处理广告的展示 */
abstract class BaseAdActivity : AppCompatActivity() {

    /**
     * Shared across all instances and held in creation order. A name is added in onCreate, and one
     * matching entry is removed in onDestroy. Two live instances of one class therefore leave two
     * entries until both are destroyed.
     */
    companion object {
        /** 记录Activity名称 */
        @JvmField
        val activityNames = ArrayList<String>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityNames.add(javaClass.simpleName)
        // The content is set before setupStatusBar runs at the end of onCreate, because that
        // method looks for the first view inside android.R.id.content. A null view skips
        // setContentView, and then no title view is found.
        createContentView()?.also { setContentView(it) }
        // 注册事件总线
        if (isEventBusEnabled()) { EventBus.getDefault().register(this) }
        // The colour is resolved through the application context rather than through this
        // activity.
        window.decorView.setBackgroundColor(
            ContextCompat.getColor(AppInfoManager.getAppContext(), R.color.primary_color)
        )
        setupStatusBar()
    }

    /** 是否启用事件总线 */
    open fun isEventBusEnabled(): Boolean = this is MainActivity

    override fun onDestroy() {
        super.onDestroy()
        // remove drops only the first entry equal to this class's simple name, so duplicates from
        // other live instances stay.
        activityNames.remove(javaClass.simpleName)
        // 注销事件总线
        if (isEventBusEnabled()) { EventBus.getDefault().unregister(this) }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            1 -> {
                // Grant status is checked again with checkSelfPermission for each requested name
                // instead of reading grantResults. An empty permissions array counts as all
                // granted, so no toast is shown.
                val hasAllPermission = permissions.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }
                if (!hasAllPermission) {
                    "You need to allow all permissions to use this feature!".showToast()
                }
            }
        }
    }

    /**
     * @param space 广告位
     */
    fun showInterstitialAd(space: String, callback: (() -> Unit)? = null): Boolean {
        // Only the space named "extra" is subject to the returnExtra switch. When that switch is
        // false, the method returns false without polling an ad.
        val isExtraAd = space == "extra"
        // 额外广告位，且配置中关闭了额外广告
        val extraSwitchedOff = isExtraAd && !AppInfoManager.configuration.returnExtra
        if (extraSwitchedOff) {
            "额外广告已关闭".printLog()
            return false
        }
        // The polled ad is shown only when its loadedAd is an ATInterstitial that reports
        // isAdReady. A null ad, a different ad type or an unready interstitial all return false.
        val ad = AdvertiseManager.instance.pollAd(space)
        val loadedAd = ad?.loadedAd
        return when {
            ad != null && loadedAd is ATInterstitial && loadedAd.isAdReady -> {
                loadedAd.show(this)
                // The listener is attached after show is called. It receives the requested space,
                // the polled AdValue and the optional callback.
                loadedAd.setAdListener(InterstitialAdListener(space, ad, callback))
                true
            }

            else -> {
                false
            }
        }
    }

    /**
     * Of the listener methods, only click, show and close do any work; the load and video events
     * are no-ops.
     */
    class InterstitialAdListener(
        private val space: String,
        private val value: AdValue,
        private val callback: (() -> Unit)?
    ) : ATInterstitialListener {
        override fun onInterstitialAdLoaded() = Unit

        override fun onInterstitialAdLoadFail(adError: AdError?) = Unit

        override fun onInterstitialAdClicked(atAdInfo: ATAdInfo?) {
            // The stored value has the form "yyyy-MM-dd^^^^count". A count stored today of 2 is
            // rewritten as 3. A missing, empty or separator-less value, or one from an earlier
            // day, starts at 1.
            val key = "click_int_ad_info"
            // The day string uses the device's current date and default locale, so the counter
            // restarts whenever the local date changes.
            val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
            // 记录点击插页广告的次数
            var clickAdNum = AdStatsStore.getString(key)
                ?.takeIf { it.isNotEmpty() && it.contains("^^^^") && it.split("^^^^")[0] == today }
                ?.let { it.split("^^^^")[1].toInt() + 1 }
                ?: 1
            "$today^^^^$clickAdNum".also { AdStatsStore.putString(key, it) }
        }

        override fun onInterstitialAdShow(atAdInfo: ATAdInfo?) {
            "($space)插页广告 已展示 ${value.adSourceInfo?.adId}  实际使用的广告位: ${value.actualSpace}".printLog()
        }

        /**
         * The callback runs before replenish. replenish is given the space the ad actually came
         * from, which can differ from the requested space.
         */
        override fun onInterstitialAdClose(atAdInfo: ATAdInfo?) {
            callback?.invoke()
            AdvertiseManager.instance.replenish(value.actualSpace)
        }

        override fun onInterstitialAdVideoStart(atAdInfo: ATAdInfo?) = Unit

        override fun onInterstitialAdVideoEnd(atAdInfo: ATAdInfo?) = Unit

        override fun onInterstitialAdVideoError(error: AdError?) = Unit
    }

    /**
     * @param space 广告位
     */
    fun showNativeAd(space: String, container: ViewGroup) {
        // 如果有子View
        if (container.childCount > 0) { container.removeAllViews() }
        // Returns when no ad is polled or it has no loadedAd, and nothing is shown when loadedAd
        // is not a NativeAd. In each of these cases the container has already been emptied.
        val ad = AdvertiseManager.instance.pollAd(space) ?: return
        val loadedAd = ad.loadedAd ?: return
        if (loadedAd is NativeAd) {
            // 是否使用小样式的布局
            val isReport = space == "report" && ad.actualSpace == space && ad.adSourceInfo?.type == "top_nav_ban"
            val isSmall = space == "home" || isReport
            val context = container.context
            // 创建广告内容容器和渲染视图
            val adContentView = ATNativeAdView(context)
            var prepareInfo: ATNativePrepareInfo? = null
            var innerView: View? = null
            // Template ads render into adContentView with no inner view. In that case prepare
            // later receives a null prepareInfo and no click list.
            if (loadedAd.isNativeExpress) {
                // 模板渲染广告，不需要自定义布局
                loadedAd.renderAdContainer(adContentView, null)
            } else {
                prepareInfo = ATNativePrepareInfo()
                // 自渲染广告使用自定义布局
                val resource = if (isSmall) R.layout.layout_nav_small else R.layout.layout_nav
                innerView = LayoutInflater.from(context).inflate(resource, null)
                val adMaterial = loadedAd.adMaterial
                // 取出原生广告的行动按钮文字
                val sourceDownloadText: String? = adMaterial?.callToActionText
                // 取出原生广告AdChoice Icon 素材 URL
                adMaterial?.adChoiceIconUrl
                // 取出原生广告Native Icon 素材 View控件
                val sourceIconImageView: View? = adMaterial?.adIconView
                // 取出原生广告Native Icon 素材 URL
                val sourceIconImageUrl: String? = adMaterial?.iconImageUrl
                // 取出原生广告的Logo View控件
                adMaterial?.adLogoView
                val sourceTitle = innerView.findViewById<TextView>(R.id.native_ad_title)
                val sourceTextDesc = innerView.findViewById<TextView>(R.id.native_ad_desc)
                val sourceDownloadButton = innerView.findViewById<TextView>(R.id.native_ad_install_btn)
                val sourceIconLayout = innerView.findViewById<RoundedFrameLayout>(R.id.native_ad_image)
                // Only the full layout has a main content area. In the small layout this stays
                // null, getAdMediaView is called with null and the main-material block below is
                // skipped.
                val sourceContentImageLayout = if (!isSmall) {
                    innerView.findViewById<RoundedFrameLayout>(R.id.native_ad_content_image_area)
                } else null
                // 取出原生广告Main Image 素材 View控件
                val sourceMediaView = adMaterial?.getAdMediaView(sourceContentImageLayout)
                // 取出原生广告视频素材 URL
                val sourceVideoUrl = adMaterial?.videoUrl
                val sourceMainImageUrl = adMaterial?.mainImageUrl
                // 保存需要点击的View
                val clickView = mutableListOf<View>()
                // 标题、描述和行动按钮
                sourceTitle.text = adMaterial?.title
                prepareInfo.setTitleView(sourceTitle)
                clickView.add(sourceTitle)
                sourceTextDesc.text = adMaterial?.descriptionText
                prepareInfo.setDescView(sourceTextDesc)
                clickView.add(sourceTextDesc)
                // A null or empty call-to-action text hides the button, but it is still registered
                // as the CTA view and as a click view.
                if (!TextUtils.isEmpty(sourceDownloadText)) {
                    sourceDownloadButton.text = sourceDownloadText
                } else {
                    sourceDownloadButton.visibility = View.GONE
                }
                prepareInfo.setCtaView(sourceDownloadButton)
                clickView.add(sourceDownloadButton)
                // When the ad supplies no icon view, an ATNativeImageView loads iconImageUrl into
                // the icon frame instead.
                if (sourceIconImageView == null) {
                    val atImageView = ATNativeImageView(context)
                    sourceIconLayout.addView(atImageView)
                    atImageView.setImage(sourceIconImageUrl)
                    prepareInfo.setIconView(atImageView)
                    clickView.add(atImageView)
                } else {
                    sourceIconLayout.addView(sourceIconImageView)
                    prepareInfo.setIconView(sourceIconImageView)
                    clickView.add(sourceIconImageView)
                }
                // 主要素材区域，小样式布局没有该区域
                if (sourceContentImageLayout != null) {
                    // 展示广告主要内容的布局高度
                    val mainImageHeight = AppInfoManager.getAppContext()
                        .resources.getDimension(R.dimen.dp_115).toInt()
                    // The main area is filled in this order of preference: the ad's media view,
                    // then a looping VideoView for videoUrl, then an image from mainImageUrl. Only
                    // the image branch is registered through setMainImageView.
                    if (sourceMediaView != null) {
                        // Android refuses to add a view that already has a parent, so the media
                        // view is first detached from any previous one.
                        if (sourceMediaView.parent != null) { (sourceMediaView.parent as ViewGroup).removeView(sourceMediaView) }
                        val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mainImageHeight)
                        lp.gravity = Gravity.CENTER
                        sourceMediaView.layoutParams = lp
                        sourceContentImageLayout.addView(sourceMediaView, lp)
                        clickView.add(sourceMediaView)
                    } else if (!TextUtils.isEmpty(sourceVideoUrl)) {
                        val videoView = VideoView(context)
                        videoView.setVideoURI(Uri.parse(sourceVideoUrl))
                        videoView.setOnPreparedListener { it.isLooping = true }
                        videoView.start()
                        val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mainImageHeight)
                        lp.gravity = Gravity.CENTER
                        videoView.layoutParams = lp
                        sourceContentImageLayout.addView(videoView, lp)
                        clickView.add(videoView)
                    } else {
                        val imageView = ATNativeImageView(context)
                        imageView.setImage(sourceMainImageUrl)
                        val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mainImageHeight)
                        imageView.layoutParams = lp
                        sourceContentImageLayout.addView(imageView, lp)
                        prepareInfo.setMainImageView(imageView)
                        clickView.add(imageView)
                    }
                }
                // 设置AdChoice的大小和位置
                val adLogoWidth = (40 * AppInfoManager.getAppContext().resources.displayMetrics.density + 0.5f).toInt()
                val adLogoHeight = (10 * AppInfoManager.getAppContext().resources.displayMetrics.density + 0.5f).toInt()
                val lp = FrameLayout.LayoutParams(adLogoWidth, adLogoHeight)
                lp.gravity = Gravity.BOTTOM or Gravity.RIGHT
                prepareInfo.setChoiceViewLayoutParams(lp)
                prepareInfo.setClickViewList(clickView)
                loadedAd.renderAdContainer(adContentView, innerView)
            }
            // The ad view is added to the container before prepare binds the prepareInfo and its
            // click views to it.
            container.addView(adContentView)
            loadedAd.prepare(adContentView, prepareInfo)
            loadedAd.setNativeEventListener(NativeAdListener())
            "($space)原生广告 已展示 ${ad.adSourceInfo?.adId}  实际使用的广告位: ${ad.actualSpace}".printLog()
            // Unlike interstitials, the native ad triggers replenish as soon as it is displayed,
            // using the actual space.
            AdvertiseManager.instance.replenish(ad.actualSpace)
        }
    }

    /** 广告的每个监听事件 */
    class NativeAdListener : ATNativeEventListener {
        override fun onAdImpressed(view: ATNativeAdView?, entity: ATAdInfo?) = Unit

        /**
         * Only clicks do work here; impressions and video events are no-ops.
         */
        override fun onAdClicked(view: ATNativeAdView?, entity: ATAdInfo?) {
            // Same "yyyy-MM-dd^^^^count" format as the interstitial counter, under its own key. A
            // count stored today of 4 becomes 5; a missing value or an earlier day's starts at 1.
            val key = "click_nav_ad_info"
            val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
            // 记录点击原生广告的次数
            var clickAdNum = AdStatsStore.getString(key)
                ?.takeIf { it.isNotEmpty() && it.contains("^^^^") && it.split("^^^^")[0] == today }
                ?.let { it.split("^^^^")[1].toInt() + 1 }
                ?: 1
            "$today^^^^$clickAdNum".also { AdStatsStore.putString(key, it) }
        }

        override fun onAdVideoStart(view: ATNativeAdView?) = Unit

        override fun onAdVideoProgress(view: ATNativeAdView?, progress: Int) = Unit

        override fun onAdVideoEnd(view: ATNativeAdView?) = Unit
    }

    /** 在创建Activity的时候，通过该方法实现UI创建 */
    abstract fun createContentView(): View?

    open fun setupStatusBar() {
        // The title view is the first child of the activity root, or the root itself when that is
        // not a ViewGroup. A content view that is not a ViewGroup, an empty root or any exception
        // gives null, and the status bar is left untouched.
        val titleView: View? = try {
            // 获取布局容器
            val contentView = window.decorView.findViewById<View>(android.R.id.content)
            if (contentView is ViewGroup) {
                // 所有的内容都是在 content 这个 FrameLayout 中
                val activityRoot = contentView.getChildAt(0)
                if (activityRoot is ViewGroup) activityRoot.getChildAt(0) else activityRoot
            } else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        if (titleView == null) return
        // 以布局中的第一个View作为标题栏适配状态栏
        ImmersionBar.with(this).titleBar(titleView).init()
    }

    /** 统一管理不可见View */
    fun hideViews(vararg views: View) {
        for (view in views) {
            view.visibility = View.GONE
        }
    }

    /** 统一管理可见View */
    fun showViews(vararg views: View) {
        for (view in views) {
            view.visibility = View.VISIBLE
        }
    }
}
