/*
 * Keeps a process-wide list of activities in a companion object, in the order they were added, so
 * any code can reach the most recently added one or finish them all. Activities must call
 * addActivity and removeActivity themselves to keep the list accurate.
 */
package com.valtabex.android.drqian.base

import android.app.Activity

class ActivityCollector {
    companion object {
        private val activityList: MutableList<Activity> = ArrayList()

        fun addActivity(activity: Activity) {
            activityList.add(activity)
        }

        fun removeActivity(activity: Activity) {
            activityList.remove(activity)
        }

        /**
         * Throws NoSuchElementException when no activity has been added.
         */
        fun getCurrentActivity(): Activity {
            return activityList.last()
        }

        fun size(): Int {
            return activityList.size
        }

        fun finishAllActivity() {
            // Collects the unfinished activities into a separate list first, so the shared list is
            // not being iterated while finish runs if that leads to removeActivity.
            val activities = mutableListOf<Activity>()
            activityList.forEach { activity ->
                if (!activity.isFinishing) {
                    activities.add(activity)
                }
            }
            activities.forEach {
                it.finish()
            }
        }
    }
}
