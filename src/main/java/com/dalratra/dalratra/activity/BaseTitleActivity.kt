/*
 * Wraps each screen's content with a shared title bar. Every setContentView overload hands off to
 * initContentViews, which inflates the bar layout into the inherited abLayout and places the
 * inherited contentLayout below it. It then looks up the title, middle, right and divider views
 * and wires their clicks to overridable hooks. The view fields stay null until then, so the title
 * setters must run only after setContentView. The title defaults to the activity's manifest label
 * when that label resolves to a string resource.
 */
package com.dalratra.dalratra.activity

import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RelativeLayout
import android.widget.TextView
import app.mesh.nodewait.BaseActivity
import com.realnett.wifi.R

/**
 * 每个Activity中的标题type
 */
open class BaseTitleActivity : BaseActivity() {

    private var titleView: TextView? = null

    private var rightTextView: TextView? = null

    private var middleTextView: TextView? = null

    private var rightLayout: View? = null

    private var middleLayout: View? = null

    private var dividerView: View? = null

    /**
     * 标题
     */
    fun setTitleText(text: CharSequence?) {
        // The non-null assertion throws if this runs before setContentView, or if the bar has no
        // TextView with the title id.
        titleView!!.text = text
    }

    /**
     * 设置右标题
     */
    protected fun setRightTitleText(text: String?) {
        rightTextView?.let {
            it.text = text ?: ""
            // Showing the container, not only the text view, is what makes the right action
            // appear. setRightVisible can hide it again later.
            rightLayout!!.visibility = View.VISIBLE
        }
    }

    /**
     * 设置中间标题
     */
    protected fun setMiddleTitleText(text: String?, hideTitleAndRightText: Boolean = true) {
        middleTextView?.let {
            it.text = text ?: ""
            middleLayout!!.visibility = View.VISIBLE
        }

        // INVISIBLE rather than GONE keeps the space of the title and right area reserved in the
        // bar.
        if (hideTitleAndRightText) {
            titleView?.let {
                it.visibility = View.INVISIBLE
            }

            rightLayout?.let {
                it.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * 设置右标题
     */
    protected fun setRightTitleWithIcon(text: String?, icon: Int) {
        rightTextView?.let {
            it.text = text ?: ""

            // Sets the gap between the left-hand icon and the text.
            it.compoundDrawablePadding = resources.getDimensionPixelOffset(R.dimen.margin_five)

            it.setCompoundDrawablesWithIntrinsicBounds(
                getDrawable(icon),
                null,
                null,
                null
            )

            rightLayout!!.visibility = View.VISIBLE
        }
    }

    protected open fun onRightActionClicked() {
    }

    protected open fun onHomeClicked() {
        finish()
    }

    protected fun onBackClicked() {

    }

    protected fun setRightVisible(isVisible: Boolean) {
        // GONE takes the right area out of the layout, unlike the INVISIBLE used by
        // setMiddleTitleText.
        rightLayout!!.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is attached to the window, so this
        // comes before super.onCreate.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)

        // Every overload ends here, so the bar is set up whichever overload a subclass calls. Each
        // call inflates the bar into abLayout again.
        initContentViews()
    }

    override fun setContentView(view: View) {
        super.setContentView(view)

        initContentViews()
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams) {
        super.setContentView(view, params)

        initContentViews()
    }

    private var useCustomLayout = false

    private var layoutRes = R.layout.ab_dalratra

    private fun initContentViews() {
        // 放入ActionBar
        layoutInflater.inflate(layoutRes, abLayout)

        // With the default bar, content is anchored under the view with id layout_ab by a
        // RelativeLayout BELOW rule. The cast requires contentLayout's layout params to be
        // RelativeLayout ones.
        if (!useCustomLayout) {
            // 指定内容在下方
            val layoutParams = contentLayout.layoutParams as RelativeLayout.LayoutParams
            layoutParams.addRule(RelativeLayout.BELOW, R.id.layout_ab)

            contentLayout.layoutParams = layoutParams
        }

        val titleText = abLayout?.findViewById<View?>(R.id.text_ab_title)
        if (titleText is TextView) {
            titleView = titleText

            try {
                // Reads this activity's manifest label. If labelRes is 0 because there is no
                // per-activity string resource, getString throws NotFoundException. That exception
                // is swallowed, so the title keeps the text from the layout.
                val info: ActivityInfo = packageManager.getActivityInfo(componentName, 0)
                val labelId = info.labelRes
                val label: String = resources.getString(labelId)
                setTitleText(label)
            } catch (_: PackageManager.NameNotFoundException) {
            } catch (_: Resources.NotFoundException) {
            }
        }

        dividerView = abLayout?.findViewById(R.id.view_top_title_divider_line)

        middleTextView = abLayout?.findViewById(R.id.text_ab_middle)
        middleLayout = abLayout?.findViewById(R.id.layout_ab_middle)
        middleTextView?.setOnClickListener {
            onBackClicked()
        }

        rightTextView = abLayout?.findViewById(R.id.text_ab_right)
        rightLayout = abLayout?.findViewById(R.id.layout_ab_right)
        rightTextView?.setOnClickListener {
            onRightActionClicked()
        }

        // The home button is found by tag rather than id. The first view in the bar carrying that
        // tag string finishes the screen by default through onHomeClicked.
        abLayout?.findViewWithTag<View?>(getString(R.string.tag_ab_home))?.setOnClickListener {
            onHomeClicked()
        }
    }

    /**
     * Returns the inherited contentLayout, the area placed below the bar.
     */
    protected fun getBodyContainer(): ViewGroup {
        return contentLayout
    }
}
