/*
 * Sorts device responses by connectedTime, largest first, for use with sortWith; every element is
 * cast to DevicesResponse, so any other type throws.
 */
package com.dalratra.dalratra.activity

import com.dalratra.dalratra.model.response.DevicesResponse

internal class DeviceComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val condition1 = (o1 as DevicesResponse).connectedTime
        val condition2 = (o2 as DevicesResponse).connectedTime
        // Descending by connected time
        return compareValues(condition2, condition1)
    }
}
