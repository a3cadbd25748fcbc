// The host's start, not the app's code: launches MainActivity on the display stand-in, gives each
// move of -Dmoves (x@ms: the finger's x, ms after the launch) as an ACTION_MOVE at mid-height, saves
// the last frame at -Dms to target/screen.png, then pauses the activity.
package com.example.pong

import android.graphics.Bitmap
import android.view.MotionEvent
import android.view.ViewGroup
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadow.api.Shadow

@RunWith(RobolectricTestRunner::class)
class Phone {
    @Test
    fun run() {
        val start = System.currentTimeMillis()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val view = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
        fun waitUntil(ms: Long) = Thread.sleep(maxOf(0, start + ms - System.currentTimeMillis()))
        val moves = System.getProperty("moves", "").split(',').filter { it.isNotBlank() }
            .map { it.split('@') }.sortedBy { it[1].toLong() }
        fun touch(action: Int, x: String) = activity.dispatchTouchEvent(
            MotionEvent.obtain(0, 0, action, x.toFloat(), view.height / 2f, 0))
        for ((i, move) in moves.withIndex()) {
            waitUntil(move[1].toLong())
            // A finger first touches down; the moves that follow it reach the game view.
            if (i == 0) touch(MotionEvent.ACTION_DOWN, move[0])
            touch(MotionEvent.ACTION_MOVE, move[0])
        }
        waitUntil(System.getProperty("ms", "3000").toLong())
        val frame = Shadow.extract<DisplaySurfaceView>(view).frame!!
        File("target/screen.png").outputStream().use { frame.compress(Bitmap.CompressFormat.PNG, 100, it) }
        controller.pause()
    }
}
