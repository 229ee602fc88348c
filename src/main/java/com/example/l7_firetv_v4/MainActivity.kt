/*
 * Reads the two string-array extras into Pack and Event lists and gives each list its own menu
 * adapter, both starting at index 0. The adapters point at each other's RecyclerView so focus can
 * cross sideways. Row clicks go back into the same adapter's setCurrentFocus, and
 * setCanChangeFocus(true) is called on the pack adapter alone. Initial focus is requested only
 * after both RecyclerViews have their layout managers and adapters.
 */
package com.example.l7_firetv_v4

import android.app.Activity
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.l7_firetv_v4.adapters.VideoEventMenuAdapter
import com.example.l7_firetv_v4.adapters.VideoPackMenuAdapter
import com.example.l7_firetv_v4.model.Event
import com.example.l7_firetv_v4.model.Pack

/**
 * Shows the pack menu on the left and the event menu on the right. Packs and events come from the
 * launching Intent's string-array extras "packs" and "events".
 */
class MainActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val rvPacks: RecyclerView = findViewById(R.id.rvPacks)
        val rvEvents: RecyclerView = findViewById(R.id.rvEvents)

        // A missing extra comes back as null, and orEmpty turns it into an empty array, so
        // launching without extras gives empty menus instead of a crash.
        val packs = intent.getStringArrayExtra("packs").orEmpty().map { Pack(it) }
        val events = intent.getStringArrayExtra("events").orEmpty().map { Event(it) }

        val packAdapter = VideoPackMenuAdapter(packs, 0)
        // Moving right from the pack menu leads to rvEvents, and the event adapter's leftFocusView
        // below points back to rvPacks.
        packAdapter.rightFocusView = rvEvents
        packAdapter.onItemClick = { _, index -> packAdapter.setCurrentFocus(index) }
        packAdapter.setCanChangeFocus(true)

        val eventAdapter = VideoEventMenuAdapter(events, 0)
        eventAdapter.leftFocusView = rvPacks
        eventAdapter.onItemClick = { _, index -> eventAdapter.setCurrentFocus(index) }

        rvPacks.layoutManager = LinearLayoutManager(this)
        rvPacks.adapter = packAdapter
        rvEvents.layoutManager = LinearLayoutManager(this)
        rvEvents.adapter = eventAdapter
        // This is called last so the pack adapter is already attached to rvPacks when it asks for
        // focus.
        packAdapter.requestInitialFocus()
    }
}
