/*
 * Shows the login methods other than the one passed in, and hands the tapped method back to the
 * caller as an OK result before closing. Each row's view id is paired with the type string it
 * returns.
 */
package com.dalratra.dalratra.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.mesh.nodewait.BaseActivity
import com.realnett.wifi.R

/**
 * Popup list of login methods. The current one ("extraLoginType") is left out; the chosen one
 * is returned in "extraLoginType".
 */
class LoginTypeSelectActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_type_select)
        val current = intent.getStringExtra("extraLoginType")
        mapOf(
            R.id.text_google to "google",
            R.id.text_facebook to "facebook",
            R.id.text_email to "email_password",
            R.id.text_mobile to "mobile_password"
        ).forEach { (id, type) ->
            val view = findViewById<View>(id)
            // With no extraLoginType passed, current is null and all four rows stay visible.
            view.visibility = if (type == current) View.GONE else View.VISIBLE
            view.setOnClickListener {
                setResult(RESULT_OK, Intent().putExtra("extraLoginType", type))
                finish()
            }
        }
    }
}
