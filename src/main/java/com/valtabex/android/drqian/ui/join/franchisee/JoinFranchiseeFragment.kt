/*
 * Shows the franchisee types as tags and lets the user pick a province, city and area from a
 * three-level picker. A background Observable reads the province JSON from ProvinceUtil.getJson()
 * and parses each element into a ProvinceEntity with Gson. The map step fills provinceList and the
 * three option lists with matching indices. On the main thread those lists are handed to the
 * picker. A choice writes the names into citySelect. The loading subscription is cleared in
 * onDestroy.
 */
package com.valtabex.android.drqian.ui.join.franchisee

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.valtabex.android.drqian.Constant
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.base.ProvinceEntity
import com.valtabex.android.drqian.base.RxBaseLazyFragment
import com.valtabex.android.drqian.utils.ProvinceUtil
import com.google.gson.Gson
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_franchisee_layout.*
import org.json.JSONArray

class JoinFranchiseeFragment : RxBaseLazyFragment() {
    //省级数据
    private val options1Items = ArrayList<String>()
    //市级数据
    private val options2Items = ArrayList<List<String>>()

    //区级数据
    private val options3Items = ArrayList<List<List<String>>>()


    private val compositeDisposable = CompositeDisposable()

    /**
     * Holds the parsed entities in the same order as options1Items, so picker index options1
     * addresses both.
     */
    private val provinceList = arrayListOf<ProvinceEntity>()

    /**
     * The lint suppression covers the concatenated text set in the selection listener.
     */
    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Tags come from Constant.franchiseeTypes. Each one is inflated with attachToRoot false
        // because the flow layout adds the returned view itself.
        flowLayout.adapter = object : TagAdapter<String>(Constant.franchiseeTypes) {
            override fun getView(parent: FlowLayout, position: Int, t: String): View {
                val layout = layoutInflater.inflate(
                    R.layout.flow_franchisee_type,
                    flowLayout,
                    false
                ) as TextView
                layout.text = t
                return layout
            }

        }
        //城市选择器

        val citySelectPicker = OptionsPickerBuilder(context, object : OnOptionsSelectListener {

            // The picker indices are read back from provinceList, which is filled in the same
            // order as the option lists; the area from options3Items, which holds the blank entry
            // of a city with no areas.
            override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
                // Choosing province 0, city 2, area 1 writes the three names separated by spaces.
                // For a city with no areas the last part is blank, leaving a trailing space.
                requireView().findViewById<TextView>(R.id.citySelect).text =
                        "${provinceList[options1].name} ${provinceList[options1].city[option2].name} ${options3Items[options1][option2][options3]}"

            }
        })
            .setCancelColor(resources.getColor(R.color.color333))
            .setSubmitColor(resources.getColor(R.color.colorPrimary))
            .setTitleSize(14)
            .setSubCalSize(16)
            .setTitleText("选择城市")
            .build<Any>()

        compositeDisposable.add(
            Observable.create(object : ObservableOnSubscribe<List<ProvinceEntity>> {

                override fun subscribe(emitter: ObservableEmitter<List<ProvinceEntity>>) {
                    val items = arrayListOf<ProvinceEntity>()
                    // Any exception from reading or parsing is passed to onError instead of being
                    // thrown.
                    try {
                        val result = ProvinceUtil.getJson()
                        val jsonArray = JSONArray(result)
                        // Each array element is turned back into a JSON string and parsed by a new
                        // Gson into a ProvinceEntity.
                        for (i in 0 until jsonArray.length()) {
                            val item = Gson().fromJson(
                                jsonArray.optJSONObject(i).toString(),
                                ProvinceEntity::class.java
                            )
                            items.add(item)
                        }
                        // The whole list is emitted once, then the stream completes.
                        emitter.onNext(items)
                        emitter.onComplete()
                    } catch (t: Throwable) {
                        emitter.onError(t)
                    }
                }

            }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map {
                    // The map block returns Unit; its work is filling the fields, so the
                    // downstream subscriber gets no data and reads the lists directly.
                    options1Items.clear()
                    provinceList.clear()
                    provinceList.addAll(it)
                    /**
                     * 添加省份数据
                     */
                    for (item in it) {
                        options1Items.add(item.name)
                        val options2Item = arrayListOf<String>()
                        val options3Item = arrayListOf<List<String>>()

                        for (item2 in item.city) {
                            val item3 = arrayListOf<String>()
                            options2Item.add(item2.name)
                            // A city whose area list is null or empty gets one blank entry, so the
                            // third column still has an item at that city's index. For example,
                            // areas [] become [""].
                            if (item2.area == null || item2.area!!.isEmpty()) {
                                item3.add("")
                            } else {
                                item3.addAll(item2.area!!)
                            }
                            options3Item.add(item3)
                        }

                        // After this step, options2Items[i] and options3Items[i] match
                        // options1Items[i] for province i.
                        options2Items.add(options2Item)
                        options3Items.add(options3Item)

                    }

                }.observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    //三级联动效果
                    citySelectPicker.setPicker(options1Items, options2Items, options3Items)
                })

        // Each tap shows the same picker instance, holding whatever setPicker last gave it.
        requireView().findViewById<TextView>(R.id.citySelect).setOnClickListener {
            citySelectPicker.show()
        }

    }

    override fun setContentView(): Int {
        return R.layout.fragment_franchisee_layout
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing here drops an unfinished load, so setPicker is not called after the fragment is
        // destroyed.
        compositeDisposable.clear()
    }
}
