package com.dorlara.fast.viewmodel

import base.BaseViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dorlara.fast.data.bean.NodeUiState
import com.dorlara.fast.data.bean.api.VpsList
import com.dorlara.fast.util.AppInfoManager
import com.dorlara.fast.util.VpnManager

class NodeViewModel : BaseViewModel() {

    private val mutableUiState = MutableLiveData<NodeUiState?>()
    val uiState: LiveData<NodeUiState?> get() = mutableUiState

    init {
        initData()
    }

    fun updateNodes(list: List<VpsList.VpsInfo>?, updating: Boolean) {
        // Halves each ping in place on the passed objects, so the same objects passed again get
        // halved again.
        list?.forEach { it.ping /= 2 }
        val sortedList = list?.sortedWith(PingComparator())
        // Called from the IO dispatcher, so the value has to be posted
        mutableUiState.postValue(NodeUiState(sortedList, updating, VpnManager.instance.connected))
    }

    class PingComparator : Comparator<VpsList.VpsInfo?> {
        override fun compare(o1: VpsList.VpsInfo?, o2: VpsList.VpsInfo?): Int {
            // Sorts by ascending ping.
            return o1!!.ping.compareTo(o2!!.ping)
        }
    }

    fun initData() {
        launchIO {
            val list = AppInfoManager.getVpsList(false)
            // A null or empty first load posts nothing, leaving uiState unset.
            if (!list.isNullOrEmpty()) {
                updateNodes(list, false)
            }
        }
    }

    fun refresh() {
        launchIO {
            VpnManager.instance.disconnect()
            // Posts an empty, updating state before the fetch so observers show the refresh while
            // it runs.
            updateNodes(null, true)
            val list = AppInfoManager.getVpsList(openCacheVpsList = true)
            updateNodes(list, false)
        }
    }
}
