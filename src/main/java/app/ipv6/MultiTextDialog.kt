/*
 * Builds its whole view in code: a vertical column holding a title, a RecyclerView of the given
 * texts shown by TextListAdapter, and an OK text that dismisses the dialog.
 */
package app.ipv6

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.TextListAdapter

/**
 * A dialog with a title over a numbered list of texts, closed by its own OK button.
 */
class MultiTextDialog(context: Context, private val title: String, private val texts: List<String>) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        // A window feature must be requested before content is set, so this comes ahead of
        // setContentView. It drops the platform title bar, leaving only the in-layout title.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.addView(TextView(context).apply { text = title })
        val list = RecyclerView(context)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = TextListAdapter(texts).apply { submitList(texts) }
        root.addView(list)
        root.addView(TextView(context).apply {
            setText(android.R.string.ok)
            setOnClickListener { dismiss() }
        })
        setContentView(root)
    }
}
