package app.filecache

/**
 * Receives the result of a cache task on the main thread. Readers name T concretely: the task
 * reads it from the implementing class to parse the file.
 */
interface ResultCallback<T> {
    /** The result; for a read, null means nothing cached. */
    fun onResult(result: T)
}
