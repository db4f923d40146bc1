/*
 * Lets the user rename the router node passed in the "extraDevice" intent extra. onCreate fills
 * the name field with a default built from the router's name, serial and model, and hands the
 * activity to RenameDeviceAdapter as its click listener, so clicks on name tag views come back
 * through onClick to selectNameTag. Save trims the field, checks it with NetworkUtils.getNameError
 * and posts a JSON body to Server.meshNodeUpdate. pendingRequest blocks further sends until the
 * listener's cleanup clears it, and on success the new name is returned under "extraRouterAlias"
 * with RESULT_OK.
 */
package com.dalratra.dalratra.activity

import app.ui.adapter.RenameDeviceAdapter
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalratra.dalratra.model.response.Router
import com.android.volley.Request
import com.dalratra.dalratra.net.DefaultAuthVolleyListener
import com.dalratra.dalratra.net.Server
import com.realnett.wifi.R
import app.manager.UtilsManager
import org.json.JSONException
import org.json.JSONObject
import app.util.StringUtils
import app.ui.FocusHighlightListener
import app.util2.NetworkUtils

class RenameDeviceActivity : BaseTitleActivity(), View.OnClickListener {
    /**
     * Stays null when the intent carries no "extraDevice"; sendRename then returns without sending
     * anything.
     */
    private var router: Router? = null
    private lateinit var recyclerView: RecyclerView
    private var adapter: RenameDeviceAdapter? = null
    private lateinit var nameEditText: EditText
    /**
     * The in-flight update request; while it is non-null, repeated save taps are ignored.
     */
    private var pendingRequest: Request<*>? = null

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dalratra_activity_rename_device)

        this.recyclerView = findViewById(R.id.recycle_rename_device)
        this.nameEditText = findViewById(R.id.edit_text_name)
        val lineView: View = findViewById(R.id.line)
        this.nameEditText.setOnFocusChangeListener(FocusHighlightListener(lineView))
        findViewById<View>(R.id.image_clear).setOnClickListener(object : View.OnClickListener {
            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            override fun onClick(v: View) {
                this@RenameDeviceActivity.clearName()
            }
        })
        findViewById<View>(R.id.text_save).setOnClickListener(object : View.OnClickListener {
            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            override fun onClick(v: View) {
                this@RenameDeviceActivity.trimAndSave()
            }
        })

        if (getIntent() != null) {
            this.router = getIntent().getParcelableExtra<Router>("extraDevice")

            if (this.router != null) {
                // The model may be null and is replaced by an empty string before it is passed to
                // getDefaultName.
                val model: String? = NetworkUtils.getRouterModel(this.router!!.getSn())

                val deviceName: String =
                    NetworkUtils.getDefaultName(this.router!!.getName(), this.router!!.getSn(), if (model == null) "" else model)
                this.nameEditText.setText(deviceName)
                // Puts the cursor after the last character, and only when the default name has
                // visible text.
                if (!deviceName.isBlank()) {
                    this.nameEditText.setSelection(deviceName.length)
                }
            }
        }

        val layoutManager = LinearLayoutManager(this)
        layoutManager.setOrientation(RecyclerView.VERTICAL)
        this.recyclerView.setLayoutManager(layoutManager)
        // The adapter is created after the field is filled, so it receives the default name rather
        // than an empty string.
        val currentName: String = this.nameEditText.getText().toString()
        this.adapter = RenameDeviceAdapter(this, this, currentName)
        this.recyclerView.setAdapter(this.adapter)
    }

    override fun onClick(view: View) {
        when (view.getId()) {
            // Only these five tag view ids are handled; clicks from any other view fall through to
            // the empty else branch.
            R.id.text_three_left, R.id.text_three_middle, R.id.text_three_right, R.id.text_two_left, R.id.text_two_right -> this.selectNameTag(
                view
            )

            else -> return
        }
    }

    private fun selectNameTag(v: View) {
        // A tag view with no String tag changes nothing, so only tagged views can set the name.
        if (v.getTag() !is String) {
            return
        }

        val name = v.getTag() as String
        this.nameEditText.setText(name)
        this.nameEditText.setSelection(name.length)
        v.setSelected(true)
        // Keeps the adapter's selected name in step with the field; the adapter is always created
        // in onCreate before any click can arrive.
        this.adapter!!.setDeviceName(name)
    }

    private fun clearName() {
        this.nameEditText.setText("")
        this.nameEditText.getText().clear()
    }

    /**
     * Trims every character with code 32 or lower (space and control characters) from both ends,
     * like String.trim. For "  Home\t", start moves from 0 to 2, end moves from 6 to 5, and "Home"
     * is sent. An empty or all-blank field yields "".
     */
    private fun trimAndSave() {
        val text: String = this.nameEditText.getText().toString()
        var start = 0
        var end = text.length - 1
        var leadingRemoved = false
        while (start <= end) {
            // Until the first non-blank character is found the scan moves forward from start;
            // after that it moves backward from end.
            val value = if (leadingRemoved) end else start
            val isSpace: Boolean = text.get(value).code <= 32
            if (!leadingRemoved) {
                if (!isSpace) {
                    leadingRemoved = true
                } else {
                    start++
                }
            } else if (!isSpace) {
                break
            } else {
                end--
            }
        }

        // end is inclusive, so 1 is added for the exclusive bound of subSequence.
        this.sendRename(text.subSequence(start, end + 1).toString())
    }

    private fun sendRename(nodeName: String) {
        if (this.pendingRequest != null) {
            return
        }

        if (this.router == null) {
            return
        }

        // The request needs no MAC, but without one the save does nothing.
        if (this.router!!.getMac() == null) {
            return
        }

        // A non-empty error string is shown as a toast and stops the save before any request is
        // built.
        val aliasError = NetworkUtils.getNameError(this, nodeName, 20)
        if (!StringUtils.isEmpty(aliasError)) {
            this.showToast(aliasError)
            return
        }

        val meshId: String = UtilsManager.getInstance(this).shownMeshId
        val body = this.buildRenameBody(meshId, this.router!!.getSn(), nodeName)
        NetworkUtils.hideSoftKeyboard(this, this.nameEditText)
        this.pendingRequest = Server.getInstance()
            .meshNodeUpdate(body, object : DefaultAuthVolleyListener<String>(this) {
                // Shows a confirmation toast, then returns the saved name to the caller and closes
                // the screen.
                override fun onSuccess(response: String) {
                    this@RenameDeviceActivity.showToast(this@RenameDeviceActivity.getString(R.string.trans0040))
                    val result = Intent()
                    result.putExtra("extraRouterAlias", nodeName)
                    this@RenameDeviceActivity.setResult(RESULT_OK, result)
                    this@RenameDeviceActivity.finish()
                }

                override fun cleanup() {
                    super.cleanup()
                    // Clearing pendingRequest here is what lets sendRename send again after this
                    // request ends.
                    this@RenameDeviceActivity.pendingRequest = null
                    this@RenameDeviceActivity.dismissLoadingPopup()
                }
            })
    }

    /**
     * Produces {"mesh_id":…,"node_id":…,"data":{"name":…}}. Android's JSONObject.put drops the key
     * when its value is null. After a JSONException, whatever was built so far is still returned.
     */
    private fun buildRenameBody(meshId: String?, nodeId: String?, aiAlias: String?): String {
        val root = JSONObject()
        val data = JSONObject()
        try {
            data.put("name", aiAlias)
            root.put("mesh_id", meshId)
            root.put("node_id", nodeId)
            root.put("data", data)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return root.toString()
    }
}
