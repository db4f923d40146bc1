package app.manager

import android.content.Context
import app.filecache.DeleteTask
import app.filecache.ReadTask
import app.filecache.ResultCallback
import app.filecache.UpdateTask
import app.filecache.WriteTask
import com.google.gson.JsonElement
import java.io.File
import java.util.concurrent.Executors

/**
 * Cached server answers as JSON files under the app's files dir, read and written off the main
 * thread; results come back on the main thread. Scope 0 is per user and shown mesh, 1 per user,
 * 2 the app alone.
 */
object CacheFiles {
    /** One thread, so a read queued after a write sees it. */
    private val executor = Executors.newSingleThreadExecutor()

    /** A file of the app alone. */
    fun getLocalFile(context: Context, fileName: String): String =
        File(context.filesDir, "cache/local/$fileName").path

    /** A file of one user's mesh; an empty name is the mesh's directory. */
    fun getRemoteFile(context: Context, userId: String?, meshId: String?, fileName: String): String =
        File(context.filesDir, "cache/users/$userId/mesh-$meshId/$fileName").path

    /** A file of one user, shared by the user's meshes. */
    fun getMeshFile(context: Context, userId: String?, fileName: String): String =
        File(context.filesDir, "cache/users/$userId/$fileName").path

    /** Reads fileName into the callback's type; null when absent or unreadable. */
    @JvmOverloads
    fun <T> load(context: Context?, fileName: String, callback: ResultCallback<T?>, scope: Int = 0) {
        context ?: return
        val builder = ReadTask.Builder<T>(context).setCallback(callback)
        when (scope) {
            1 -> builder.forMeshFile(fileName)
            2 -> builder.forLocalFile(fileName)
            else -> builder.forRemoteFile(fileName)
        }
        executor.execute(builder.getTask())
    }

    /** Writes data as JSON to fileName; the callback, if any, gets true when written. */
    @JvmOverloads
    fun <T> save(context: Context?, fileName: String, data: T, scope: Int = 0, callback: ResultCallback<Boolean>? = null) {
        context ?: return
        val builder = WriteTask.WriteTaskBuilder<T>(context).withData(data).setCallback(callback)
        when (scope) {
            1 -> builder.withSharedFile(fileName)
            2 -> builder.setInternal(fileName)
            else -> builder.withUserFile(fileName)
        }
        executor.execute(builder.taskBuilder)
    }

    /** Deletes fileName of the shown mesh; an empty name deletes all of the mesh's files. */
    fun delete(context: Context?, fileName: String) {
        context ?: return
        executor.execute(DeleteTask.Builder(context).forRemoteFile(fileName).getTask())
    }

    /** Renames the router with serial number sn in the cached "mesh info". */
    fun updateAlias(context: Context?, sn: String?, alias: String?) {
        context ?: return
        val callback = object : UpdateTask.UpdateCallback {
            override fun onSuccess(element: JsonElement?) {
                val nodes = element?.asJsonObject?.getAsJsonArray("nodes") ?: return
                for (node in nodes) {
                    val router = node.asJsonObject
                    if (router.get("sn")?.asString == sn) router.addProperty("name", alias)
                }
            }

            override fun onResult(result: Boolean) {}
        }
        executor.execute(UpdateTask.UpdateTaskBuilder(context).setCallback(callback).withUserFile("mesh info").taskBuilder)
    }
}
