package app.ui.cardview

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import app.ui.cardbase.CardViewBase

internal class CardViewPlatform : CardViewBase() {

    // Registers a drawer that draws round rects directly on the canvas.
    override fun initStatic() {
        // Registration is global, so every later round-rect draw through BitmapUtil2 goes through
        // this drawer.
        BitmapUtil2.drawers.register(RoundRectDrawer())
    }

    class RoundRectDrawer: BitmapUtil2.RoundRectCallback {
        /**
         * The single radius is passed for both x and y, giving circular corners.
         */
        override fun drawRoundRect(canvas: Canvas, bounds: RectF, radius: Float, paint: Paint?) = canvas.drawRoundRect(bounds, radius, radius, paint)
    }
}
