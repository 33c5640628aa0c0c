/*
 * Lets the user pick a car brand, then a series within it, then optionally a type, and hands the
 * choice back to the calling screen. onCreate loads the brands. A brand click loads its series
 * into a second list, and a series click loads its types into a panel that slides in from the
 * right. Picking a type, choosing a -1 id, or getting an empty list leads to confirm, which
 * returns the current ids and names and finishes. The selection fields are shared state, reset
 * from the lower levels down on each higher-level pick. Every request goes into
 * compositeDisposable, which onDestroy clears.
 */
package com.valtabex.android.drqian.ui.release.car

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View

import com.valtabex.android.drqian.Constant
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.api.Api
import com.valtabex.android.drqian.base.BaseActionBarActivity
import com.valtabex.android.drqian.base.BaseResultEntity
import com.valtabex.android.drqian.showLoading
import com.valtabex.android.drqian.ui.homepage.car.CarFilterFragment
import com.valtabex.android.drqian.weight.SideBar
import com.valtabex.qianboshi.core.vo.CarSpecVo
import com.valtabex.qianboshi.core.vo.CarVo

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_car_brand_select.*

import org.jetbrains.anko.toast

import per.goweii.anylayer.AnimHelper
import per.goweii.anylayer.AnyLayer

class CarBrandSelectActivity : BaseActionBarActivity() {

    /**
     * The selection fields hold the current choice at each level. 0L and "" mean nothing is chosen
     * there, and confirm sends them unchanged.
     */
    private var carId = 0L
    private var carName = ""
    private var carSpecName = ""
    private var carTypeName = ""
    private var carSpecId = 0L
    private var carTypeId = 0L
    private val compositeDisposable = CompositeDisposable()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_car_brand_select)
        setActionBarTitle("选择品牌")

        // Only the index letters are set here; the handler that scrolls the brand list is attached
        // in initCarBrandAdapter once the brands have arrived.
        sideBar.setIndexItems(Constant.indexArray)

        getAllCarBrand()
        setWxSwipeBack()
    }

    /**
     * Writes the extras into the intent that started this activity and returns it with RESULT_OK.
     * Any unselected level arrives as 0 or an empty string.
     */
    private fun confirm() {
        intent.putExtra("car_id", carId)
        intent.putExtra("car_name", carName)
        intent.putExtra("car_spec_id", carSpecId)
        intent.putExtra("car_type_id", carTypeId)
        intent.putExtra("car_type_name", carTypeName)
        intent.putExtra("car_spec_name", carSpecName)
        setResult(RESULT_OK, intent)
        finish()
    }


    /**
     * The request runs on the io scheduler and delivers on the main thread because the result
     * updates views. On failure only a toast is shown, and the brand list stays empty.
     */
    private fun getAllCarBrand() {
        compositeDisposable.add(
            Api.api().getAllCarBrand().subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()
            )
                .subscribe({
                    if (it != null) {
                        initCarBrandAdapter(it)
                    }
                }, {
                    toast("获取汽车品牌失败")
                })

        )

    }

    private fun initCarBrandAdapter(entity: BaseResultEntity<List<CarVo>>) {
        val carList = entity.data
        val list = ArrayList<CarVo>()
        list.addAll(carList)

        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val carBrandAdapter = CarFilterFragment.CarBrandAdapter(list)
        carBrandRecycler.layoutManager = layoutManager
        carBrandRecycler.adapter = carBrandAdapter

        // The click index is used against carList. That works because list was filled from carList
        // in the same order.
        carBrandAdapter.setOnClickListener { i ->
            carProductRecycler.visibility = View.VISIBLE
            carId = carList[i].id
            carName = carList[i].name

            // Clears series and type so that values chosen under a previous brand are never
            // returned with the new one.
            carSpecName = ""
            carSpecId = 0L
            carTypeName = ""
            carTypeId = 0L

            // A brand id of -1 requests no series and returns nothing yet; the previous brand's
            // series list is hidden, so none of its series can be returned with this brand.
            if (carId == -1L) {
                carProductRecycler.visibility = View.GONE
                return@setOnClickListener
            }

            getCarAllProduct(carList[i].id)
        }

        // Scrolls the first brand whose bfirstletter equals the tapped letter to the top. For
        // example, with brands A, A, B, tapping "B" scrolls position 2 to offset 0. A letter with
        // no brand does nothing.
        sideBar.setOnSelectIndexItemListener(object : SideBar.OnSelectIndexItemListener {
            override fun onSelectIndexItem(index: String) {
                for (i in list.indices) {
                    if (list[i].bfirstletter == index) {
                        layoutManager.scrollToPositionWithOffset(i, 0)
                        return
                    }
                }
            }
        })
    }

    /**
     * Uses the same io-to-main-thread pattern as getAllCarBrand. A failure shows a toast and
     * leaves the previous series adapter in place.
     */
    private fun getCarAllProduct(carId: Long) {
        compositeDisposable.add(
            Api.api().getCarAllProduct(carId).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()
            )
                .subscribe({

                    if (it != null) {
                        initCarProductAdapter(it)
                    }

                }, {
                    toast("获取该品牌车下所有车系失败")
                })

        )

    }

    private fun initCarProductAdapter(entity: BaseResultEntity<List<CarSpecVo>>) {
        carProductRecycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        val carList = entity.data

        // A brand with no series returns right away with only the brand set, and the activity
        // finishes.
        if (carList.isEmpty()) {
            confirm()
        }

        val list = ArrayList<CarSpecVo>()
        list.addAll(carList)

        val carProductAdapter = CarFilterFragment.CarProductAdapter(list)
        carProductRecycler.adapter = carProductAdapter
        carProductAdapter.setOnClickListener { i, _ ->
            carSpecId = carList[i].id
            carSpecName = carList[i].name

            // Choosing a new series clears any type picked under the previous one.
            carTypeName = ""
            carTypeId = 0L

            // selectedId lets the adapter mark the chosen row.
            carProductAdapter.selectedId = carSpecId
            // A series id of -1 returns the brand and that series without asking for a type.
            if (carSpecId == -1L) {
                confirm()
                return@setOnClickListener
            }

            // The loading indicator stays up until the type request answers, and both the success
            // and the error path hide it. An error shows no message.
            showLoading(this, true)
            compositeDisposable.add(
                Api.api().getCarAllType(carSpecId).subscribeOn(Schedulers.io()).observeOn(
                    AndroidSchedulers.mainThread()
                )
                    .subscribe({
                        showLoading(this, false)
                        if (it != null) {
                            val typeData = it.data
                            if (typeData == null || typeData.isEmpty()) {
                                confirm()
                            }
                            // anyLayer is declared before it is assigned so that the type click
                            // handler built inside inAnim can dismiss it.
                            var anyLayer: AnyLayer? = null
                            anyLayer = AnyLayer.with(container)
                                .contentView(R.layout.dialog_car_brand_select)
                                .backgroundColorRes(R.color.dialog_bg)
                                .gravity(Gravity.RIGHT)
                                .cancelableOnTouchOutside(true)
                                .cancelableOnClickKeyBack(true)
                                .contentAnim(object : AnyLayer.IAnim {
                                    override fun inAnim(contentView: View): Long {
                                        // The type list is built inside inAnim, each time the
                                        // panel animates in, and is bound to the response's data.
                                        val carTypeRecycler = contentView.findViewById<RecyclerView>(R.id.recyclerView)
                                        val typeAdapter = CarFilterFragment.CarTypeAdapter(it.data)
                                        carTypeRecycler.layoutManager = LinearLayoutManager(this@CarBrandSelectActivity)
                                        carTypeRecycler.adapter = typeAdapter
                                        typeAdapter.setOnClickListener { i2, _ ->
                                            carTypeId = it.data[i2].id
                                            carTypeName = it.data[i2].name
                                            typeAdapter.selectedId = carTypeId
                                            anyLayer?.dismiss()
                                            confirm()
                                        }
                                        // The value returned matches the 350 ms slide so the layer
                                        // knows how long the animation runs.
                                        AnimHelper.startRightInAnim(contentView, 350)
                                        return 350
                                    }

                                    override fun outAnim(contentView: View): Long {
                                        AnimHelper.startRightOutAnim(contentView, 350)
                                        return 350
                                    }
                                })
                            anyLayer.show()
                        }
                    }, {
                        showLoading(this, false)
                    })

            )

        }

    }

    /**
     * Clearing the disposables drops pending requests so their callbacks do not touch views after
     * the activity is destroyed.
     */
    override fun onDestroy() {
        compositeDisposable.clear()
        super.onDestroy()
    }
}
