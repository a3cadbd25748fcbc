/*
 * Runs MainActivity under Robolectric and checks its PongGameView by reading and writing the
 * view's private fields through reflection and by calling its private update() and draw() in place
 * of the game loop. Frames are read back from the DisplaySurfaceView shadow, so pixel checks see
 * the last bitmap that draw() posted. Field names are plain strings and must match the view's
 * declared fields, or getDeclaredField throws NoSuchFieldException.
 */
package com.example.pong

import android.graphics.Color
import android.view.MotionEvent
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadow.api.Shadow

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own controller and
     * activity.
     */
    private val controller = Robolectric.buildActivity(MainActivity::class.java)
    private lateinit var view: PongGameView

    private fun launch() {
        controller.setup()
        // The game view must be the content root's first child, or the cast fails.
        view = controller.get().findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as PongGameView
    }

    // Pausing joins the game loop, so the test steps the view's own update() and draw() alone.
    private fun launchPaused() {
        launch()
        controller.pause()
    }

    private fun field(name: String) = PongGameView::class.java.getDeclaredField(name).apply { isAccessible = true }
    /**
     * Values come back boxed, so the asserts compare them with boxed literals: 440f equals a Float
     * field, while 440 would not.
     */
    private operator fun get(name: String): Any = field(name).get(view)
    /**
     * Writing a Float to an Int field makes Field.set throw, so each literal must match its
     * field's type.
     */
    private operator fun set(name: String, value: Any) = field(name).set(view, value)
    private fun step(name: String) =
        PongGameView::class.java.getDeclaredMethod(name).apply { isAccessible = true }.invoke(view)
    private fun frame() = Shadow.extract<DisplaySurfaceView>(view).frame
    /**
     * The y of 960 is mid-height on the 1920 screen; only x matters to the paddle.
     */
    private fun touch(action: Int, x: Float) =
        controller.get().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 960f, 0))

    @Test
    fun launchFillsTheScreenAndStartsTheLoop() {
        launch()
        assertEquals(1080, view.width)
        assertEquals(1920, view.height)
        assertTrue((this["thread"] as Thread).isAlive)
        controller.pause()
        // The round began in the middle, and the ball has only moved diagonally since.
        assertEquals(420f, this["ballY"] as Float - this["ballX"] as Float)
        // 440 is 100 left of the 540 centre, the same offset the drag test sees from an 800
        // finger.
        assertEquals(440f, this["paddleX"])
    }

    @Test
    fun ballBouncesOffLeftRightAndTopWalls() {
        launchPaused()
        // At 35 px from the left and top with speed −10, one step reaches both walls, so one
        // update must flip both signs.
        this["ballX"] = 35f
        this["ballY"] = 35f
        this["ballSpeedX"] = -10f
        this["ballSpeedY"] = -10f
        step("update")
        assertEquals(10f, this["ballSpeedX"])
        assertEquals(10f, this["ballSpeedY"])
        // At 40 px from the 1080 edge, the +10 step now reaches the right wall and flips x back.
        this["ballX"] = 1040f
        step("update")
        assertEquals(-10f, this["ballSpeedX"])
    }

    @Test
    fun frameShowsBallTrailPaddleAndScoreOnBlack() {
        launchPaused()
        // Six steps of +10 each way leave the ball 60 px down-right of centre, so the point 40 px
        // up-left lies on its trail, which is checked as a warm colour.
        repeat(6) { step("update") }
        step("draw")
        val frame = frame()!!
        val x = (this["ballX"] as Float).toInt()
        val y = (this["ballY"] as Float).toInt()
        assertEquals(Color.WHITE, frame.getPixel(x, y))
        val trail = frame.getPixel(x - 40, y - 40)
        assertTrue(Color.red(trail) > Color.green(trail) && Color.green(trail) > Color.blue(trail))
        // (540, 1605) lies on the paddle at its start, (1000, 300) is away from ball and paddle,
        // and row 40 on the left holds the score.
        assertEquals(Color.WHITE, frame.getPixel(540, 1605))
        assertEquals(Color.BLACK, frame.getPixel(1000, 300))
        assertTrue((20..300).any { frame.getPixel(it, 40) == Color.WHITE })
    }

    @Test
    fun dragPutsThePaddleUnderTheFingerAndATouchAloneDoesNot() {
        launchPaused()
        touch(MotionEvent.ACTION_DOWN, 800f)
        assertEquals(440f, this["paddleX"])
        touch(MotionEvent.ACTION_MOVE, 800f)
        // 800 − 100 = 700, and the draw then shows that pixel 790 falls on the paddle.
        assertEquals(700f, this["paddleX"])
        step("draw")
        assertEquals(Color.WHITE, frame()!!.getPixel(790, 1605))
    }

    @Test
    fun hitOverThePaddleGoesBackUpFasterAndCounts() {
        launchPaused()
        // At x 540 the ball is over the paddle at 440, and the hit turns the speeds 10 and 10 into
        // −10.5 and 10.5, a factor of 1.05.
        this["ballX"] = 540f
        this["ballY"] = 1550f
        step("update")
        assertEquals(-10.5f, this["ballSpeedY"])
        assertEquals(10.5f, this["ballSpeedX"])
        assertEquals(1, this["paddleHits"])
    }

    @Test
    fun missPassesThePlaneAndBelowTheScreenStartsTheRoundAgain() {
        launchPaused()
        // At x 100 the ball misses the paddle, so the step carries it down with its speed
        // unchanged.
        this["ballX"] = 100f
        this["ballY"] = 1550f
        this["ballSpeedY"] = 10.5f
        this["paddleHits"] = 3
        step("update")
        assertEquals(10.5f, this["ballSpeedY"])
        // At 5 px above the 1920 bottom edge, the next step leaves the screen and resets ball,
        // speed and hit count.
        this["ballY"] = 1915f
        step("update")
        assertEquals(540f, this["ballX"])
        assertEquals(960f, this["ballY"])
        assertEquals(10f, this["ballSpeedY"])
        assertEquals(0, this["paddleHits"])
        // A paddle moved under a ball past its plane sends it up once, not on every frame.
        this["ballY"] = 1700f
        this["paddleX"] = 440f
        repeat(2) { step("update") }
        assertEquals(-10.5f, this["ballSpeedY"])
        assertEquals(1, this["paddleHits"])
    }

    @Test
    fun pauseEndsTheLoopAndResumeStartsANewOneAndRound() {
        launch()
        val first = this["thread"] as Thread
        controller.pause()
        assertFalse(first.isAlive)
        // With zero speed a running loop cannot move the ball, so ballX back at 540 shows that
        // resume reset the round.
        this["ballSpeedX"] = 0f
        this["ballSpeedY"] = 0f
        this["ballX"] = 100f
        this["paddleHits"] = 5
        controller.resume()
        val second = this["thread"] as Thread
        assertNotSame(first, second)
        assertTrue(second.isAlive)
        controller.pause()
        assertEquals(540f, this["ballX"])
        assertEquals(0, this["paddleHits"])
    }

    @Test
    fun viewWithNoSizeSkipsItsFramesAndSetsUpOnceSized() {
        launchPaused()
        // A view that was never laid out has size 0, so the shadow's surface is invalid and draw()
        // posts no frame.
        view = PongGameView(controller.get())
        step("draw")
        assertNull(frame())
        view.layout(0, 0, 1080, 1920)
        // Laying out at 1080 by 1920 puts the ball at half the height, 960.
        assertEquals(960f, this["ballY"])
        step("draw")
        assertTrue(frame() != null)
    }
}
