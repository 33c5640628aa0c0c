/*
 * Holds direct references to the views of one list row, found by id in the item view given to the
 * constructor. A binder can then set their contents without repeating the lookups on every bind.
 * The collapse and expand views sit next to the text fields that show the parameter values.
 */
package com.valtabex.android.drqian.ui.homepage.car.multitype

import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.valtabex.android.drqian.R

class SHCarBasicParamViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Each id must exist in the inflated layout. Otherwise findViewById returns null, and
     * assigning that to a non-null property throws as soon as the holder is built.
     */
    val collapseLayout: ConstraintLayout = itemView.findViewById(R.id.collapseLayout)
    val collapse: FrameLayout = itemView.findViewById(R.id.collapse)
    val expand: TextView = itemView.findViewById(R.id.expand)
    val mileage: TextView = itemView.findViewById(R.id.mileage)
    val licensePlateAddress: TextView = itemView.findViewById(R.id.licensePlateAddress)
    val moveInStandard: TextView = itemView.findViewById(R.id.moveInStandard)
    val licensePlateDate: TextView = itemView.findViewById(R.id.licensePlateDate)
    val lookCarAddress: TextView = itemView.findViewById(R.id.lookCarAddress)
    val emissions: TextView = itemView.findViewById(R.id.emissions)
    val annualInspectionDate: TextView = itemView.findViewById(R.id.annualInspectionDate)
    val commercialInsurance: TextView = itemView.findViewById(R.id.commercialInsurance)
    val registrationsCount: TextView = itemView.findViewById(R.id.registrationsCount)
    val strengthenInsuranceDate: TextView = itemView.findViewById(R.id.strengthenInsuranceDate)
}
