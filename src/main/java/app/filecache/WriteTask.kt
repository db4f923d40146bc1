/*
 * Writes a value to a cache file as JSON in the background and reports success on the main thread.
 * The nested builder collects the data, the callback and one of three path kinds into a single
 * task, which taskBuilder hands out to be run. path must be set before run.
 */
package app.filecache

import android.content.Context
import app.account.AccountApi
import app.manager.CacheFiles
import app.manager.UtilsManager
import app.util2.FileUtil
import com.dalratra.dalratra.model.GsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Serialises data with Gson, overwrites the file at path, then reports true on the main
 * thread.
 */
class WriteTask<T> : BackgroundTask<T>() {
    private var data: T? = null
    private var callback: ResultCallback<Boolean>? = null

    override fun run() {
        // With no data the file is overwritten with empty text rather than left as it was;
        // UpdateTask treats such empty content as success.
        var content = ""
        if (data != null) {
            content = GsonUtils.gson().toJson(data)
        }

        FileUtil.INSTANCE.writeFile(content, path!!)
        // The callback is only ever given true here; an exception from serialising or writing
        // leaves run before the callback is reached.
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                callback?.onResult(true)
            }
        }
    }

    class WriteTaskBuilder<T>(context: Context) {
        private val context: Context = context
        private val baseName = AccountApi.getInstance().getUserId()
        private val meshId = UtilsManager.getInstance(context).shownMeshId
        private val task = WriteTask<T>()

        val taskBuilder: WriteTask<T>
            get() = task

        fun setCallback(callback: ResultCallback<Boolean>?): WriteTaskBuilder<T> {
            task.callback = callback
            return this
        }

        fun setInternal(fileName: String): WriteTaskBuilder<T> {
            task.path = CacheFiles.getLocalFile(context, fileName)
            return this
        }

        fun withUserFile(fileName: String): WriteTaskBuilder<T> {
            task.path = CacheFiles.getRemoteFile(context, baseName, meshId, fileName)
            return this
        }

        fun withData(data: T): WriteTaskBuilder<T> {
            task.data = data
            return this
        }

        fun withSharedFile(fileName: String): WriteTaskBuilder<T> {
            task.path = CacheFiles.getMeshFile(context, baseName, fileName)
            return this
        }
    }
}
