/*
 * Tapping Delete shows a loading popup anchored on the tapped view and sends the delete request;
 * the listener's cleanup hides the popup again. Only a response whose status is true goes on to
 * the local teardown: logout, clearing the session and removing the stored mesh, in that order,
 * before the new screen starts.
 */
package com.dalratra.dalratra.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.account.AccountApi
import app.manager.UtilsManager
import app.util2.NetworkUtils
import com.dalratra.dalratra.model.response.BooleanResponse
import com.dalratra.dalratra.net.DefaultAuthVolleyListener
import com.dalratra.dalratra.net.Server
import com.realnett.wifi.R

/**
 * Warns that the cloud account and its data go away, and on confirm deletes it (user.delete),
 * logs out and opens LoginRegisterActivity.
 */
class DeleteUserAccountActivity : BaseTitleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delete_user_account)
        findViewById<View>(R.id.text_delete).setOnClickListener { deleteAccount(it) }
    }

    private fun deleteAccount(view: View) {
        showLoadingPopup(view)
        Server.getInstance().userDelete(object : DefaultAuthVolleyListener<BooleanResponse>(this) {
            override fun onSuccess(response: BooleanResponse) {
                // A missing status or false ends here, so the user stays on this screen and
                // nothing local is cleared.
                if (response.statusResponse?.status != true) return
                AccountApi.requireInstance().logout()
                AccountApi.requireInstance().clearSession()
                UtilsManager.getInstance(this@DeleteUserAccountActivity).removeMesh()
                val intent = Intent(this@DeleteUserAccountActivity, LoginRegisterActivity::class.java)
                NetworkUtils.applyNewTaskFlags(intent)
                startActivity(intent)
                finish()
            }

            override fun cleanup() {
                super.cleanup()
                dismissLoadingPopup()
            }
        })
    }
}
