/*
 * Holds ad entries in insertion order and hands out ready entries, removing each one it returns.
 * takeReady searches a single placement, while pollByWeight chooses across all entries by weight;
 * both depend on the iteration order, which pollByWeight may rewrite.
 */
package com.dorlara.fast.util.advertise

import com.dorlara.fast.data.bean.advertise.AdKey
import com.dorlara.fast.data.bean.advertise.AdValue

class AdvertiseMap : LinkedHashMap<AdKey, AdValue>() {

    fun takeReady(place: String): AdValue? {
        val iterator = entries.iterator()
        while (iterator.hasNext()) {
            val (key, value) = iterator.next()
            // The first matching ready entry in iteration order is removed through the iterator,
            // which keeps the loop valid.
            if (place == key.space && value.ready) {
                iterator.remove()
                return value
            }
        }
        return null
    }

    // With equal source weights the key weight decides the order, otherwise the source weight does.
    fun pollByWeight(): AdValue? {
        // Entries without a source weight are ignored; if none has one, or the map is empty,
        // sameWeight stays true.
        var sameWeight = true
        var lastWeight: Int? = null
        for (value in values) {
            val weight = value.adSourceInfo?.weight ?: continue
            if (lastWeight == null) {
                lastWeight = weight
            } else if (lastWeight != weight) {
                sameWeight = false
            }
        }
        if (sameWeight) {
            // Sorting a copy leaves this map's order as it was; the chosen entry is removed from
            // this map by key. Example: key weights 1 and 3, both ready, return the weight 3
            // entry.
            val sortedMap = sortedCopy { entry -> entry.key.weight }
            var result: AdValue? = null
            val iterator = sortedMap.iterator()
            while (iterator.hasNext()) {
                val (key, value) = iterator.next()
                if (value.ready) {
                    result = value
                    remove(key)
                    break
                }
            }
            return result
        } else {
            val sortedMap = sortedCopy { entry -> entry.value.adSourceInfo?.weight }
            if (sortedMap.isEmpty()) {
                return null
            }
            // Unlike the equal-weight branch, this one reorders the map itself by source weight,
            // so later takeReady calls search in that order.
            clear()
            putAll(sortedMap)
            var result: AdValue? = null
            val iterator = entries.iterator()
            while (iterator.hasNext()) {
                val (key, value) = iterator.next()
                if (value.ready) {
                    result = value
                    remove(key)
                    break
                }
            }
            return result
        }
    }

    fun hasReady(): Boolean {
        for (value in values) {
            if (value.ready) {
                return true
            }
        }
        return false
    }

    /**
     * Returns a new map in comparator order; the sort is stable, so ties keep their current order.
     */
    fun AdvertiseMap.sortedCopy(selector: (Map.Entry<AdKey, AdValue>) -> Int?): AdvertiseMap {
        val list = this.entries.toList().sortedWith(
            LambdaComparator { selector(it) }
        )
        val newMap = AdvertiseMap()
        for ((key, value) in list) {
            newMap[key] = value
        }
        return newMap
    }

    // Orders by the selected value, largest first.
    class LambdaComparator<T>(private val selector: (T) -> Int?) : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            val n2 = selector(o2)
            val n1 = selector(o1)
            // The arguments are swapped to sort in descending order; compareValues ranks null
            // below any number, so entries whose selector returns null come last.
            return compareValues(n2, n1)
        }
    }
}
