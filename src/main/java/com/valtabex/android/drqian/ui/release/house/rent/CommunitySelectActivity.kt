/*
 * Lets the user type a community name and pick it from a list, then returns the pick to the
 * caller. Each text change runs search, which resets the list to the typed name and sends
 * houseSearch with 0 and with 1 at the same time. zip waits for both answers and merges their
 * names, and names already shown are skipped. Picking a row runs select, which wraps the name in a
 * PoiItem with the stored location, city and province, then finishes with RESULT_OK.
 */
package com.valtabex.android.drqian.ui.release.house.rent

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.valtabex.android.drqian.Constant
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.api.Api
import com.valtabex.android.drqian.base.BaseActionBarActivity
import com.valtabex.android.drqian.base.BaseResultEntity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_community_select.*
import org.jetbrains.anko.toast

/**
 * Picks a residential community for the house forms and returns it as the "community" PoiItem.
 * The names come from the server's residential-name suggestions (sale and rent); the typed name is
 * always offered first, so a community the server does not know yet can be picked too.
 */
class CommunitySelectActivity : BaseActionBarActivity() {

    /**
     * Holds at most one pending search, because search clears it first.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * The names shown, with the typed name first. The adapter reads this same list.
     */
    private val communityList = mutableListOf<String>()
    private val adapter = CommunityAdapter(communityList)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_community_select)
        setActionBarTitle("选择小区")
        setWxSwipeBack()

        communityRecycler.layoutManager = LinearLayoutManager(this)
        communityRecycler.adapter = adapter
        // The name is read from communityList at click time, using the row's position.
        adapter.setOnClickListener { position -> select(communityList[position]) }

        searchEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The text is trimmed, so input of only spaces counts as blank.
                search(s.toString().trim())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    /**
     * Example: typing "abc" shows ["abc"] at once. If the answers are ["abc 1"] and ["abc", "abc
     * 2"], the list becomes ["abc", "abc 1", "abc 2"]. Blank input empties the list and sends no
     * request.
     */
    private fun search(name: String) {
        // A newer keyword replaces the answer still pending for the older one.
        compositeDisposable.clear()
        communityList.clear()
        if (name.isNotBlank()) communityList.add(name)
        adapter.notifyDataSetChanged()
        if (name.isBlank()) return

        val api = Api.api()
        // If either request fails, the whole search fails: only the toast shows, and the typed
        // name stays. Null data counts as an empty list.
        compositeDisposable.add(
            Observable.zip(api.houseSearch(name, 0), api.houseSearch(name, 1),
                BiFunction<BaseResultEntity<List<String>>, BaseResultEntity<List<String>>, List<String>> { sale, rent ->
                    sale.data.orEmpty() + rent.data.orEmpty()
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ names ->
                    names.forEach { if (!communityList.contains(it)) communityList.add(it) }
                    adapter.notifyDataSetChanged()
                }, {
                    toast("获取小区失败")
                })
        )
    }

    /**
     * Without a stored location the point is 0.0, 0.0. The province is the first one in
     * provinceList that has a city whose name matches SELECTED_CITY once a trailing 市 is removed
     * from both, so "X市" matches "X". It is null when no city matches.
     */
    private fun select(name: String) {
        val location = Constant.LOCATION
        // The name fills both text fields of the PoiItem, and its id is empty.
        val community = PoiItem("", LatLonPoint(location?.latitude ?: 0.0, location?.longitude ?: 0.0), name, name)
        community.cityName = Constant.SELECTED_CITY
        community.provinceName = Constant.provinceList.firstOrNull { province ->
            province.city.any { it.name.removeSuffix("市") == Constant.SELECTED_CITY.removeSuffix("市") }
        }?.name
        setResult(RESULT_OK, Intent().putExtra("community", community))
        finish()
    }

    /**
     * Disposes any search still pending.
     */
    override fun onDestroy() {
        compositeDisposable.clear()
        super.onDestroy()
    }

    class CommunityAdapter(private val list: List<String>) : RecyclerView.Adapter<CommunityViewHolder>() {

        private var itemClickListener: ((position: Int) -> Unit)? = null

        fun setOnClickListener(listener: (position: Int) -> Unit) {
            itemClickListener = listener
        }

        override fun onCreateViewHolder(parent: ViewGroup, type: Int): CommunityViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_community_select, parent, false)
            return CommunityViewHolder(view)
        }

        override fun getItemCount(): Int = list.size

        override fun onBindViewHolder(holder: CommunityViewHolder, position: Int) {
            holder.name.text = list[position]
            // The click lambda captures the position from this bind.
            holder.itemView.setOnClickListener { itemClickListener?.invoke(position) }
        }
    }

    class CommunityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.name)
    }
}
