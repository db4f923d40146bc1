/*
 * Lists the regions supported by the mesh shown in UtilsManager and lets the user switch the mesh
 * to another one. onCreate reads the current region code from the "region code" extra, with -1
 * meaning unknown. When it is unknown, the current region is fetched first and the
 * supported-region fetch is chained after it. Otherwise the supported list is fetched directly.
 * RegionLoader fills the shared regions and characterList lists, which the adapter and the side
 * bar display. Tapping a different region opens a confirm dialog; confirming sends the update and
 * opens the reboot countdown screen.
 */
package com.dalratra.dalratra.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView

import com.dalratra.dalratra.model.response.BoolStatusResponse
import com.dalratra.dalratra.model.response.Region
import com.dalratra.dalratra.model.response.ResultResponse
import com.dalratra.dalratra.net.BaseRequest
import com.dalratra.dalratra.net.DefaultAuthVolleyListener
import com.dalratra.dalratra.net.ErrorPrompt
import com.dalratra.dalratra.net.Server
import com.dalratra.dalratra.view.SideBar

import com.realnett.wifi.R

import app.ui.adapter.RegionListAdapter
import app.ui.dialog.ConfirmDialog
import app.manager.RegionLoader
import app.manager.UtilsManager

class RegionSelectActivity : BaseTitleActivity(), SideBar.OnTouchingLetterChangedListener,
    AdapterView.OnItemClickListener {
    companion object

    private lateinit var listView: ListView
    private lateinit var sideBar: SideBar
    private lateinit var regionListAdapter: RegionListAdapter
    /**
     * Index letters for the side bar, cleared and refilled by RegionLoader on each populate.
     */
    private val characterList: ArrayList<String> = ArrayList()
    /**
     * The same list instance is given to the adapter in onCreate, so it is cleared and refilled in
     * place and never replaced; onItemClick indexes into it by position.
     */
    private val regions: MutableList<Region> = ArrayList()
    /**
     * Here -1 means the current region is still unknown. It becomes null when the current-region
     * fetch returns no region, and then no row is marked as selected.
     */
    private var selectedRegionCode: Int? = null
    /**
     * Each request field is non-null only while its call is in flight, which blocks duplicate
     * fetches and lets onDestroy cancel them.
     */
    private var regionRequest: BaseRequest<*>? = null
    private var supportedRegionRequest: BaseRequest<*>? = null

    private fun populateRegions(regionsList: List<Region>) {
        characterList.clear()
        regions.clear()
        // Skipped when selectedRegionCode is null.
        selectedRegionCode?.let { regionListAdapter.setSelectedId(it) }
        // RegionLoader fills characterList and regions from the server list, so the display order
        // comes from regions and not from regionsList.
        RegionLoader.INSTANCE.attachRegionNames(this, characterList, regions, regionsList)
        sideBar.setCharacters(characterList)
        regionListAdapter.notifyDataSetChanged()
        for (i in regions.indices) {
            val region = regions[i]
            if (selectedRegionCode == region.id) {
                // Scroll so the selected region sits near the middle of the visible rows
                listView.post {
                    // childCount counts only the row views currently laid out, not all regions.
                    // For example, with 10 visible rows and the match at index 23, the list
                    // scrolls to 18; with the match at index 3, it scrolls to 0.
                    val height = listView.childCount
                    if (i < height / 2) {
                        listView.setSelection(0)
                    } else {
                        listView.setSelection(i - height / 2)
                    }
                }
                // Only the first region whose id matches is used for scrolling.
                break
            }
        }
    }

    private fun refreshRegionList() {
        // Only an exact -1 triggers the current-region lookup; null or any real code goes straight
        // to the supported list.
        if (selectedRegionCode == null || selectedRegionCode != -1) {
            fetchSupportedRegionsList()
        } else {
            fetchCurrentRegion()
        }
    }

    private fun fetchCurrentRegion() {
        if (regionRequest != null) {
            return
        }

        // This popup is not dismissed in this listener; it stays up until the chained
        // supported-list request's cleanup dismisses it.
        showLoadingPopup(listView)
        val meshId: String = UtilsManager.getInstance(this).shownMeshId
        regionRequest =
            Server.getInstance().meshRegionGet(this, meshId, object :
                DefaultAuthVolleyListener<ResultResponse<Region>>(this) {
                override fun onSuccess(response: ResultResponse<Region>) {
                    val region: Region? = response.response
                    // A missing region sets the code to null, not -1, so a later refresh does not
                    // fetch the current region again.
                    selectedRegionCode = region?.id
                }

                override fun cleanup() {
                    super.cleanup()
                    regionRequest = null
                    // regionRequest is reset before the list fetch is started. The list fetch is
                    // started from cleanup rather than from onSuccess.
                    fetchSupportedRegionsList()
                }
            })
    }

    private fun fetchSupportedRegionsList() {
        if (supportedRegionRequest != null) {
            return
        }

        showLoadingPopup(listView)
        val meshId: String = UtilsManager.getInstance(this).shownMeshId
        supportedRegionRequest = Server.getInstance()
            .meshRegionSupportedGet(this, meshId, object :
                DefaultAuthVolleyListener<ResultResponse<List<Region>>>(
                    this
                ) {
                override fun onSuccess(response: ResultResponse<List<Region>>) {
                    // 如果接口返回的地区列表为空，什么都不做；
                    // 如果有返回地区列表数据，则展示在 listview 上
                    val regionsList: List<Region>? = response.response
                    if (regionsList != null && regionsList.isNotEmpty()) {
                        populateRegions(regionsList)
                    }
                    // The error view is hidden on any successful response, including an empty list
                    // that leaves the old rows in place.
                    setNetworkErrorVisible(false)
                }

                override fun cleanup() {
                    super.cleanup()
                    dismissLoadingPopup()
                    supportedRegionRequest = null
                }

                override fun onFailure(errorPrompt: ErrorPrompt) {
                    super.onFailure(errorPrompt)
                    // Showing the error view lets hideNetworkError retry through
                    // refreshRegionList.
                    setNetworkErrorVisible(true)
                }
            })
    }

    private fun confirmRegionChange(region: Region) {
        val dialog = ConfirmDialog(
            this,
            null,
            R.drawable.img_warning,
            null,
            getString(R.string.trans0229),
            getString(R.string.trans0024),
            getString(R.string.trans0025)
        )
        dialog.setOnConfirmClickListener {
            dialog.dismiss()
            // The update is sent only from the confirm listener, after the dialog has closed.
            updateRegion(region)
        }
        dialog.show()
    }

    private fun updateRegion(region: Region) {
        val meshId: String = UtilsManager.getInstance(this).shownMeshId
        showLoadingPopup(listView)
        Server.getInstance().meshRegionUpdate(this, meshId, region.id, object :
            DefaultAuthVolleyListener<ResultResponse<BoolStatusResponse>>(this) {
            override fun onSuccess(response: ResultResponse<BoolStatusResponse>) {
                // The gateway id may be null and is passed as "extraRouterSn" as it stands.
                val routerId: String? = UtilsManager.getInstance(this@RegionSelectActivity).gatewayId
                startActivity(
                    Intent(
                        this@RegionSelectActivity,
                        RebootCountDownPopupActivity::class.java
                    )
                        .apply { putExtra("extraRouterSn", routerId) })
                finish()
            }

            override fun cleanup() {
                super.cleanup()
                dismissLoadingPopup()
            }
        })
    }

    override fun hideNetworkError() {
        super.hideNetworkError()
        // Hiding the error view also retries the whole load, using the same -1 rule as onCreate.
        refreshRegionList()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_region_select)
        setTitleText(getString(R.string.trans0639))
        listView = findViewById(R.id.list_countries)
        listView.onItemClickListener = this
        val textShowCharacter: TextView = findViewById(R.id.text_show_character)
        val layoutShowCharacter: View = findViewById(R.id.layout_show_character)
        sideBar = findViewById(R.id.sidebar)
        sideBar.setOnTouchingLetterChangedListener(this)
        sideBar.setPopupViews(layoutShowCharacter, textShowCharacter)
        // Without the extra, the code is -1, so the current region is fetched from the server.
        selectedRegionCode = intent.getIntExtra("region code", -1)

        regionListAdapter = RegionListAdapter(this, regions)
        listView.adapter = regionListAdapter
        refreshRegionList()
    }

    override fun onDestroy() {
        super.onDestroy()
        regionRequest?.cancel()
        regionRequest = null
        supportedRegionRequest?.cancel()
        supportedRegionRequest = null
    }

    override fun onItemClick(adapterView: AdapterView<*>, view: View, position: Int, id: Long) {
        // Rows with a negative id are ignored and not used as an index into regions.
        if (id < 0) {
            return
        }
        val selectedRegion = regions[position]
        val currentRegion = selectedRegionCode
        // Tapping the region that is already current does nothing; when the current code is null,
        // any row opens the confirm dialog.
        if (currentRegion != selectedRegion.id) {
            confirmRegionChange(selectedRegion)
        }
    }

    override fun onLetterChanged(letter: String?) {
        // Only the first character is matched. A null letter throws at !!, and an empty string
        // throws in substring.
        val char = letter!!.substring(0, 1)
        val position = regionListAdapter.positionOfLetter(char)
        // -1 means no region starts with that letter, so the list position stays as it is.
        if (position != -1) {
            try {
                listView.setSelection(position)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
