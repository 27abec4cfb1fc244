// Stand-in for com.q42.android:scrollingimageview, which no registry here serves: a View that tiles
// its android:src image sideways and moves it by setSpeed's pixels each frame, 0 standing still.
package com.q42.android.scrollingimageview

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

class ScrollingImageView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val image: Drawable?
    private var speed = 0f
    private var offset = 0f

    /**
     * This stub reads only android:src and no speed attribute, unlike the library view, so it
     * stands still until setSpeed is called.
     */
    init {
        val attributes = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.src))
        image = attributes.getDrawable(0)
        attributes.recycle()
    }

    fun setSpeed(speed: Float) {
        this.speed = speed
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val image = image ?: return
        val tileWidth = if (image.intrinsicWidth > 0) image.intrinsicWidth else width
        if (tileWidth <= 0) return
        offset = (offset + speed) % tileWidth
        var left = -offset.toInt()
        while (left < width) {
            image.setBounds(left, 0, left + tileWidth, height)
            image.draw(canvas)
            left += tileWidth
        }
        if (speed != 0f) postInvalidateOnAnimation()
    }
}
