/*
 * Lists the port-forward rules of the shown mesh and lets the user delete selected rules or switch
 * single rules on and off. onResume clears the error and empty layouts and calls reload, which
 * fetches the rules and fills the adapter. Each of the three request fields marks one kind of call
 * in flight and is cleared in that call's listener cleanup. Toggles arrive through the SlideSwitch
 * callbacks open and close; they send the whole rule with the new enabled value and flip the
 * switch back when the request fails. onStop cancels the list and delete requests.
 */
package com.dalratra.dalratra.activity

import app.ui.adapter.PortForwardAdapter
import android.content.Intent
import android.view.View
import com.dalratra.dalratra.model.GsonUtils
import com.dalratra.dalratra.model.response.PortForward
import com.dalratra.dalratra.model.response.PortForwardResponse
import com.dalratra.dalratra.net.BaseRequest
import com.dalratra.dalratra.net.DefaultAuthVolleyListener
import com.dalratra.dalratra.net.ErrorPrompt
import com.dalratra.dalratra.net.Server
import com.dalratra.dalratra.view.SlideSwitch
import com.realnett.wifi.R
import app.ui.ListLoadListener
import app.manager.UtilsManager
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class PortForwardActivity : DeleteModeActivity(), SlideSwitch.SlideListener {

    /**
     * Created in loadData, or in reload's success handler when loadData has not created one yet.
     */
    private var portForwardAdapter: PortForwardAdapter? = null

    /**
     * listRequest, deleteRequest and toggleRequest are each non-null while their call runs, so a
     * second call of the same kind is not started.
     */
    private var listRequest: BaseRequest<*>? = null
    private var deleteRequest: BaseRequest<*>? = null
    private var toggleRequest: BaseRequest<*>? = null

    override fun loadData() {
        val adapter = PortForwardAdapter(this)
        portForwardAdapter = adapter
        setAdapter(adapter)
    }

    override fun reload() {
        // A list fetch that is already running is reused, so no second fetch starts.
        if (null != listRequest) {
            return
        }

        val meshId = UtilsManager.getInstance(this).shownMeshId
        showLoadingPopup(doneText)
        listRequest = Server.getInstance().meshPortForwardGet(
            meshId,
            object : DefaultAuthVolleyListener<PortForwardResponse>(this) {
                override fun onSuccess(response: PortForwardResponse) {
                    val adapter = portForwardAdapter
                    // Without an adapter, one is built with the rules and installed; otherwise the
                    // existing adapter gets the new list and is notified.
                    if (null == adapter) {
                        val newAdapter = PortForwardAdapter(this@PortForwardActivity).also {
                            it.setPortForwards(response.portForward)
                        }
                        portForwardAdapter = newAdapter
                        setAdapter(newAdapter)
                    } else {
                        adapter.setPortForwards(response.portForward)
                        portForwardAdapter!!.notifyDataSetChanged()
                    }
                    // Success is reported as 0 and failure as -1.
                    onListLoaded(0)
                }

                override fun onFailure(errorPrompt: ErrorPrompt) {
                    super.onFailure(errorPrompt)
                    onListLoaded(-1)
                }

                override fun cleanup() {
                    super.cleanup()
                    listRequest = null
                    // The right title button is enabled only when at least one rule is listed; for
                    // example, 0 items or no adapter disables it.
                    rightTitle!!.isEnabled = (portForwardAdapter?.itemCount ?: 0) > 0
                    dismissLoadingPopup()
                }
            }
        ) as BaseRequest<*>?
    }

    override fun resetLayoutVisibility() {
        super.resetLayoutVisibility()
        backText!!.text = getText(R.string.trans0422)
        middleTitle!!.text = getText(R.string.trans0422)
    }

    override fun performDelete(listener: ListLoadListener) {
        showLoadingPopup(doneText)
        if (null != deleteRequest) { return }
        // The body holds the ids of the rows currently selected in the adapter.
        val requestBody = buildDeleteJson()
        deleteRequest = Server.getInstance().meshPortForwardDelete(
            requestBody,
            object : DefaultAuthVolleyListener<String>(this) {
                override fun onSuccess(response: String) {
                    // Selected rows are removed locally only after the server accepts the delete;
                    // then delete mode ends and the caller is told 0.
                    portForwardAdapter?.removeSelected()
                    exitDeleteMode()
                    listener.onListLoaded(0)
                }

                override fun cleanup() {
                    super.cleanup()
                    deleteRequest = null
                    dismissLoadingPopup()
                }
            }
        ) as BaseRequest<*>?
    }

    /**
     * Builds {"mesh_id": ..., "portfw_ids": [...]}. For example, selected rules with ids 3 and 7
     * give portfw_ids [3,7]. The adapter and its selection must be non-null, or the !! throws.
     */
    private fun buildDeleteJson(): String {
        val jsonObject = JSONObject()
        val portForwardIds = JSONArray()
        val adapter = portForwardAdapter!!
        val selected = adapter.getSelectedItems()!!
        for (sta in selected) {
            val portForward = sta as PortForward
            portForwardIds.put(portForward.id)
        }
        val meshId = UtilsManager.getInstance(this).shownMeshId
        try {
            jsonObject.put("mesh_id", meshId)
            jsonObject.put("portfw_ids", portForwardIds)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return jsonObject.toString()
    }

    override fun open(view: View) {
        updateEnabled(view, true)
    }

    override fun close(view: View) {
        updateEnabled(view, false)
    }

    private fun updateEnabled(view: View, enabled: Boolean) {
        // While another toggle is in flight, the switch is set back to its previous state and
        // nothing is sent. For example, open during a pending request calls setState(false).
        if (null != toggleRequest) {
            (view as? SlideSwitch)?.setState(!enabled)
            return
        }
        // Only a switch tagged with its PortForward can be sent; any other view is ignored.
        if (null == view.tag || view.tag !is PortForward) { return }

        val tag = view.tag as PortForward
        showLoadingPopup(recyclerView)
        val requestBody = buildUpdateJson(tag, enabled)
        toggleRequest = Server.getInstance().meshPortForwardUpdate(
            requestBody,
            object : DefaultAuthVolleyListener<String>(this) {
                override fun onSuccess(response: String) {
                    val portForward = tag
                    // The model is changed only after the server confirms, so the row keeps its
                    // old value until then.
                    portForward.isEnabled = enabled
                }

                override fun onFailure(errorPrompt: ErrorPrompt) {
                    super.onFailure(errorPrompt)
                    (view as SlideSwitch).setState(!enabled)
                }

                override fun cleanup() {
                    super.cleanup()
                    toggleRequest = null
                    dismissLoadingPopup()
                }
            }
        ) as BaseRequest<*>?
    }

    /**
     * Serializes the whole rule with Gson, then adds mesh_id and overwrites enabled with the
     * requested state.
     */
    private fun buildUpdateJson(tag: PortForward, enabled: Boolean): String {
        var config: JSONObject? = null
        try {
            config = JSONObject(GsonUtils.gson().toJson(tag))
            config.put(
                "mesh_id",
                UtilsManager.getInstance(this).shownMeshId
            )
            config.put("enabled", enabled)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return config!!.toString()
    }

    override fun hideNoContentView() {
        val intent = Intent(this, PortForwardDetailActivity::class.java)
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
        // Both status layouts are hidden before each reload, so only the new result can show them
        // again.
        networkErrorLayout!!.visibility = View.GONE
        noContentLayout!!.visibility = View.GONE
        reload()
    }

    override fun onStop() {
        super.onStop()
        listRequest?.cancel()
        listRequest = null
        deleteRequest?.cancel()
        deleteRequest = null
    }
}
