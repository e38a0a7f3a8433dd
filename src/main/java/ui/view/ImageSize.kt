/*
 * Sizes a view to a picture's pixels; assigning layoutParams back makes the view lay itself out
 * again.
 */
package ui.view

import android.util.Size
import android.view.View

/**
 * Gives the view the size of its picture.
 */
fun setImageSize(size: Size, view: View) {
    view.layoutParams = view.layoutParams.apply {
        width = size.width
        height = size.height
    }
}
