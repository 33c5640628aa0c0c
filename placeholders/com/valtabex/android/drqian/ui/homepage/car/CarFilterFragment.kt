// Placeholder, not app code: stands for the real CarFilterFragment (another area's file, still
// excluded from the build) with only the three list adapters CarBrandSelectActivity uses, showing
// each row's name. Delete this file when the real one joins the build.
package com.valtabex.android.drqian.ui.homepage.car

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valtabex.qianboshi.core.vo.CarSpecVo
import com.valtabex.qianboshi.core.vo.CarTypeVo
import com.valtabex.qianboshi.core.vo.CarVo

class CarFilterFragment {

    class NameViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(android.R.id.text1)
    }

    abstract class NameAdapter(private val names: List<String?>) : RecyclerView.Adapter<NameViewHolder>() {
        protected var itemClickListener: ((position: Int, view: View) -> Unit)? = null

        override fun onCreateViewHolder(parent: ViewGroup, type: Int): NameViewHolder =
            NameViewHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false))

        override fun getItemCount(): Int = names.size

        override fun onBindViewHolder(holder: NameViewHolder, position: Int) {
            holder.name.text = names[position]
            holder.itemView.setOnClickListener { itemClickListener?.invoke(position, it) }
        }
    }

    class CarBrandAdapter(list: List<CarVo>) : NameAdapter(list.map { it.name }) {
        fun setOnClickListener(listener: (position: Int) -> Unit) {
            itemClickListener = { position, _ -> listener(position) }
        }
    }

    class CarProductAdapter(list: List<CarSpecVo>) : NameAdapter(list.map { it.name }) {
        var selectedId = -2L

        fun setOnClickListener(listener: (position: Int, view: View) -> Unit) {
            itemClickListener = listener
        }
    }

    class CarTypeAdapter(list: List<CarTypeVo>) : NameAdapter(list.map { it.name }) {
        var selectedId = -2L

        fun setOnClickListener(listener: (position: Int, view: View) -> Unit) {
            itemClickListener = listener
        }
    }
}
