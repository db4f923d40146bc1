package com.dalratra.dalratra.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.mesh.nodewait.BaseActivity
import com.realnett.wifi.R

/**
 * Landing screen of every logged-out path: log in (request 4) or sign up (request 8).
 */
class LoginRegisterActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_register)
        findViewById<View>(R.id.text_login).setOnClickListener {
            startActivityForResult(Intent(this, LoginActivity::class.java), REQUEST_LOGIN)
        }
        findViewById<View>(R.id.text_register).setOnClickListener {
            startActivityForResult(Intent(this, RegisterActivity::class.java), REQUEST_REGISTER)
        }
    }

    /**
     * A login opens HomeActivity; a registration goes on through RegisterSuccessActivity, so
     * this screen only closes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (RESULT_OK != resultCode || (requestCode != REQUEST_LOGIN && requestCode != REQUEST_REGISTER)) {
            return
        }
        if (requestCode == REQUEST_LOGIN) {
            startActivity(Intent(this, HomeActivity::class.java))
        }
        finish()
    }

    companion object {
        private const val REQUEST_LOGIN = 4
        private const val REQUEST_REGISTER = 8
    }
}
