/*
 * Deletes one cached file and then reports completion to a callback. A Builder chooses the file's
 * location (local, remote or mesh cache) and the callback, and getTask hands out the configured
 * task. When run is called, it deletes the path and then posts true to the callback on the main
 * dispatcher.
 */
package app.filecache

import android.content.Context
import app.account.AccountApi
import app.manager.CacheFiles
import app.manager.UtilsManager
import app.util2.FileUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DeleteTask<T> : BackgroundTask<T>() {

    /**
     * Optional: if no callback is set, run still deletes the file but reports nothing.
     */
    private var callback: ResultCallback<Boolean>? = null

    override fun run() {
        // path must have been set by one of the Builder's for* methods; otherwise path!! throws
        // before anything is deleted.
        FileUtil.INSTANCE.deletePath(path!!)
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                callback?.onResult(true)
            }
        }
    }

    class Builder(private val mContext: Context) {

        /**
         * userId and meshId are read once, when the Builder is created, so later changes to the
         * account or shown mesh don't affect this builder.
         */
        private val userId = AccountApi.getInstance().getUserId()

        private val meshId = UtilsManager.getInstance(mContext).shownMeshId

        /**
         * Every setter mutates this one instance, and getTask returns the same object each call.
         */
        private val task = DeleteTask<Boolean>()

        fun getTask(): DeleteTask<Boolean> {
            return task
        }

        fun setCallback(callback: ResultCallback<Boolean>): Builder {
            task.callback = callback
            return this
        }

        /**
         * Each for* method overwrites path, so the last one called decides which file is deleted.
         */
        fun forLocalFile(fileName: String): Builder {
            task.path = CacheFiles.getLocalFile(mContext, fileName)
            return this
        }

        fun forRemoteFile(fileName: String): Builder {
            task.path = CacheFiles.getRemoteFile(mContext, userId, meshId, fileName)
            return this
        }

        fun forMeshFile(fileName: String): Builder {
            task.path = CacheFiles.getMeshFile(mContext, userId, fileName)
            return this
        }
    }
}
