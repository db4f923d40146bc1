/*
 * Base for Volley requests that reports results to a VolleyListener: delivery calls onSuccess and
 * then cleanup, a cancel calls onCancel and then cleanup, and mClean keeps a cancel arriving after
 * cleanup from touching the listener again. Every request times out after 15 seconds and is not
 * retried.
 */
package com.dalratra.dalratra.net

import android.util.Log
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request

abstract class BaseRequest<T>(
    method: Int,
    url: String,
    protected val listener: VolleyListener<T>
) : Request<T>(method, url, HrmesErrorListener(
    listener
)
) {
    private var mClean = false

    init {
        (errorListener as HrmesErrorListener).setRequest(this)

        // 超时时间设为15秒，不重试
        retryPolicy = DefaultRetryPolicy(15 * 1000,  0, 1f)
    }

    override fun cancel() {
        if (!mClean) {
            listener.onCancel()
            listener.cleanup()
            setClean()
        } else {
            Log.w("DALRATRA_DEBUG", "Request canceled after it has been cleaned up: $url")
        }
        super.cancel()
    }

    override fun deliverResponse(o: T) {
        listener.onSuccess(o)
        listener.cleanup()
        setClean()
    }

    fun setClean() {
        mClean = true
    }
}
