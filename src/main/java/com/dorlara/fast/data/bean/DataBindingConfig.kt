/*
 * Holds a layout id and a map from variable id to value; addVariable fills the map.
 */
package com.dorlara.fast.data.bean

import android.util.ArrayMap

data class DataBindingConfig @JvmOverloads constructor(
    val layoutId: Int,
    val variableMap: ArrayMap<Int, Any> = ArrayMap()
){
    fun addVariable(variableId: Int, value: Any):DataBindingConfig{
        variableMap[variableId] = value
        // Returning this lets calls chain, and a repeated id replaces the earlier value.
        return this
    }
}
