/*
 * Stand-in for the outside check box that the agent row binds as radioButton: a plain CheckBox
 * with the setChecked(checked, animate) that the row calls; it does not animate.
 */
package com.eltabex.stubs

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox

class AnimatedCheckBox(context: Context, attrs: AttributeSet?) : AppCompatCheckBox(context, attrs) {

    fun setChecked(checked: Boolean, animate: Boolean) {
        isChecked = checked
    }
}
