/*
 * A ViewPager whose onInterceptTouchEvent always returns false, so it never takes a touch gesture
 * away from its child views.
 */
package com.brirario.my20.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class Pager : ViewPager {

    constructor(context: Context, attr: AttributeSet) : super(context, attr)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return false
    }

}
