/*
 * Request bodies that report the user's IP and the current server's ping, plus each node's port,
 * connection status, connTime and connArgeement values.
 */
package com.dorlara.fast.data.bean.api

sealed class UploadServerStatus {

    data class Request(
        val userIp: String,
        val currSer: ServerInfo
    )

    data class ServerInfo(
        val argeement: String,
        val ping: Int,
        val serIp: String,
        val serCty: String,
        val serAlias: String,
        val nodeInfoList: List<NodeInfo>
    )

    data class NodeInfo(
        val port: Int,
        val connStatus: Int,
        val connTime: Long,
        val connArgeement: Int
    )
}
