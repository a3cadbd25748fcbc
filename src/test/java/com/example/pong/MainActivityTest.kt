package com.example.pong

import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun launchFillsTheScreenWithTheGame() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val content = controller.get().findViewById<ViewGroup>(android.R.id.content)!!
        val view = content.getChildAt(0) as PongGameView
        assertEquals(1080, view.width)
        assertEquals(1920, view.height)
        controller.pause()
    }
}
