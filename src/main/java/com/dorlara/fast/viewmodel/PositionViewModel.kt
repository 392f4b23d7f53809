/*
 * Fetches the device location over the network and publishes it, together with a loading flag,
 * through LiveData. The location starts from AppInfoManager.location, and each successful fetch
 * writes the new value back there as well as posting it.
 */
package com.dorlara.fast.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import com.dorlara.fast.data.bean.api.Location
import com.dorlara.fast.util.AppInfoManager
import com.dorlara.fast.util.network.AppNetwork
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PositionViewModel:BaseViewModel() {
    val locationLiveData = MutableLiveData<Location?>(AppInfoManager.location)

    val loadingLiveData = MutableLiveData<Boolean?>(false)

    fun refreshLocation() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                setLoading(true)
                // 在IO线程执行网络请求
                val locationResult = AppNetwork.apiService.getLocation()
                // A null data field leaves both the cached and the published location unchanged,
                // but loading is still cleared.
                locationResult.data?.also {
                    AppInfoManager.location = it
                    locationLiveData.postValue(it)
                }
                setLoading(false)
            } catch (e: Exception) {
                e.printStackTrace()
                // 失败回调切回主线程执行
                viewModelScope.launch(Dispatchers.Main) {
                    setLoading(false)
                }
            }
        }
    }
    /**
     * postValue lets this be called from the IO coroutine in refreshLocation.
     */
    private fun setLoading(isLoading:Boolean){
        loadingLiveData.postValue(isLoading)
    }
}
