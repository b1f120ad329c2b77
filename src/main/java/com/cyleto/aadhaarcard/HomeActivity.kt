/*
 * Shows a two-column grid of DataModel tiles that comes from one of two sources: a nested screen
 * gets its model from the "temp" intent extra, and the top screen builds it first from the bundled
 * data_prod.json and then from the Remote Config "Data_Latest" string. setDataModelObj parses the
 * JSON and keeps the single entry titled with the app name. updateHide then filters tiles and sets
 * up the toolbar buttons, and setUpRecyclerView builds the adapter. A tap on a tile starts the
 * purchase flow, a ListActivity, another HomeActivity or a web page, depending on the tile's
 * screenType and whether it has children. The sort choice persists in preferences under
 * "homeDataSortIndex".
 */
package com.cyleto.aadhaarcard

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdRequest
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.cyleto.aadhaarcard.Adapter.CustomAdapter
import com.cyleto.aadhaarcard.Models.DataModel
import com.cyleto.aadhaarcard.more.MoreActivity
import com.cyleto.aadhaarcard.widgets.OptionsBottomSheetFragment
import kotlinx.android.synthetic.main.activity_main.*
import org.json.JSONObject
import java.io.Serializable
import kotlin.text.Charsets

class HomeActivity : BaseActivity() {

    /**
     * Model for the current screen; it stays null until the intent extra, the asset or Remote
     * Config supplies one.
     */
    private var dataModel: DataModel? = null
    private lateinit var adapter: CustomAdapter
    /**
     * 0 is "Most Popular" and 1 is "A-Z", matching the positions in the options list built by
     * onSortClicked.
     */
    private var mSortedIndex = 0
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        mSortedIndex = getPref().getInt("homeDataSortIndex", 0)

        hideCallMailBtn(true, true, true)

        val toolbarTitle = findViewById<TextView>(R.id.toolbar_title)
        toolbarTitle.text = getString(R.string.app_name)

        if (intent.getSerializableExtra("temp") != null) {
            dataModel = intent.getSerializableExtra("temp") as DataModel
            toolbarTitle.text = dataModel?.title
            // Nested screens ignore the saved preference and always open sorted A-Z; they also
            // skip updateHide, so no tiles are filtered here.
            mSortedIndex = 1
            setUpRecyclerView()
        } else {
            setUpRemoteConfig()
        }

        sortBtn.setOnClickListener {
            onSortClicked()
        }

        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // Must be assigned here, because onResume and premiumAccountPurchasedSuccessfully read
        // mAdView later.
        mAdView = findViewById(R.id.adView)
        if (!isPremiumUser()) {
            val adRequest = AdRequest.Builder().build()
            mAdView.loadAd(adRequest)
        } else {
            mAdView.visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        if (isPremiumUser()) {
            mAdView.visibility = View.GONE
        }
    }

    override fun onScannerClicked() {
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "SCAN")
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
    }

    private fun onSortClicked() {
        // Sort options
        val options = arrayListOf("Most Popular", "A-Z")

        val bundle = Bundle()
        if (mSortedIndex == 0) {
            bundle.putString("extra_headers", "Sorted By: Most Popular")
        } else {
            bundle.putString("extra_headers", "Sorted By: A-Z")
        }
        bundle.putStringArrayList("extra_options", options)

        val sortOptionsFragment = OptionsBottomSheetFragment()
        sortOptionsFragment.setListener(object : OptionsBottomSheetFragment.OptionSelectionListener {
            override fun onItemSelected(option: String, position: Int) {
                mSortedIndex = position
                // position indexes the options list, so picking "A-Z" stores 1; commit writes to
                // preferences synchronously.
                adapter.setSortType(mSortedIndex)
                getPref().edit().putInt("homeDataSortIndex", mSortedIndex).commit()
            }
        })
        sortOptionsFragment.arguments = bundle
        sortOptionsFragment.show(supportFragmentManager, "currency_options")
    }

    private fun setUpRecyclerView() {
        // Recycler view
        val recyclerHome = findViewById<RecyclerView>(R.id.recycler_home)
        recyclerHome.layoutManager = GridLayoutManager(this, 2, RecyclerView.VERTICAL, false)
        // Requires both dataModel and its child list to be non-null; the !! throws if either is
        // missing.
        adapter = CustomAdapter(dataModel?.dataModelArr!!)
        recyclerHome.adapter = adapter
        adapter.setSortType(mSortedIndex)

        adapter.onItemClick = {
            val dataModelArr = it.dataModelArr
            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, dataModel?.title + " - " + it.title)
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)

            if ("removeads".equals(it.screenType, ignoreCase = true)) {
                purchasePremiumAccount()
            } else {
                counter = 1

                if (dataModelArr != null) {
                    // A "table" tile hands its child list to ListActivity; the scanner, mail and
                    // phone extras are added only when the tile defines them.
                    if (it.screenType == "table") {
                        val intent = Intent(this, ListActivity::class.java)
                        intent.putExtra("title", it.title)
                        intent.putExtra("temp", dataModelArr as Serializable)
                        it.showScanner?.let { showScanner ->
                            intent.putExtra("showScanner", showScanner)
                        }
                        if (it.mailId != null) {
                            intent.putExtra("mailId", it.mailId)
                        }
                        if (it.phoneNumber != null) {
                            intent.putExtra("phoneNumber", it.phoneNumber)
                        }
                        startActivity(intent)
                    } else {
                        // Any other tile with children reopens this activity with the tile itself
                        // in "temp", which onCreate then reads as the new screen's model.
                        val intent = Intent(this, HomeActivity::class.java)
                        intent.putExtra("title", it.title)
                        intent.putExtra("temp", it)
                        startActivity(intent)
                    }
                } else {
                    // A leaf tile, one with no child list, opens its url through the base class.
                    super.openWebPage(it.title, it.url, it)
                }
            }
        }
    }

    private fun setUpRemoteConfig() {
        // The bundled asset fills the grid straight away, through setDataModelObj, before the
        // network fetch finishes.
        readJSONFromAsset()

        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(300)
            .build()
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        firebaseRemoteConfig
            .fetchAndActivate()
            .addOnCompleteListener(
                this
            ) { task ->
                if (task.isSuccessful) {
                    val interstitialAdInterval = firebaseRemoteConfig.getLong("Interstitial_Ad_Interval")
                    // Converts the configured seconds to milliseconds, so a value of 30 becomes
                    // 30000.
                    BaseActivity.interstitialAdDelay = interstitialAdInterval * 1000

                    // The remote data replaces the asset data only if it parses and contains
                    // exactly one entry titled with the app name; otherwise the asset model stays.
                    setDataModelObj(firebaseRemoteConfig.getString("Data_Latest"))
                    val toolbarTitle = findViewById<TextView>(R.id.toolbar_title)
                    toolbarTitle.text = dataModel?.title
                    setUpRecyclerView()
                } else {
                    Log.d("Remote Config Failed", "Config params Failed")
                }
            }
    }

    private fun setDataModelObj(jsonString: String) {
        val gson = GsonBuilder().create()
        // Empty text parses to null and malformed text throws; either leaves the previous dataModel.
        val model = try {
            gson.fromJson(jsonString, DataModel::class.java)
        } catch (e: JsonParseException) {
            null
        }
        val filterByAppName = model?.dataModelArr?.filter {
            it.title == getString(R.string.app_name)
        }
        // Zero matches, or two entries with the same app-name title, leave dataModel unchanged.
        if (filterByAppName != null && filterByAppName.size == 1) {
            dataModel = filterByAppName.first()
        }

        // Hidden on Android 1, if not then show on Android
        updateHide()

        setUpRecyclerView()
    }

    private fun updateHide() {
        var visibleArr = dataModel?.dataModelArr?.filter {
            // Only tiles with hideOnAndroid equal to 0 stay visible; any other value, such as 1,
            // hides the tile.
            it.hideOnAndroid == 0
        }

        if (isPremiumUser()) {
            // Premium users also lose the remove-ads tile.
            visibleArr = visibleArr?.filter { it.screenType != "removeads" }
        }

        // Overwrites the model's own list, so a later call filters the already-filtered list,
        // which gives the same result; the safe cast stores null if the result is not a
        // java.util.ArrayList.
        dataModel?.dataModelArr = visibleArr as? java.util.ArrayList<DataModel>

        // More Button
        if (dataModel != null && dataModel!!.showMore == 1) {
            // The More button is only ever shown here and never hidden again, so it stays visible
            // once any model has enabled it.
            moreBtn.visibility = View.VISIBLE
            moreBtn.setOnClickListener {
                counter = 1
                val intent = Intent(this, MoreActivity::class.java)
                startActivity(intent)
            }
        }

        // Scanner btn
        enableScanner(dataModel?.showScanner)

        // Back Btn to blank
        blankIcon.visibility = View.INVISIBLE

        // Sort Btn to change sort type
        if (dataModel?.showSort != 1) {
            // A null showSort, or any value other than 1, hides the sort button.
            sortBtn.visibility = View.GONE
        } else {
            sortBtn.visibility = View.VISIBLE
        }

    }

    private fun readJSONFromAsset() {
        try {
            val stream = assets.open("data_prod.json")
            // use closes the reader even when readText throws.
            val fileInString = stream.bufferedReader(Charsets.UTF_8).use { it.readText() }

            // The round trip through JSONObject rejects text that is not a JSON object; any
            // failure, including a missing asset, is only printed and leaves dataModel null until
            // Remote Config answers.
            val obj = JSONObject(fileInString)
            setDataModelObj(obj.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun premiumAccountPurchasedSuccessfully() {
        // Checks the premium state again before removing the remove-ads tile and the banner.
        if (isPremiumUser()) {
            adapter.hideRemoveAdsBtn()
            mAdView.visibility = View.GONE
            removeAD();
        }
    }

}
