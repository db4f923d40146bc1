/*
 * Reads a JSON file in the background, hands the parsed tree to a callback that can change it,
 * writes the tree back to the same file and reports the outcome. The nested builder reads the user
 * id and shown mesh id when it is constructed. It picks the file path through one of its path
 * methods and stores the callback on the task, which taskBuilder then exposes. run needs path set
 * first; without it nothing is read or reported.
 */
package app.filecache

import android.content.Context
import android.text.TextUtils
import android.util.Log
import app.account.AccountApi
import app.manager.CacheFiles
import app.manager.UtilsManager
import app.util2.FileUtil
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UpdateTask : BackgroundTask<Boolean>() {
    private var callback: UpdateCallback? = null

    interface UpdateCallback : ResultCallback<Boolean> {
        fun onSuccess(element: JsonElement?)
    }

    override fun run() {
        try {
            val path = this.path ?: return
            val content = FileUtil.INSTANCE.readFile(path)
            // Empty content counts as success: onResult(true) is called at once on the running
            // thread, and nothing is parsed or written.
            if (TextUtils.isEmpty(content)) {
                callback?.onResult(true)
                return
            }

            val data = JsonParser.parseString(content)
            if (data == null) return

            // onSuccess runs before the write, so any change it makes to the element in place is
            // what toString serialises back into the file.
            callback?.onSuccess(data)

            val updatedString = data.toString()
            FileUtil.INSTANCE.writeFile(updatedString, path)

            GlobalScope.launch {
                withContext(Dispatchers.Main) {
                    callback?.onResult(true)
                }
            }
        } catch (e: Exception) {
            // Parse or write failures are logged and reported as false on the main thread.
            Log.v("ACME_DEBUG", "update fail", e)
            GlobalScope.launch {
                withContext(Dispatchers.Main) {
                    callback?.onResult(false)
                }
            }
        }
    }

    class UpdateTaskBuilder(context: Context) {
        private val context: Context = context
        /**
         * Read once per builder, so a builder made before the user or mesh changes keeps the old
         * ids for withUserFile and withSharedFile.
         */
        private val baseName = AccountApi.getInstance().getUserId()
        private val meshId = UtilsManager.getInstance(context).shownMeshId
        private val task = UpdateTask()

        val taskBuilder: UpdateTask
            get() = task

        fun setCallback(callback: UpdateCallback?): UpdateTaskBuilder {
            task.callback = callback
            return this
        }

        /**
         * Each path method overwrites path, so the last one called decides the file.
         */
        fun setInternal(fileName: String): UpdateTaskBuilder {
            task.path = CacheFiles.getLocalFile(context, fileName)
            return this
        }

        fun withUserFile(fileName: String): UpdateTaskBuilder {
            task.path = CacheFiles.getRemoteFile(context, baseName, meshId, fileName)
            return this
        }

        fun withSharedFile(fileName: String): UpdateTaskBuilder {
            task.path = CacheFiles.getMeshFile(context, baseName, fileName)
            return this
        }
    }
}
