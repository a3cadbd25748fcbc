package com.example.pong

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import kotlin.math.min
import kotlin.math.sqrt

class PongGameView(context: Context) : SurfaceView(context), Runnable {
    private var thread: Thread? = null
    @Volatile private var isPlaying: Boolean = false
    private val surfaceHolder: SurfaceHolder = holder
    private val paint: Paint = Paint()

    // Game objects
    private var ballX: Float = 0f
    private var ballY: Float = 0f
    private var ballRadius: Float = 30f
    private var ballSpeedX: Float = 10f
    private var ballSpeedY: Float = 10f

    // Trail variables
    data class TrailPoint(var x: Float, var y: Float, var alpha: Float)
    private val trail = mutableListOf<TrailPoint>()

    // Paddle variables
    private var paddleX: Float = 0f
    private val paddleWidth: Float = 200f
    private val paddleHeight: Float = 30f
    private val paddleOffset: Float = 300f // Move the bounce plane above the screen bottom
    
    // Game state
    private var screenWidth: Int = 0
    private var screenHeight: Int = 0
    private var paddleHits: Int = 0

    override fun run() {
        while (isPlaying) {
            update()
            draw()
            control()
        }
    }

    private fun initializeGame() {
        ballX = screenWidth / 2f
        ballY = screenHeight / 2f
        paddleX = screenWidth / 2f - paddleWidth / 2
        paddleHits = 0
    }

    private fun update() {
        // Move the ball
        ballX += ballSpeedX
        ballY += ballSpeedY

        // Calculate current speed
        val speed = sqrt(ballSpeedX * ballSpeedX + ballSpeedY * ballSpeedY)
        
        // Update trail
        trail.add(TrailPoint(ballX, ballY, min(1f, speed / 30f)))
        
        // Limit trail length based on speed
        val maxTrailLength = (speed * 2).toInt()
        // Only one point is dropped per frame. At start speed 14.1 the cap is 28, but alpha
        // falling 0.02 per frame from 0.47 removes each point after 24 frames first.
        if (trail.size > maxTrailLength) {
            trail.removeAt(0)
        }
        
        // Update trail alpha values and remove faded points
        trail.forEach { it.alpha -= 0.02f }
        trail.removeAll { it.alpha <= 0f }
        
        // Check collision with left and right walls
        if (ballX <= ballRadius || ballX >= screenWidth - ballRadius) {
            ballSpeedX = -ballSpeedX
        }
        // Check collision with top wall
        if (ballY <= ballRadius) {
            ballSpeedY = -ballSpeedY
        }
        // Check collision with the paddle (raised above the screen bottom)
        if (ballY + ballRadius >= screenHeight - paddleHeight - paddleOffset) {
            // Only a falling ball bounces, so one already sent up is not sent back down.
            if (ballSpeedY > 0 && ballX >= paddleX && ballX <= paddleX + paddleWidth) {
                ballSpeedY = -ballSpeedY
                // Increase ball speed by 5% on each paddle hit
                ballSpeedX *= 1.05f
                ballSpeedY *= 1.05f
                paddleHits++
            }
        }
        
        // Check if ball went below the screen
        if (ballY > screenHeight) {
            // Resetting restores the start speed and zeroes the score, so neither carries over a
            // missed ball.
            resetGame()
        }
    }

    private fun draw() {
        // The surface is invalid before it is created and after it is destroyed; that frame is
        // skipped.
        if (surfaceHolder.surface.isValid) {
            val canvas = surfaceHolder.lockCanvas()
            canvas.drawColor(Color.BLACK)
            
            // Draw trail
            trail.forEach { point ->
                paint.color = Color.argb(
                    (255 * point.alpha).toInt(),
                    (255 * point.alpha).toInt(),
                    (127 * point.alpha).toInt(), // Orange tint, fading with alpha
                    0
                )
                // Fainter points are also drawn smaller.
                canvas.drawCircle(point.x, point.y, ballRadius * point.alpha, paint)
            }
            
            // Draw ball
            paint.color = Color.WHITE
            canvas.drawCircle(ballX, ballY, ballRadius, paint)
            
            // Draw paddle at the raised bounce plane
            canvas.drawRect(paddleX, screenHeight - paddleHeight - paddleOffset, 
                          paddleX + paddleWidth, screenHeight - paddleOffset, paint)
            
            // Draw score
            paint.textSize = 50f
            paint.color = Color.WHITE
            canvas.drawText("Bounce: $paddleHits", 20f, 50f, paint)
            
            // Draw current speed
            val currentSpeed = sqrt((ballSpeedX * ballSpeedX + ballSpeedY * ballSpeedY).toDouble())
            canvas.drawText(String.format("Speed: %.2f", currentSpeed), 20f, 110f, paint)
            
            surfaceHolder.unlockCanvasAndPost(canvas)
        }
    }

    private fun control() {
        try {
            // 17 ms gives at most about 59 frames per second, less update and draw time.
            Thread.sleep(17)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    private fun resetGame() {
        initializeGame()
        ballSpeedX = 10f
        ballSpeedY = 10f
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                paddleX = event.x - paddleWidth / 2
            }
        }
        // Returning true keeps the MOVE events that follow a touch down coming to this view.
        return true
    }

    fun pause() {
        isPlaying = false
        try {
            // Waiting for the loop to end keeps it from drawing after the activity pauses.
            thread?.join()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    fun resume() {
        isPlaying = true
        thread = Thread(this)
        thread?.start()
        // Size is zero until the first layout; onSizeChanged then sets up the game instead.
        if (screenWidth > 0 && screenHeight > 0) {
            initializeGame()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        screenWidth = w
        screenHeight = h
        initializeGame()
    }
}
