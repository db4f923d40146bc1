/*
 * Reads a cached file and parses its JSON with Gson into the type declared by the callback,
 * delivering the result on the main dispatcher. The Builder picks the file and callback as the
 * delete builder does. On run, empty or missing content yields null at once. Otherwise the target
 * type is pulled by reflection from the callback class's first generic interface or its generic
 * superclass. A parse failure deletes the file and yields null.
 */
package app.filecache

import android.content.Context
import android.text.TextUtils
import app.account.AccountApi
import app.manager.CacheFiles
import app.manager.UtilsManager
import app.util2.FileUtil
import com.dalratra.dalratra.model.GsonUtils
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ReadTask<T> : BackgroundTask<T>() {

    /**
     * Must be set whenever the file has content, because the type lookup below dereferences it
     * with !!.
     */
    private var callback: ResultCallback<T?>? = null

    override fun run() {
        var data: T? = null

        val content = FileUtil.INSTANCE.readFile(path!!)

        // TextUtils.isEmpty is true for both null and "", so a missing file and an empty one both
        // produce null.
        if (TextUtils.isEmpty(content)) {
            GlobalScope.launch {
                withContext(Dispatchers.Main) {
                    callback?.onResult(null)
                }
            }
        } else {
            // Resolve the callback's type argument to know what Gson should parse
            val genericInterfaces = callback!!.javaClass.genericInterfaces

            // A callback class that implements no interface falls back to its superclass's type
            // arguments; a superclass without them falls back to Void's class.
            var actualTypeArguments = if (genericInterfaces.isEmpty()) {
                val genericSuperclass = callback!!.javaClass.genericSuperclass
                if (genericSuperclass !is ParameterizedType) {
                    arrayOf<Type>(Void::class.java)
                } else {
                    genericSuperclass.actualTypeArguments
                }
            } else {
                (genericInterfaces[0] as ParameterizedType).actualTypeArguments

            }

            // Only the first type argument is used, but it can be a full parameterized type: a
            // callback typed with Map<String, Foo> yields that whole Map type for Gson.
            val type = actualTypeArguments[0]
            try {
               data = GsonUtils.gson().fromJson(content, type)
            } catch (e: Exception) {
                // A file that fails to parse is removed, so the next read sees empty content and
                // returns null early; data stays null here too.
                FileUtil.INSTANCE.deletePath(path!!)
            }


            GlobalScope.launch {
                withContext(Dispatchers.Main) {
                    callback?.onResult(data)
                }
            }
        }
    }

    class Builder<T>(private val mContext: Context) {

        /**
         * As in the delete builder, these two values are captured when the builder is created.
         */
        private val userId = AccountApi.getInstance().getUserId()

        private val meshId = UtilsManager.getInstance(mContext).shownMeshId

        private val task = ReadTask<T>()

        fun getTask(): ReadTask<T> {
            return task
        }

        fun setCallback(callback: ResultCallback<T?>): Builder<T> {
            task.callback = callback
            return this
        }

        fun forLocalFile(fileName: String): Builder<T> {
            task.path = CacheFiles.getLocalFile(mContext, fileName)
            return this
        }

        fun forRemoteFile(fileName: String): Builder<T> {
            task.path = CacheFiles.getRemoteFile(mContext, userId, meshId, fileName)
            return this
        }

        fun forMeshFile(fileName: String): Builder<T> {
            task.path = CacheFiles.getMeshFile(mContext, userId, fileName)
            return this
        }
    }
}
