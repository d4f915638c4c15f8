package edu.app.core.ui.common.utils

import android.view.View

fun View.show() {
    visibility = View.VISIBLE
}

/**
 * GONE also gives up the view's layout space, unlike INVISIBLE.
 */
fun View.hide() {
    visibility = View.GONE
}

fun String?.isNotNullOrEmpty(): Boolean = !isNullOrEmpty()

fun Boolean?.isTrue(): Boolean = this == true

/** A count that was never set. */
fun Int?.isUnsetCount(): Boolean = this == null

/** A time that was never set: none, or not after the epoch. */
fun Long?.isUnsetTime(): Boolean = this == null || this <= 0

/**
 * Null counts as false, so both give GONE.
 */
fun Boolean?.toVisibility(): Int = if (this == true) View.VISIBLE else View.GONE
