/*
 * Builds the launch Intent from system properties, lets the main looper settle, then walks both
 * RecyclerViews row by row. Each row's title is printed with one tag when its marker image is
 * visible and another when it holds focus.
 */
package com.example.l7_firetv_v4

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Starts MainActivity under Robolectric, which stands in for the TV, with the packs and events given
 * as -Dpacks=a,b -Devents=x,y, and prints each row of both menus. Run it as the README says.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchApp {

    @Test
    fun launch() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        for (name in listOf("packs", "events")) {
            // An absent property leaves the extra unset, which gives an empty menu. Values are
            // split on commas without trimming, so "a, b" yields "a" and " b".
            System.getProperty(name)?.let { intent.putExtra(name, it.split(",").toTypedArray()) }
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // Runs main-looper work that falls due within 100 ms, so initial focus and markers are in
        // place before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        for ((menu, list, marker) in listOf(
            Triple("Packs", R.id.rvPacks, R.id.ivSelected),
            Triple("Events", R.id.rvEvents, R.id.ivPlay)
        )) {
            println("$menu:")
            val rows = activity.findViewById<RecyclerView>(list)
            for (i in 0 until rows.adapter!!.itemCount) {
                // The !! throws if a position has no laid-out view holder, so a row that is not
                // bound stops the run.
                val row = rows.findViewHolderForAdapterPosition(i)!!.itemView
                val title = row.findViewById<TextView>(R.id.tvTitle).text
                // Pack rows are checked through ivSelected and event rows through ivPlay, as
                // paired in the Triple above.
                val selected = row.findViewById<View>(marker).visibility == View.VISIBLE
                // For example, the first pack row right after launch prints as "  Sports
                // [selected]  [focused]".
                println("  $title${if (selected) "  [selected]" else ""}${if (row.hasFocus()) "  [focused]" else ""}")
            }
        }
    }
}
