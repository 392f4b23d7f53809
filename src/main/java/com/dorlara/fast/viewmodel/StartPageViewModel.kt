package com.dorlara.fast.viewmodel

import androidx.lifecycle.MutableLiveData
import base.BaseViewModel

/** Start page: progress runs 0 to 100; once fakeStartProgress is set it runs fast past 20. */
class StartPageViewModel : BaseViewModel() {
    @JvmField
    val progress = MutableLiveData(0)

    @Volatile
    @JvmField
    var fakeStartProgress = false

    suspend fun startProgress() = startProgressLaunch(this)
}
