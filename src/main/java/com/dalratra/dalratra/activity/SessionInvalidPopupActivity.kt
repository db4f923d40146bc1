/*
 * Shows a centered popup from a shared dialog layout, with a warning image, a title and a message
 * from string resources, and a single button. The button removes the stored mesh, clears the
 * account session and opens LoginRegisterActivity. Outside touches and the back key are both
 * ignored, so the button is the only way to leave the popup.
 */
package com.dalratra.dalratra.activity

import app.account.AccountApi
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.realnett.wifi.R
import app.manager.UtilsManager
import app.util2.NetworkUtils

class SessionInvalidPopupActivity : AppCompatActivity() {

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.dialog_dalratra_center_base_popup)
        this.getWindow().setGravity(Gravity.CENTER)
        val attributes = this.getWindow().getAttributes()
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.getWindow().setAttributes(attributes)
        // An outside touch does not close the popup.
        this.setFinishOnTouchOutside(false)

        val textTitle: TextView = this.findViewById(R.id.text_title)
        val promptImageView: ImageView = this.findViewById(R.id.image_prompt)
        val closeImageView: ImageView = this.findViewById(R.id.image_close)
        val warningTextView: TextView = this.findViewById(R.id.text_warning)
        val messageTextView: TextView = this.findViewById(R.id.text_message)
        val positiveTextView: TextView = this.findViewById(R.id.text_positive)
        val negativeTextView: TextView = this.findViewById(R.id.text_negative)
        textTitle.setText(this.getText(R.string.trans0220))
        textTitle.setVisibility(View.VISIBLE)
        promptImageView.setImageDrawable(this.getDrawable(R.drawable.img_warning))
        // Hides the close image, the warning text and the negative button, leaving the positive
        // button as the only action.
        closeImageView.setVisibility(View.GONE)
        warningTextView.setVisibility(View.GONE)
        messageTextView.setText(this.getText(R.string.trans0221))
        positiveTextView.setAllCaps(false)
        positiveTextView.setTextColor(ContextCompat.getColor(this, R.color.bg_button))
        positiveTextView.setText(this.getText(R.string.trans0024))
        negativeTextView.setVisibility(View.GONE)
        positiveTextView.setOnClickListener(object : View.OnClickListener {
            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            override fun onClick(v: View) {
                this@SessionInvalidPopupActivity.logoutAndGoToLogin()
            }
        })
    }

    /**
     * Local mesh and session data are cleared before the login screen starts. The intent gets its
     * task flags from NetworkUtils.applyNewTaskFlags, and this popup finishes afterwards.
     */
    private fun logoutAndGoToLogin() {
        UtilsManager.getInstance(this).removeMesh()
        AccountApi.requireInstance().clearSession()
        val intent = Intent(this, LoginRegisterActivity::class.java)
        NetworkUtils.applyNewTaskFlags(intent)
        this.startActivity(intent)
        this.finish()
    }

    /**
     * The empty override swallows the back key, so the user must tap the button.
     */
    override fun onBackPressed() {
    }
}
