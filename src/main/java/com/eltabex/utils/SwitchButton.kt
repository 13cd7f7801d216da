/*
 * Draws a rounded track, green when checked and grey otherwise, with a white knob at the right or
 * left end. performClick flips isChecked before the view's own click handling runs, so the
 * listener hears the new state first.
 */
package com.eltabex.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A two-state toggle that a tap flips. Its listener hears each change, except one made from
 * inside the listener itself or through updateStatus.
 */
class SwitchButton(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    interface OnCheckedChangeListener {
        fun onCheckedChanged(view: SwitchButton, isChecked: Boolean)
    }

    private var listener: OnCheckedChangeListener? = null
    /**
     * True while the listener runs or during updateStatus; a change made then still stores and
     * redraws but calls no listener.
     */
    private var silent = false
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    var isChecked = false
        set(value) {
            if (field == value) return
            field = value
            invalidate()
            if (!silent) {
                silent = true
                try {
                    listener?.onCheckedChanged(this, value)
                } finally {
                    // Cleared in finally, so a listener that throws does not mute every later
                    // change.
                    silent = false
                }
            }
        }

    init {
        isClickable = true
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        this.listener = listener
    }

    fun updateStatus(checked: Boolean) {
        silent = true
        isChecked = checked
        silent = false
    }

    override fun performClick(): Boolean {
        isChecked = !isChecked
        return super.performClick()
    }

    override fun onDraw(canvas: Canvas) {
        // Half the height, so the track ends are semicircles. The knob, 0.8 of this radius, is
        // centred one radius in from the chosen end, e.g. at x 80 on a 100 by 40 view when
        // checked.
        val radius = height / 2f
        paint.color = if (isChecked) Color.parseColor("#2EB85C") else Color.parseColor("#9AA0AA")
        canvas.drawRoundRect(0f, 0f, width.toFloat(), height.toFloat(), radius, radius, paint)
        paint.color = Color.WHITE
        canvas.drawCircle(if (isChecked) width - radius else radius, radius, radius * 0.8f, paint)
    }
}
