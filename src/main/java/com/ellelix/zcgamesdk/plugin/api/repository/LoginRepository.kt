/*
 * Runs Retrofit calls asynchronously and maps their results onto ResultCallBack. A 2xx response
 * goes to onSuccess with its body, and any other response goes to onFailure. Network errors go to
 * onFailure with a fixed text, and onComplete follows in every case except a canceled call. With
 * an activity and showDialog set, a progress dialog shows until the call ends, and at most one
 * such dialog stays open.
 */
package com.ellelix.zcgamesdk.plugin.api.repository

import android.app.Activity
import android.app.ProgressDialog
import com.ellelix.zcgamesdk.plugin.minterface.ResultCallBack
import com.ellelix.zcgamesdk.util.ToastView
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Sends the calls; the callbacks run on the main thread, a failure carries the server's message.
 */
object LoginRepository {
    private var dialog: ProgressDialog? = null

    @JvmOverloads
    fun <T> anyCallbackNeedError(activity: Activity? = null, call: Call<T>, showDialog: Boolean = true, callback: ResultCallBack<T>) {
        // A local copy, so each call dismisses its own dialog even after a later call has replaced
        // the shared field.
        var shown: ProgressDialog? = null
        if (activity != null && showDialog) {
            // Closes the previous request's dialog before the new one is shown.
            closeDialog()
            shown = ProgressDialog.show(activity, null, "加载中...")
            dialog = shown
        }
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                shown?.dismiss()
                if (response.isSuccessful) {
                    callback.onSuccess(response.body())
                } else {
                    // For example, a 422 response whose body is JSON with a string "message"
                    // yields that text; a body without it, or one that cannot be read, yields
                    // "请求失败 422".
                    val message = runCatching { JSONObject(response.errorBody()!!.string()).getString("message") }
                    callback.onFailure(message.getOrDefault("请求失败 " + response.code()))
                }
                callback.onComplete()
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                shown?.dismiss()
                // A canceled call gets no callback at all, not even onComplete.
                if (call.isCanceled) return
                callback.onFailure("网络异常，请稍后重试")
                callback.onComplete()
            }
        })
    }

    fun <T> anyCallback(activity: Activity, call: Call<T>, callback: ResultCallBack<T>) {
        anyCallbackNeedError(activity, call, true, object : ResultCallBack<T>() {
            override fun onSuccess(result: T) = callback.onSuccess(result)
            // The caller's onFailure never runs here, because every failure becomes a toast on the
            // activity.
            override fun onFailure(message: String) = ToastView.makeText(activity, message)
            override fun onComplete() = callback.onComplete()
        })
    }

    /**
     * Also callable from outside to close whichever dialog is currently tracked.
     */
    fun closeDialog() {
        dialog?.dismiss()
        dialog = null
    }
}
