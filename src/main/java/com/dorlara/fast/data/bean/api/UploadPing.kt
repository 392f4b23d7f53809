/*
 * Request bodies that report a measured ping for each listed server, nested in one sealed holder.
 */
package com.dorlara.fast.data.bean.api

sealed class UploadPing {

    data class Request(
        val serStatusList: List<ServerStatus>
    )

    data class ServerStatus(
        val ping: Int,
        val serIp: String,
        val serCty: String,
        val serAlias: String
    )
}
