/*
 * Holds one location lookup result and loads the flag image for its country from the app's bundled
 * assets, found by the upper-cased short country code.
 */
package com.dorlara.fast.data.bean.api

import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.dorlara.fast.util.AppInfoManager
import java.io.InputStream

data class Location(
    val cty_short: String,
    val cty_long: String,
    val area: String,
    val city: String,
    val ip: String,
    val lat: String,
    val long: String
) {

    fun icon(): Bitmap? {
        // A cty_short of "us" resolves to country_icon/US.png.
        val iconPath = "country_icon/${cty_short.uppercase()}.png"
        var inputStream: InputStream? = null
        var bitmap: Bitmap? = null
        try {
            // A null application throws here but is caught below, so icon returns null, the same
            // as for a missing or undecodable asset.
            val application = (AppInfoManager.application ?: throw IllegalStateException("请先调用init()进行初始化"))
            val assetManager: AssetManager = application.applicationContext.getAssets()
            inputStream = assetManager.open(iconPath)
            bitmap = BitmapFactory.decodeStream(inputStream)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        } finally {
            inputStream?.close()
        }
        return bitmap
    }

    fun lng(): String {
        return long
    }
}
