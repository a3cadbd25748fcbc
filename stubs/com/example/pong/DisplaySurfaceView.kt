// Display stand-in, not the app's code: Robolectric has no device display, so this shadow of
// SurfaceView gives PongGameView a holder whose surface is valid once the view has a size, whose
// lockCanvas() draws on a bitmap of that size, and which keeps the last frame posted in `frame`.
package com.example.pong

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.media.ImageReader
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowSurfaceView

@Implements(SurfaceView::class)
class DisplaySurfaceView : ShadowSurfaceView() {
    @Volatile var frame: Bitmap? = null
    private var drawing: Bitmap? = null
    private val valid by lazy { ImageReader.newInstance(1, 1, PixelFormat.RGBA_8888, 1).surface }
    private val invalid by lazy { Surface() }

    private val display = object : SurfaceHolder by fakeSurfaceHolder {
        override fun getSurface() = if (realView.width > 0 && realView.height > 0) valid else invalid

        override fun lockCanvas(): Canvas {
            drawing = Bitmap.createBitmap(realView.width, realView.height, Bitmap.Config.ARGB_8888)
            return Canvas(drawing!!)
        }

        // The canvas argument is ignored and frame just takes the last locked bitmap, while a real
        // holder posts the canvas to the surface.
        override fun unlockCanvasAndPost(canvas: Canvas) {
            frame = drawing
        }
    }

    @Implementation
    override fun getHolder(): SurfaceHolder = display
}
