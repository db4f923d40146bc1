package app.filecache

/**
 * A cache file task that CacheFiles runs off the main thread.
 */
abstract class BackgroundTask<T> : Runnable {
    /** The file (or directory) the task works on, set by its builder. */
    var path: String? = null
}
