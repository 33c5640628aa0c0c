/*
 * Lets the user pick a car search keyword and returns it to the caller as the SEARCH_KEYWORD extra
 * with RESULT_OK. Typing non-blank text queries the car search API and fills suggestions in
 * searchRecycler. Pressing the keyboard search action or tapping a suggestion prepends the keyword
 * to the history, stores that history as JSON in the local cache under SEARCH_HISTORY, and
 * finishes. On create the history is read back, deduplicated and rewritten, and its first entries
 * show as chips that refill the field. Both lists live in the companion object, so every instance
 * shares them, and the adapters read them directly.
 */
package com.valtabex.android.drqian.ui.homepage.car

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
import kotlinx.android.synthetic.main.activity_car_search.*

class CarSearchActivity : BaseActionBarActivity() {
    private val historyRecordAdapter = HistoryRecordAdapter()
    private val searchAdapter = SearchAdapter()
    private val compositeDisposable = CompositeDisposable()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_car_search)
        showActionBar(false)
        setWxSwipeBack()
        back_.setOnClickListener { finish() }
        backImg_.setOnClickListener { finish() }
        // carKeywordList is static, so suggestions left over from an earlier visit are cleared
        // before anything is shown.
        carKeywordList.clear()
        searchEdit.setOnEditorActionListener { _, i, _ ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                // Empty text does nothing and the screen stays open; a keyword already in history
                // is prepended again, and repeats are removed only on the next load in
                // initSearchHistoryRecord.
                if (searchEdit.text.toString().isNotEmpty()) {
                    historyRecordList.add(0, searchEdit.text.toString())
                    val result = BaseResultEntity(0, historyRecordList, "")
                    val json = Gson().toJson(result)
                    localCache(SEARCH_HISTORY, json)
                    // The launching intent is reused as the result intent, with the keyword added
                    // to it.
                    intent.putExtra(SEARCH_KEYWORD, searchEdit.text.toString())
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
            false
        }
        searchEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Every non-blank change sends a request, while blank text clears the suggestions
                // locally without one.
                if (s.toString().isNotBlank()) {
                    search(searchEdit.text.toString())
                } else {
                    carKeywordList.clear()
                    searchAdapter.notifyDataSetChanged()
                }
            }

        })
        clearHistory.setOnClickListener {
            historyRecordList.clear()
            // Gson parses an empty string to null, which the null-safe resultEntity?.apply below
            // treats as having no history.
            localCache(SEARCH_HISTORY, "")
            historyRecordAdapter.notifyDataSetChanged()
        }
        initSearchAdapter()
        initSearchHistoryRecord()
    }

    private fun initSearchHistoryRecord() {
        val json = getLocalCache(SEARCH_HISTORY, "")
        val resultEntity = Gson().fromJson(json, BaseResultEntity::class.java)
        historyRecordList.clear()
        resultEntity?.apply {
            if (data != null) {
                val list = data as List<String>
                val duplicateIndexes = ArrayList<Int>()
                if (list.isNotEmpty()) {
                    // Drop later duplicates, keeping the first occurrence of each record
                    for (i in list.indices) {
                        // Marks every later copy of each entry; for example, ["a","b","a","a"]
                        // marks 2 and 3 at i=0 and marks 3 again at i=2, so only ["a","b"] is
                        // kept. Repeated marks are harmless because only contains is checked.
                        for (j in list.indices) {
                            if (list[i] == list[j] && j > i) {
                                duplicateIndexes.add(j)
                            }
                        }
                    }
                    for (i in list.indices) {
                        if (!duplicateIndexes.contains(i)) {
                            historyRecordList.add(list[i])
                        }
                    }
                    // The deduplicated list is written back only when the stored list was
                    // non-empty, so the cache loses the repeats added by earlier searches.
                    val result = BaseResultEntity(0, historyRecordList, "")
                    val cachedJson = Gson().toJson(result)
                    localCache(SEARCH_HISTORY, cachedJson)
                }
            }
        }
        // Flow layout wraps the chips onto lines, and with scrolling off in both directions the
        // chips never scroll inside the recycler.
        historyRecordRecycler.layoutManager = object : FlowLayoutManager() {
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }

        }
        historyRecordRecycler.adapter = historyRecordAdapter
        historyRecordAdapter.setOnClickListener {
            // Setting the text fires onTextChanged and so runs a search for that record, but it
            // does not finish the activity.
            searchEdit.setText(it)
        }
    }

    private fun search(keyword: String) {
        // The request runs on the io scheduler and its result arrives on the main thread. Errors
        // go to the empty handler, so the previous suggestions stay on screen.
        compositeDisposable.add(Api.api().carSearch(keyword).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // An answer for text that has since changed is dropped, so a late one never
                    // overwrites the suggestions for what the field now holds.
                    if (keyword != searchEdit.text.toString()) return@subscribe
                    // The response replaces the whole suggestion list rather than adding to it.
                    carKeywordList.clear()
                    carKeywordList.addAll(it.data)
                    searchAdapter.notifyDataSetChanged()
                }, {}))
    }

    private fun initSearchAdapter() {
        searchRecycler.layoutManager = LinearLayoutManager(this)
        searchRecycler.adapter = searchAdapter
        searchAdapter.setOnClickListener {
            // Uses the same history, cache and result steps as the keyboard search action, but
            // with the text of the tapped suggestion.
            historyRecordList.add(0, it)
            val result = BaseResultEntity(0, historyRecordList, "")
            val json = Gson().toJson(result)
            localCache(SEARCH_HISTORY, json)
            intent.putExtra(SEARCH_KEYWORD, it)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    // Reads historyRecordList from the companion object, so whoever changes that list must call
    // notifyDataSetChanged.
    class HistoryRecordAdapter : RecyclerView.Adapter<HistoryRecordViewHolder>() {
        private var itemClickListener: ((String) -> Unit)? = null
        fun setOnClickListener(listener: (String) -> Unit) {
            itemClickListener = listener
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryRecordViewHolder {
            val view =
                    LayoutInflater.from(parent.context)
                            .inflate(R.layout.item_history_record, parent, false)
            return HistoryRecordViewHolder(view)
        }

        // Show at most three history records
        override fun getItemCount() = if (historyRecordList.size > 2) 3 else historyRecordList.size

        override fun onBindViewHolder(holder: HistoryRecordViewHolder, position: Int) {
            holder.text.text = historyRecordList[position]
            // Passes the text shown in the row instead of its position, so the listener gets
            // exactly what the user tapped.
            holder.itemView.setOnClickListener { itemClickListener?.invoke(holder.text.text.toString()) }
        }

    }

    class HistoryRecordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text: TextView

        init {
            text = itemView.findViewById(R.id.text)
        }
    }

    class SearchAdapter : RecyclerView.Adapter<SearchViewHolder>() {
        private var itemClickListener: ((String) -> Unit)? = null
        fun setOnClickListener(listener: (String) -> Unit) {
            itemClickListener = listener
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {
            val view =
                    LayoutInflater.from(parent.context)
                            .inflate(R.layout.item_car_search, parent, false)
            return SearchViewHolder(view)
        }

        /**
         * Unlike the history, the suggestion list has no cap on how many rows it shows.
         */
        override fun getItemCount() = carKeywordList.size

        override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
            holder.text.text = carKeywordList[position]
            holder.itemView.setOnClickListener { itemClickListener?.invoke(holder.text.text.toString()) }
        }

    }

    class SearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text: TextView

        init {
            text = itemView.findViewById(R.id.text)
        }
    }

    companion object {
        private const val SEARCH_HISTORY = "search_history"
        /**
         * Newest entries come first, because each search inserts at index 0.
         */
        private val historyRecordList = ArrayList<String>()
        private val carKeywordList = ArrayList<String>()
        const val SEARCH_KEYWORD = "search_keyword"
    }
}
