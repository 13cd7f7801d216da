/*
 * Hosts the support screen's tabbed chat pager. It works out from the logged-in user's business
 * settings how many tabs to show, builds a HomeFragment for each page, and keeps the filter icon
 * and the online switch in step with paging, bus events and server replies. onViewCreated must set
 * itemCount before the adapter and the tab styling read it. Bus events arrive only between onStart
 * and onStop. A user toggle of the switch sends the new status to /api/agent/editInfo; on success
 * the status is stored in the shared user data and broadcast, and on failure the switch is redrawn
 * from the stored status.
 */
package com.eltabex.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.eltabex.HippoApplication
import com.eltabex.R
import com.eltabex.database.CommonData
import com.eltabex.datastructure.AgentType
import com.eltabex.datastructure.MessageMode
import com.eltabex.eventbus.BusProvider
import com.eltabex.eventbus.FragmentEvent
import com.eltabex.helper.ConversationApiHelper
import com.eltabex.langs.Restring
import com.eltabex.model.EditProfileResponse
import com.eltabex.model.FilterModel
import com.eltabex.retrofit.APIError
import com.eltabex.retrofit.MultipartParams
import com.eltabex.retrofit.ResponseResolver
import com.eltabex.retrofit.RestClient
import com.eltabex.utils.CustomViewPager
import com.eltabex.utils.SwitchButton
import com.eltabex.utils.UniqueIMEIID
import com.eltabex.utils.filelogger.Logger
import com.squareup.otto.Subscribe

/**
 * Acts as its own page listener, so paging through the pager drives the filter icon and the flag
 * that records which chat list is in front.
 */
class HomePagerFragment : Fragment(), ViewPager.OnPageChangeListener {
  
 companion object {

        /**
         * Returns a fresh fragment with no arguments; all setup happens in onViewCreated.
         */
        fun newInstance(): HomePagerFragment =
                HomePagerFragment()

       
    }

   
    /**
     * Number of pager pages and tabs, from 1 to 3. getCount, offscreenPageLimit and the tab
     * styling read it, so it must be set before the adapter is attached. Example: the all-chat tab
     * is not hidden and p2pEnabled is 1, so 1 + 1 + 1 = 3.
     */
    var itemCount = 1
    /**
     * True only while the pager rests at position 1. It decides which filter model
     * onActivityResult fills and how events 4 and 5 draw the icon.
     */
    private var isAllChatClicked = false
    /**
     * Whether a filter is active on the My chats and All chats pages. Bus events 4 and 5 set these
     * flags, and they pick the filled or the unselected filter icon.
     */
    private var isMyChatFilter = false
    private var isAllChatFilter = false

    private var customNormal: Typeface? = null
    private var customBold: Typeface? = null

    /**
     * Set in onAttach only when the context is an Activity. It is used for strings, toasts, the
     * connectivity service and the device id.
     */
    internal var activity: Activity? = null
    /**
     * Filter settings for each page. They come from the filter screen's JSON result or from bus
     * events 2 and 3.
     */
    private var myChatFilterModel: FilterModel? = null
    private var allChatFilterModel: FilterModel? = null

    override fun onPageScrollStateChanged(state: Int) {

    }

    /**
     * Called again and again during a drag with the left-most visible page index, so the icon and
     * the flag change as soon as a page comes into view, not only when it is selected.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        when (position) {
            // My chats page: the icon is filled only when isMyChatFilter is set.
            0 -> {
                requireView().findViewById<ImageView>(R.id.filter).visibility = View.VISIBLE
                isAllChatClicked = false
                if (isMyChatFilter)
                    requireView().findViewById<ImageView>(R.id.filter).setImageResource(R.drawable.ic_filter)
                else
                    requireView().findViewById<ImageView>(R.id.filter).setImageResource(R.drawable.ic_filter_unslected)


            }

            1 -> {
                requireView().findViewById<ImageView>(R.id.filter).visibility = View.VISIBLE


                isAllChatClicked = true

                if (isAllChatFilter)
                    requireView().findViewById<ImageView>(R.id.filter).setImageResource(R.drawable.ic_filter)
                else
                    requireView().findViewById<ImageView>(R.id.filter).setImageResource(R.drawable.ic_filter_unslected)

            }
            // The third page shows no filter icon.
            2 -> {
                requireView().findViewById<ImageView>(R.id.filter).visibility = View.GONE
                isAllChatClicked = false
            }
        }
    }

    override fun onPageSelected(position: Int) {
    }
  


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_web_pager, container, false)
    }

    /**
     * The steps run in this order: count the tabs, attach the adapter and the tab strip, load the
     * fonts, style the tabs, then wire the switch and the filter icon.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<AppCompatTextView>(R.id.tvUserName2).textSize = 20f
        // The count is worked out afresh each time the view is made again on this fragment.
        itemCount = 1
        // Counting starts at 1 for My chats. All chats adds one when the business does not hide
        // it, or when it is hidden but the agent is an admin; peer-to-peer adds one when
        // p2pEnabled is exactly 1. Example: hidden tab, admin agent and p2pEnabled null gives 2.
        try {
            try {
                if (!HippoApplication.getInstance().userData.businessProperty.hideAllChatTab()) {
                  itemCount++
                } else {
                    if (HippoApplication.getInstance().userData.agentType == AgentType.ADMIN.getOrdinal())
                        itemCount++
                }
            } catch (e: Exception) {
                // The inner catch lets the peer-to-peer check still run when reading the all-chat
                // setting fails.
                e.printStackTrace()
            }
            if (HippoApplication.getInstance().userData.businessProperty.p2pEnabled != null) {
                if (HippoApplication.getInstance().userData.businessProperty.p2pEnabled == 1)
                  itemCount++
            }


        } catch (e: Exception) {
        }

        ConversationApiHelper().getAgentData()
        // Each page is a HomeFragment created by SavedPager in the child fragment manager, so the
        // pages belong to this fragment.
        val pagerAdapter = SavedPager(childFragmentManager)
        requireView().findViewById<CustomViewPager>(R.id.pagerView).adapter = pagerAdapter
        // A limit equal to the page count keeps every other page alive, so switching tabs does not
        // rebuild the chat lists.
        requireView().findViewById<CustomViewPager>(R.id.pagerView).offscreenPageLimit = itemCount
        requireView().findViewById<CustomViewPager>(R.id.pagerView).setPagingEnabled(true)
        requireView().findViewById<CustomViewPager>(R.id.pagerView).addOnPageChangeListener(this)
        // setupWithViewPager fills the tab strip from the adapter's getPageTitle values.
        requireView().findViewById<TabLayout>(R.id.tabs).setupWithViewPager(requireView().findViewById<CustomViewPager>(R.id.pagerView))


        requireView().findViewById<ImageView>(R.id.filter).visibility=View.VISIBLE
        requireView().findViewById<SwitchButton>(R.id.switchOnline).visibility=View.VISIBLE
        requireView().findViewById<AppCompatTextView>(R.id.tvUserName2).text = Restring.getString(activity, R.string.support)


        // With only My chats there is nothing to switch between, so the tab strip is hidden.
        if ( itemCount < 2)
            requireView().findViewById<TabLayout>(R.id.tabs).visibility=View.GONE


        // The fonts must be loaded before setTabColor and changeTabsFont, which apply them to the
        // tab text.
        customNormal = Typeface.createFromAsset(getActivity()?.assets, "fonts/ProximaNova-Reg.ttf")
        customBold = Typeface.createFromAsset(getActivity()?.assets, "fonts/ProximaNova-Sbold.ttf")

        setTabColor()
        changeTabsFont()
        ConversationApiHelper().apiGetAgents()
        status()
        if (requireView().findViewById<ImageView>(R.id.ivBack) != null)
            requireView().findViewById<ImageView>(R.id.ivBack)?.setOnClickListener {

            }

        requireView().findViewById<ImageView>(R.id.filter).setOnClickListener(FilterClickListener(this))

    }

    /**
     * The listener acts only while the switch is pressed, so checkOnlineStatus can redraw the
     * switch without starting a request. When there is no network, a toast is shown and the switch
     * is flipped back to its prior state, so no status change is sent.
     */
    private fun status() {
        requireView().findViewById<SwitchButton>(R.id.switchOnline).setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(view: SwitchButton, isChecked: Boolean) {
                if (view.isPressed) {
                    if (isNetworkAvailable()) {
                        setAgentOnlineStatus()
                    } else {
                        Toast.makeText(activity, Restring.getString(activity, R.string.fugu_unable_to_connect_internet), Toast.LENGTH_SHORT).show()
                        requireView().findViewById<SwitchButton>(R.id.switchOnline).isChecked = !isChecked

                    }
                }
            }
        })
    }
    /**
     * Keeps a typed reference to the host activity for later calls that need a Context.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Activity) {
            activity = context

        }
    }

    override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop keeps the bus subscription paired with the
        // visible lifecycle, so onFragmentEvent never runs while the fragment is stopped.
        BusProvider.getInstance().register(this)
    }

    override fun onStop() {
        super.onStop()
        BusProvider.getInstance().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Redraws the switch from the stored status each time the screen returns, in case another
        // part of the app changed it.
        checkOnlineStatus()

    }

    /**
     * Walks the TabLayout's first child, the strip of tab views, and gives every TextView inside
     * each tab the regular font. Any exception is swallowed, so a different internal layout just
     * leaves the default font.
     */
    private fun changeTabsFont() {

        try {

            val vg = requireView().findViewById<TabLayout>(R.id.tabs).getChildAt(0) as ViewGroup
            val tabsCount = vg.childCount
            for (j in 0 until tabsCount) {
                val vgTab = vg.getChildAt(j) as ViewGroup
                val tabChildsCount = vgTab.childCount
                for (i in 0 until tabChildsCount) {
                    val tabViewChild = vgTab.getChildAt(i)
                    if (tabViewChild is TextView) {
                        tabViewChild.typeface = customNormal
                    }
                }
            }
        } catch (e: Exception) {
        }

    }


    /**
     * Colours come from the shared colour config. The listener makes the selected or reselected
     * tab bold and the unselected tab regular, always at 16sp. It relies on each tab view being a
     * LinearLayout whose child at index 1 is the title text.
     */
    private fun setTabColor() {

        requireView().findViewById<TabLayout>(R.id.tabs).setSelectedTabIndicatorColor(CommonData.getColorConfig().hippoSelectedTabIndicatorColor)
        requireView().findViewById<TabLayout>(R.id.tabs).setTabTextColors(CommonData.getColorConfig().hippoTabTextColor, CommonData.getColorConfig().hippoTabSelectedTextColor)

        requireView().findViewById<TabLayout>(R.id.tabs).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val tabLayout = ((requireView().findViewById<TabLayout>(R.id.tabs).getChildAt(0) as ViewGroup).getChildAt(tab.position) as LinearLayout)
                val tabTextView = tabLayout.getChildAt(1) as TextView
                tabTextView.typeface = customBold
                tabTextView.textSize = 16f
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val tabLayout = ((requireView().findViewById<TabLayout>(R.id.tabs).getChildAt(0) as ViewGroup).getChildAt(tab.position) as LinearLayout)
                val tabTextView = tabLayout.getChildAt(1) as TextView
                tabTextView.typeface = customNormal
                tabTextView.textSize = 16f
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                val tabLayout = ((requireView().findViewById<TabLayout>(R.id.tabs).getChildAt(0) as ViewGroup).getChildAt(tab.position) as LinearLayout)
                val tabTextView = tabLayout.getChildAt(1) as TextView
                tabTextView.typeface = customBold
                tabTextView.textSize = 16f
            }
        })
        // Tabs 2 and 1 start in the regular font. The guards read a tab only when itemCount shows
        // it exists, which avoids a cast on a child that is not there.
        if ( itemCount > 2) {
            val tabLayout = ((requireView().findViewById<TabLayout>(R.id.tabs).getChildAt(0) as ViewGroup).getChildAt(2) as LinearLayout)
            val tabTextView = tabLayout.getChildAt(1) as TextView
            tabTextView.typeface = customNormal
            tabTextView.textSize = 16f
        }
        if ( itemCount > 1) {
            val tabLayout = ((requireView().findViewById<TabLayout>(R.id.tabs).getChildAt(0) as ViewGroup).getChildAt(1) as LinearLayout)
            val tabTextView = tabLayout.getChildAt(1) as TextView
            tabTextView.typeface = customNormal
            tabTextView.textSize = 16f
        }

    }

    /**
     * Builds a new HomeFragment for each position. The position argument tells the page which list
     * it shows, and every page opens in OPEN_CHAT mode. Arguments set on the fragment are restored
     * with it when the state adapter recreates a page.
     */
    inner class SavedPager(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            val fragment = HomeFragment()


            val args = Bundle()
            val mode = MessageMode.OPEN_CHAT.getOrdinal()
            args.putInt("position", position)
            args.putInt("selectedMode", mode)
            args.putString("param2", "")
            fragment.arguments = args


            return fragment
        }

        /**
         * Titles follow page order: 0 is My chats, 1 is All chats and 2 is peer-to-peer; any other
         * position has no title.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            var title: String? = null
            when (position) {
                0 -> {
                    title = Restring.getString(activity, R.string.my_chats)
                }
                1 -> {
                    title = Restring.getString(activity, R.string.all_chats)
                }
                2 -> {
                    title = Restring.getString(activity, R.string.p2p_chats)
                }

            }
            return title

        }

        /**
         * Reads itemCount each time, so the page count matches the value computed in
         * onViewCreated.
         */
        override fun getCount(): Int {
            return itemCount
        }

    }

    internal class FilterClickListener(private val fragment: HomePagerFragment) : View.OnClickListener {

        override fun onClick(v: View) {
          
        }
    }

    private class ActivityResultRunnable internal constructor(private val filterType: Int, private val data: Intent?) : Runnable {

        override fun run() {
        }
    }

   
    /**
     * Only a successful result for request 200 from the filter screen is handled. filterType is 1
     * when All chats is in front and 0 otherwise. The "filterData" JSON is parsed into the model
     * of the page that was in front. The runnable is posted 50 ms later on the current thread's
     * looper.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            Activity.RESULT_OK -> {
                var filterType = 0
                when (requestCode) {

                    200 -> {
                        filterType = if (isAllChatClicked) 1 else 0
                        Handler().postDelayed(ActivityResultRunnable(filterType, data), 50)
                        if (isAllChatClicked) {
                            allChatFilterModel = Gson().fromJson(data!!.getStringExtra("filterData"), FilterModel::class.java)
                        } else {
                            myChatFilterModel = Gson().fromJson(data!!.getStringExtra("filterData"), FilterModel::class.java)
                        }
                    }

                }

            }
        }
    }

    /**
     * Only fragmentType 1 is handled. dataType 1 redraws the switch, 2 and 3 replace the filter
     * models, and 4 and 5 update the filter flags and redraw the icon.
     */
    @Subscribe
    fun onFragmentEvent(event: FragmentEvent) {
        when (event.fragmentType) {
            1 -> {
                when (event.dataType) {
                    1 -> {
                        checkOnlineStatus()
                        event.`object` as Boolean
                    }
                    2 -> {
                        myChatFilterModel = event.`object` as FilterModel?
                    }
                    3 -> {
                        allChatFilterModel = event.`object` as FilterModel?
                    }
                    // The icon is filled only when My chats is in front and its filter is on.
                    // Example: a filter turned on while All chats is in front leaves the icon
                    // unselected until paging back sets it.
                    4 -> {
                        isMyChatFilter = event.`object` as Boolean
                        if (isAllChatClicked || !isMyChatFilter)
                            requireView().findViewById<ImageView>(R.id.filter).setImageResource(R.drawable.ic_filter_unslected)
                        else {
                            requireView().findViewById<ImageView>(R.id.filter).setImageResource(R.drawable.ic_filter)
                        }
                    }
                    // The mirror of case 4: the icon is filled only when All chats is in front and
                    // its filter is on.
                    5 -> {
                        isAllChatFilter = event.`object` as Boolean
                        if (!isAllChatClicked || !isAllChatFilter)
                            requireView().findViewById<ImageView>(R.id.filter).setImageResource(R.drawable.ic_filter_unslected)
                        else {
                            requireView().findViewById<ImageView>(R.id.filter).setImageResource(R.drawable.ic_filter)
                        }
                    }

                }


            }

        }

    }

    /**
     * A null active network counts as offline. The force-unwrap needs the fragment to be attached
     * to an activity.
     */
    private fun isNetworkAvailable(): Boolean {
        val connectivityManager = activity!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    /**
     * The switch shows on only when the stored status is exactly "AVAILABLE"; any other value,
     * including null, shows it off.
     */
    private fun checkOnlineStatus() {
        try {

              requireView().findViewById<SwitchButton>(R.id.switchOnline).updateStatus(HippoApplication.getInstance().userData.onlineStatus == "AVAILABLE")
        } catch (e: Exception) {
            e.printStackTrace()
            // On failure the update is retried on the UI thread, for calls that arrive from
            // another thread; with the view gone there is no switch to update.
            activity?.runOnUiThread {
                   view?.findViewById<SwitchButton>(R.id.switchOnline)?.updateStatus(HippoApplication.getInstance().userData.onlineStatus == "AVAILABLE")
            }
        }
    }

    /**
     * Runs after the user's toggle, so isChecked already holds the requested state. It is captured
     * in online so that the response handler stores what was sent, even if the switch changes
     * meanwhile.
     */
    private fun setAgentOnlineStatus() {
        val online = requireView().findViewById<SwitchButton>(R.id.switchOnline).isChecked
        val params = MultipartParams.Builder()
                .add("access_token", HippoApplication.getInstance().userData.accessToken)
                .add("en_user_id", HippoApplication.getInstance().userData.enUserId)
                .add("agent_type", HippoApplication.getInstance().userData.agentType.toInt().toString())
                .add("business_id", HippoApplication.getInstance().userData.businessId.toInt().toString())
                .add("device_type", "1")
                .add("device_id", UniqueIMEIID.getUniqueIMEIId(activity))
                .add("online_status", if (online) "AVAILABLE" else "AWAY")
                .build()

        // the access token is left out of the logged request
        val apiParamsInString = Gson().toJson(params.map.filterKeys { it != "access_token" })
        // The request is logged under the same path that the response and failure logs use.
        Logger.apiRequest("/api/agent/editInfo", apiParamsInString)
        RestClient.getApiInterface().editAgentInfo(params.map).enqueue(object : ResponseResolver<EditProfileResponse>(activity, false, true) {
            override fun success(editProfileResponse: EditProfileResponse) {
                Logger.apiResponse("/api/agent/editInfo", "")

                try {
                    // The stored status follows the status that was sent, even with the view gone,
                    // and other listeners are told through FragmentEvent(2, 1, ...).
                    if (online) {
                        HippoApplication.getInstance().userData.onlineStatus = "AVAILABLE"
                        BusProvider.getInstance().post(FragmentEvent(2, 1, true))
                    } else {
                        HippoApplication.getInstance().userData.onlineStatus = "AWAY"
                        BusProvider.getInstance().post(FragmentEvent(2, 1, false))
                    }


                } catch (e: Exception) {
                }



            }

            // The stored status was not changed, so checkOnlineStatus puts the switch back to the
            // last confirmed state after the toast.
            override fun failure(error: APIError) {
                Logger.apiFailed("/api/agent/editInfo", error.message)
                Toast.makeText(this@HomePagerFragment.activity, error.message, Toast.LENGTH_SHORT).show()
                checkOnlineStatus()


            }
        })
    }

}
