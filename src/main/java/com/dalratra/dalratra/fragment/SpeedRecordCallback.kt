/*
 * Receives a cached list of speed records, keeps the newest first, puts a new record stamped with
 * the current time at the front, and saves the list back under the same name.
 */
package com.dalratra.dalratra.fragment

import com.dalratra.dalratra.model.SpeedTestRecord
import app.filecache.ResultCallback
import app.manager.CacheFiles
import java.util.LinkedList

class SpeedRecordCallback(
    private val download: Long,
    private val upload: Long,
    private val fragment: TestFragment,
    private val recordName: String
) : ResultCallback<LinkedList<SpeedTestRecord>?> {
    override fun onResult(data: LinkedList<SpeedTestRecord>?) {
        var newList = data
        if (newList == null || newList.isEmpty()) {
            newList = LinkedList()
        } else if (newList.size >= 20) {
            newList.removeLast()
        }
        val record = SpeedTestRecord(download, upload, System.currentTimeMillis())
        newList.add(0, record)
        CacheFiles.save(fragment.activity, recordName, newList)
    }
}
