/*
 * Models the node-list payload: a certificate version and URL plus optional free and paid lists of
 * serializable VpsInfo nodes. A node's identity rests on alias, ip, cty and groupName, and icon()
 * loads a country flag bitmap from the app's assets.
 */
package com.dorlara.fast.data.bean.api

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.dorlara.fast.util.AppInfoManager
import java.io.InputStream
import java.io.Serializable
import java.util.Objects

sealed class VpsList {

    data class Data(
        val certVer : String,  //证书版本号
        val certUrl : String,  //证书地址
        val freeList : List<VpsInfo>?,     //免费节点
        val paidList : List<VpsInfo>?,    //付费节点
    )

    data class VpsInfo(
        val alias: String,  //线路别名
        val ip: String, //vps线路IP
        val cty: String,    //国家
        val loadRate: Int,  //负载率
        val groupName: String,//分组名
        val value: String,  //线路名
        val ctyName: String,//国家名
        val oport: String,  //端口
        val tport: String,  //端口
        var ping: Int,  //ping值
        var checked : Boolean = false,
    ): Serializable {
        // 只比较别名、IP、国家和分组名
        override fun equals(other: Any?): Boolean {
            // Equality (and hashCode below) ignores ping, loadRate and checked, so an entry whose
            // ping was refreshed still matches the one already held.
            if(other!=null && other is VpsInfo) {
                other.run {
                    return alias==this@VpsInfo.alias &&
                            ip==this@VpsInfo.ip &&
                            cty==this@VpsInfo.cty &&
                            groupName==this@VpsInfo.groupName
                }
            }
            // Reached only for null or non-VpsInfo arguments, where identity comparison yields
            // false.
            return super.equals(other)
        }
        /**
         * Hashes exactly the four fields equals compares, so hashed collections agree with
         * equality.
         */
        override fun hashCode(): Int = Objects.hash(alias, ip, cty, groupName)
        fun icon(): Bitmap?{
            //country_icon/BR.png
            var name = "country_icon/${cty.uppercase()}.png"
            var inputStream : InputStream ?=null
            try {
                // If the application is unset, this exception is caught below and icon() returns
                // null, as it does when the asset is missing.
                val application = AppInfoManager.application
                    ?: throw IllegalStateException("请先调用init()进行初始化")
                inputStream = application.applicationContext!!.assets.open(name)
                return BitmapFactory.decodeStream(inputStream)
            } catch (e: Exception) {
                e.printStackTrace()
            }finally {
                // Closes the stream whether decoding succeeded or failed.
                inputStream?.close()
            }
            return null
        }
    }
}
