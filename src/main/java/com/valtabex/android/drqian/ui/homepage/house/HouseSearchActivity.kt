/*
 * Lets the user choose a house search keyword by typing it and pressing the keyboard's search
 * action, or by tapping a suggestion fetched from the server while typing; tapping a saved history
 * entry only fills the field. Suggestions and history are kept in two lists in the companion
 * object, and both adapters read those lists directly, so each change to a list must be followed
 * by notifyDataSetChanged on its adapter. When a keyword is chosen it goes to the front of the
 * history, the history is cached as JSON wrapped in BaseResultEntity, and the keyword is returned
 * to the caller as a result extra before the activity finishes. Each time the screen opens, the
 * cached history is read back, duplicates are removed and the cleaned list is cached again.
 */
package com.valtabex.android.drqian.ui.homepage.house

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.api.Api
import com.valtabex.android.drqian.base.BaseActionBarActivity
import com.valtabex.android.drqian.base.BaseResultEntity
import com.valtabex.android.drqian.getLocalCache
import com.valtabex.android.drqian.localCache
import com.google.gson.Gson
import com.mcxtzhang.layoutmanager.flow.FlowLayoutManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_house_search.*

class HouseSearchActivity : BaseActionBarActivity() {

    private val searchAdapter = SearchAdapter()

    private val compositeDisposable = CompositeDisposable()

    private val historyRecordAdapter = HistoryRecordAdapter()

    companion object {

        // Intent extra key under which the chosen keyword is handed back to the caller with
        // RESULT_OK.
        const val SEARCH_KEYWORD = "search_keyword"

        // Local cache key holding the history JSON, which is written from three places in this
        // class.
        private const val SEARCH_HISTORY = "house_search_history"

        // Shared by every instance and read directly by HistoryRecordAdapter, with the newest
        // keyword at index 0.
        private val historyRecordList = ArrayList<String>()

        // Suggestions from the latest houseSearch response, read directly by SearchAdapter.
        private val houseKeywordList = ArrayList<String>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_house_search)
        //隐藏 action bar
        showActionBar(false)
        setWxSwipeBack()
        // The list lives in the companion object, so it still holds the previous visit's
        // suggestions until it is cleared here.
        houseKeywordList.clear()

        back_.setOnClickListener { finish() }
        backImg_.setOnClickListener { finish() }

        searchEdit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (searchEdit.text.toString().isNotEmpty()) {
                    // Inserting at index 0 keeps the newest keyword first; repeats are not removed
                    // here, only on the next initSearchHistoryRecord.
                    historyRecordList.add(0, searchEdit.text.toString())
                    val baseResultEntity = BaseResultEntity<List<String>>(
                        0,
                        historyRecordList,
                        ""
                    )
                    val searchHistoryJson = Gson().toJson(baseResultEntity)
                    localCache(SEARCH_HISTORY, searchHistoryJson)
                    intent.putExtra(SEARCH_KEYWORD, searchEdit.text.toString())
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
            // Returning false leaves the editor action to the default handling.
            false
        }

        searchEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A field of only spaces counts as empty, so it clears the suggestions instead of
                // querying.
                if (s.toString().isNotBlank()) {
                    search(searchEdit.text.toString())
                } else {
                    // Disposing any in-flight request stops a late response from refilling the
                    // list after the field was emptied.
                    compositeDisposable.clear()
                    houseKeywordList.clear()
                    searchAdapter.notifyDataSetChanged()
                }
            }
        })

        clearHistory.setOnClickListener {
            historyRecordList.clear()
            localCache(SEARCH_HISTORY, "")
            historyRecordAdapter.notifyDataSetChanged()
        }
        initSearchAdapter()
        initSearchHistoryRecord()
    }


    private fun initSearchHistoryRecord() {
        val searchHistoryJson = getLocalCache(
            SEARCH_HISTORY, ""
        )
        //历史记录存在的时候
        val baseResultEntity = Gson().fromJson(searchHistoryJson, BaseResultEntity::class.java)

        historyRecordList.clear()
        // With nothing cached, or with no data in the cached entity, the history stays empty.
        if (null != baseResultEntity && null != baseResultEntity.data) {
            val searchKeyWordResultList = baseResultEntity.data as List<String>

            val deleteKeyWordList = ArrayList<Int>()

            if (searchKeyWordResultList.isNotEmpty()) {
                //一:查重 角标存在
                for (i in searchKeyWordResultList.indices) {
                    for (j in searchKeyWordResultList.indices) {
                        if (searchKeyWordResultList[i] == searchKeyWordResultList[j] && j > i) {
                            deleteKeyWordList.add(j)
                        }
                    }
                }
                for (i in searchKeyWordResultList.indices) {
                    if (!deleteKeyWordList.contains(i)) {
                        historyRecordList.add(searchKeyWordResultList[i])
                    }
                }
                //新建数据
                val historyRecordEntity = BaseResultEntity<List<String>>(
                    0,
                    historyRecordList,
                    ""
                )
                // Writes the de-duplicated list back, so the cache stays free of repeats until new
                // searches are added.
                val historyJson = Gson().toJson(historyRecordEntity)
                localCache(SEARCH_HISTORY, historyJson)
            }
        }

        // Entries wrap into rows, and scrolling is turned off in both directions.
        historyRecordRecycler.layoutManager = object : FlowLayoutManager() {
            override fun canScrollHorizontally(): Boolean {
                return false
            }

            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        historyRecordRecycler.adapter = historyRecordAdapter
        // Setting the text fires onTextChanged, so tapping a history entry runs a suggestion
        // search rather than finishing.
        historyRecordAdapter.setOnClickListener {
            searchEdit.setText(it)
        }
    }


    private fun search(keyword: String) {
        // A newer keyword, or an emptied field, drops the answer still pending for the older one.
        compositeDisposable.clear()
        // The "type" extra is sent with the keyword and defaults to 0 when the caller did not set
        // it.
        compositeDisposable.add(
            Api.api().houseSearch(keyword, intent.getIntExtra("type",0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Runs on the main thread, so the shared list is replaced before the adapter
                    // is notified.
                    houseKeywordList.clear()
                    houseKeywordList.addAll(it.data)
                    searchAdapter.notifyDataSetChanged()
                }, {

                })
        )
    }

    private fun initSearchAdapter() {
        searchRecycler.layoutManager = LinearLayoutManager(this)
        searchRecycler.adapter = searchAdapter
        // Takes the same record, save and finish path as the keyboard search action, using the
        // tapped suggestion.
        searchAdapter.setOnClickListener {
            historyRecordList.add(0, it)
            val baseResultEntity = BaseResultEntity<List<String>>(
                0,
                historyRecordList,
                ""
            )
            val searchHistoryJson = Gson().toJson(baseResultEntity)
            localCache(SEARCH_HISTORY, searchHistoryJson)
            intent.putExtra(SEARCH_KEYWORD, it)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    class SearchAdapter : RecyclerView.Adapter<SearchViewHolder>() {

        private var itemClickListener: ((String) -> (Unit))? = null

        fun setOnClickListener(listener: (String) -> Unit) {
            itemClickListener = listener
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            type: Int
        ): SearchViewHolder {
            return SearchViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_car_search, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return houseKeywordList.size
        }

        override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
            holder.text.text = houseKeywordList[position]
            // Reads the text shown in the holder, so the keyword passed on is the one currently
            // bound at click time.
            holder.itemView.setOnClickListener {
                itemClickListener?.invoke(holder.text.text.toString())
            }
        }
    }

    class SearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text = itemView.findViewById<TextView>(R.id.text)
    }

    class HistoryRecordAdapter : RecyclerView.Adapter<HistoryRecordViewHolder>() {

        private var itemClickListener: ((String) -> (Unit))? = null

        fun setOnClickListener(listener: (String) -> Unit) {
            itemClickListener = listener
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            type: Int
        ): HistoryRecordViewHolder {
            return HistoryRecordViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_history_record, parent, false)
            )
        }

        override fun getItemCount(): Int {
            // Caps the display at three entries; with five saved keywords, only indexes 0 to 2
            // (the three newest) are bound.
            return if (historyRecordList.size > 2) {
                3
            } else {
                historyRecordList.size
            }
        }

        override fun onBindViewHolder(holder: HistoryRecordViewHolder, position: Int) {
            holder.text.text = historyRecordList[position]
            holder.itemView.setOnClickListener {
                itemClickListener?.invoke(holder.text.text.toString())
            }
        }
    }

    class HistoryRecordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text = itemView.findViewById<TextView>(R.id.text)
    }
}
