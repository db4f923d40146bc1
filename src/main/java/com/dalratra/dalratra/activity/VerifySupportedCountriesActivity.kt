/*
 * Shows a country picker built from a bundled raw JSON resource and returns the chosen country's
 * dialing code, as "+code", in the result intent. onCreate wires the list and the side bar. Each
 * onResume parses the resource again, which also refills the side-bar letters, then creates the
 * adapter or passes it the new data. Touching a side-bar letter scrolls the list to that letter,
 * and tapping a row reads the Country stored in the row view's tag, sets RESULT_OK and finishes.
 */
package com.dalratra.dalratra.activity

import app.ui.adapter.CountryListAdapter
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.dalratra.dalratra.model.Country
import com.dalratra.dalratra.model.GsonUtils
import com.dalratra.dalratra.view.SideBar
import com.realnett.wifi.R
import app.util2.FileUtil
import java.io.InputStream
import java.io.InputStreamReader
import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * 国家列表，选中后返回该国家的区号
 */
class VerifySupportedCountriesActivity : BaseTitleActivity(),
    SideBar.OnTouchingLetterChangedListener,
    AdapterView.OnItemClickListener {

    private lateinit var sideBar: SideBar
    private lateinit var countryList: ListView

    /** 侧边栏显示的首字母列表 */
    private val characters = ArrayList<String>()

    /**
     * Null until the first refreshCountries; later refreshes keep this adapter and call updateData
     * instead of replacing it.
     */
    private var adapter: CountryListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dalratra_activity_verify_supported_countries)
        countryList = findViewById(R.id.list_countries)
        countryList.onItemClickListener = this
        val textView = findViewById<TextView>(R.id.text_show_character)
        val layoutCharacter = findViewById<View>(R.id.layout_show_character)
        sideBar = findViewById(R.id.sidebar)
        sideBar.setOnTouchingLetterChangedListener(this)
        sideBar.setPopupViews(layoutCharacter, textView)
    }

    override fun onResume() {
        super.onResume()
        refreshCountries()
    }

    /**
     * loadCountries must run before setCharacters because it rebuilds characters as a side effect;
     * if parsing fails, the adapter gets an empty list and characters keeps whatever was filled
     * before the failure.
     */
    private fun refreshCountries() {
        val countries: List<Country> = loadCountries()
        adapter?.let { adapter ->
            adapter.updateData(countries)
        } ?: let {
            adapter = CountryListAdapter(this, countries)
            countryList.adapter = adapter
        }

        sideBar.setCharacters(characters)

    }

    /**
     * Only the first character of the touched letter is used, and a null letter throws at the !!
     * call; with no adapter yet, or a result of -1, the list stays where it is.
     */
    override fun onLetterChanged(character: String?) {
        val selectIndex = adapter?.let {
            val tempIndex = 0
            val firstCharacter = character!!.substring(tempIndex, tempIndex + 1)
            it.positionOfLetter(firstCharacter)
        } ?: -1
        if (selectIndex != -1) {
            try {
                countryList.setSelection(selectIndex)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onItemClick(adapterView: AdapterView<*>, view: View, position: Int, id: Long) {
        // Rows with a negative id produce no result.
        if (id < 0) return

        // The row's Country comes from the tag on its first-character view, so the adapter must
        // set that tag, and any other tag type fails the cast; a countryCode of "86" is returned
        // as "+86".
        val viewTag = view.findViewById<View>(R.id.text_first_character).tag
        val selectedCountry = viewTag as Country
        val result = Intent()
        result.putExtra("extraCountryCode", "+${selectedCountry.countryCode}")
        setResult(RESULT_OK, result)
        this.finish()
    }

    /**
     * <\*首字母\*, list<\*国家名称\*,\*国家代码\*>>
     */
    class CountryListTypeToken :
        TypeToken<LinkedHashMap<String/* 首字母 */, List<Map<String/* 国家名称 */, String/* 国家代码 */>>>>()

    /**
     * Parses the JSON into a map from letter to a list of maps with "name" and "code" keys;
     * LinkedHashMap keeps the file's key order for both the side bar and the flat list. Every
     * letter is added to characters, even one whose list is empty, and a missing name or code
     * becomes an empty string. For example, "A" with two entries gives two Countries with key "A",
     * and only the first one gets true as its last argument.
     */
    private fun loadCountries(): List<Country> {
        var inputstream: InputStream? = null
        var inputStreamReader: InputStreamReader? = null
        val countryData = mutableListOf<Country>()

        try {
            inputstream = resources.openRawResource(R.raw.country)
            inputStreamReader = InputStreamReader(inputstream)

            val countryMap: LinkedHashMap<String, List<Map<String, String>>> = GsonUtils.gson()
                .fromJson(inputStreamReader, CountryListTypeToken().type)
            if (!countryMap.isNullOrEmpty()) {
                characters.clear()
                for (key in countryMap.keys) {
                    characters.add(key)
                    val countryList = countryMap[key]
                    if (countryList.isNullOrEmpty()) continue
                    for (i in countryList.indices) {
                        val country = countryList[i]
                        val name = country["name"] ?: ""
                        val code = country["code"] ?: ""
                        val countryItem = Country(
                            key, name, code, i == 0
                        )
                        countryData.add(countryItem)
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(
                VerifySupportedCountriesActivity::class.java.name,
                "获取country列表失败:" + e.message
            )
        } finally {
            // Runs on both success and failure, so the stream and reader are closed either way.
            FileUtil.INSTANCE.closeQuietly(inputstream, inputStreamReader)
        }

        return countryData
    }
}
