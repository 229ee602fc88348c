/*
 * Drives MainActivity under Robolectric with four packs and three events. It checks row text, the
 * selection markers, border and fill colours, D-pad focus movement and the empty-extras case.
 * Every test calls start first, which builds the activity and idles the main looper. The packs and
 * events getters look the RecyclerViews up again from that activity on each use. Rows are read
 * through view holders, so assertions only work on rows that are laid out.
 */
package com.example.l7_firetv_v4

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.l7_firetv_v4.adapters.VideoEventMenuAdapter
import com.example.l7_firetv_v4.adapters.VideoPackMenuAdapter
import com.example.l7_firetv_v4.model.Event
import com.example.l7_firetv_v4.model.Pack
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * These are the expected stroke colours: white for a selected row without focus and blue for a
     * focused row.
     */
    private val white = Color.WHITE
    private val blue = Color.parseColor("#FF24A3FF")

    private lateinit var activity: MainActivity
    private val packs get() = activity.findViewById<RecyclerView>(R.id.rvPacks)
    private val events get() = activity.findViewById<RecyclerView>(R.id.rvEvents)

    /**
     * With extras false the Intent carries neither array, and MainActivity turns that into two
     * empty lists.
     */
    private fun start(extras: Boolean = true) {
        val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        if (extras) {
            intent.putExtra("packs", arrayOf("Sports", "Movies", "Kids", "News"))
            intent.putExtra("events", arrayOf("Final", "Derby", "Replay"))
        }
        activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        idle(100)
    }

    /**
     * Advances the main looper's clock by ms and runs whatever falls due, so posted focus and
     * redraw work finishes before the asserts.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun row(list: RecyclerView, index: Int) = list.findViewHolderForAdapterPosition(index)!!.itemView

    /**
     * The marker is chosen by identity: pack rows show ivSelected, and any other list shows
     * ivPlay.
     */
    private fun marked(list: RecyclerView, index: Int): Boolean {
        val marker = if (list === packs) R.id.ivSelected else R.id.ivPlay
        return row(list, index).findViewById<ImageView>(marker).visibility == View.VISIBLE
    }

    /**
     * Returns null when the row's background is not a GradientDrawable, which the tests read as no
     * border.
     */
    private fun stroke(view: View) = (view.background as? GradientDrawable)?.let { shadowOf(it).strokeColor }

    /**
     * Unlike stroke, this casts without a check, so a different background throws.
     */
    private fun fill(view: View) = (view.background as GradientDrawable).color!!.defaultColor

    @Test
    fun startShowsEachItemInOrderWithRowZeroMarked() {
        start()
        listOf("Sports", "Movies", "Kids", "News").forEachIndexed { i, name ->
            assertEquals(name, row(packs, i).findViewById<TextView>(R.id.tvTitle).text.toString())
            assertEquals(i == 0, marked(packs, i))
        }
        listOf("Final", "Derby", "Replay").forEachIndexed { i, title ->
            assertEquals(title, row(events, i).findViewById<TextView>(R.id.tvTitle).text.toString())
            assertEquals(i == 0, marked(events, i))
        }
    }

    @Test
    fun clickingARowMovesTheMarkerAndWhiteBorder() {
        start()
        // Packs are clicked before events, so the checks after the loop also show that an event
        // click leaves the pack row's focus where it was.
        for ((list, index) in listOf(packs to 2, events to 1)) {
            row(list, index).performClick()
            idle(10)
            assertTrue(marked(list, index))
            assertFalse(marked(list, 0))
            assertEquals(null, stroke(row(list, 0)))
        }
        // The pack menu may change focus, so its clicked row takes focus and shows the blue border.
        assertTrue(row(packs, 2).hasFocus())
        assertEquals(blue, stroke(row(packs, 2)))
        // The clicked event row is selected but not focused, so its border is white.
        assertEquals(white, stroke(row(events, 1)))
    }

    @Test
    fun focusGivesBlueHighlightAndSelectedRowKeepsWhiteBorderWhenLeft() {
        start()
        val seen = mutableListOf<Pair<Pack, Int>>()
        (packs.adapter as VideoPackMenuAdapter).onItemFocus = { pack, index -> seen.add(pack to index) }
        // Rows must be focusable for this to succeed, and the focus callback fires exactly once,
        // with the pack and its index.
        assertTrue(row(packs, 1).requestFocus())
        assertEquals(blue, stroke(row(packs, 1)))
        assertEquals(Color.parseColor("#6F24A3FF"), fill(row(packs, 1)))
        assertEquals(listOf(Pack("Movies") to 1), seen)
        // Row 0 is still the selected row, so it keeps a white stroke and the darker fill
        // #91000000 instead of the focus fill.
        assertEquals(white, stroke(row(packs, 0)))
        assertEquals(Color.parseColor("#91000000"), fill(row(packs, 0)))
    }

    @Test
    fun dpadMovesBetweenNeighboursAndStopsAtTheEnds() {
        start()
        for ((list, offset) in listOf(packs to 2000, events to 1000)) {
            val last = list.adapter!!.itemCount - 1
            (0..last).forEach { assertEquals(offset + it, row(list, it).id) }
            assertSame(row(list, 2), row(list, 1).focusSearch(View.FOCUS_DOWN))
            assertSame(row(list, 0), row(list, 1).focusSearch(View.FOCUS_UP))
            // At either end focusSearch returns the same row, so vertical moves never leave the
            // list.
            assertSame(row(list, last), row(list, last).focusSearch(View.FOCUS_DOWN))
            assertSame(row(list, 0), row(list, 0).focusSearch(View.FOCUS_UP))
        }
        // Sideways moves land on the other RecyclerView itself, matching the rightFocusView and
        // leftFocusView set in MainActivity.
        assertSame(events, row(packs, 1).focusSearch(View.FOCUS_RIGHT))
        assertSame(packs, row(events, 1).focusSearch(View.FOCUS_LEFT))
    }

    @Test
    fun selectedPackRowTakesFocusOnStart() {
        start()
        assertTrue(row(packs, 0).hasFocus())
        (0..2).forEach { assertFalse(row(events, it).hasFocus()) }
    }

    @Test
    fun launchWithoutExtrasShowsEmptyMenus() {
        start(extras = false)
        assertEquals(0, packs.adapter!!.itemCount)
        assertEquals(0, events.adapter!!.itemCount)
    }

    @Test
    fun adapterStartsItsSelectionAtFocusIndex() {
        start()
        val list = listOf("Sports", "Movies", "Kids").map { Pack(it) }
        // A new adapter with no focus links replaces the activity's adapter, and its second
        // argument sets which row starts marked.
        packs.adapter = VideoPackMenuAdapter(list, 2)
        idle(100)
        assertTrue(marked(packs, 2))
        assertEquals(white, stroke(row(packs, 2)))
        assertFalse(marked(packs, 0))
        events.adapter = VideoEventMenuAdapter(listOf("Final", "Derby").map { Event(it) }, 1)
        idle(100)
        assertTrue(marked(events, 1))
        assertFalse(marked(events, 0))

        // With index 5 on three items no row is marked, even after requestInitialFocus and a
        // longer idle.
        val past = VideoPackMenuAdapter(list, 5)
        packs.adapter = past
        past.requestInitialFocus()
        idle(200)
        (0..2).forEach { assertFalse(marked(packs, it)) }
    }
}
