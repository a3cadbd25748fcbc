/*
 * Shows a PongGameView as the whole screen and ties its game thread to the activity lifecycle,
 * stopping the thread on pause and starting a new one on resume.
 */
package com.example.pong

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class MainActivity : AppCompatActivity() {
    private lateinit var pongGameView: PongGameView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pongGameView = PongGameView(this)
        setContentView(pongGameView)
    }

    override fun onPause() {
        super.onPause()
        // Waits until the game loop thread has finished, so no frames are drawn while the activity
        // is paused.
        pongGameView.pause()
    }

    override fun onResume() {
        super.onResume()
        pongGameView.resume()
    }
}
