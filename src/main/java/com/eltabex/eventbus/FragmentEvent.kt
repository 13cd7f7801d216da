package com.eltabex.eventbus

/**
 * A bus event for a screen: fragmentType picks the screen, dataType what the object is.
 */
class FragmentEvent(val fragmentType: Int, val dataType: Int, val `object`: Any?)
