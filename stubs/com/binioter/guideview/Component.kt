/*
 * Stand-in for guideview's Component (a view placed next to the highlighted target), under the
 * one-letter names callers implement: a() anchor (1 left, 2 top, 3 right, 4 bottom, 5 over the
 * target), b() fit (16 centre, 32 start, 48 end), c()/d() x/y offset in dp, and the view itself,
 * from a(inflater) or getView(inflater), whichever the component overrides.
 */
package com.binioter.guideview

import android.view.LayoutInflater
import android.view.View

interface Component {
    fun a(inflater: LayoutInflater): View = getView(inflater)

    fun getView(layoutInflater: LayoutInflater): View = a(layoutInflater)

    fun a(): Int

    fun b(): Int

    fun c(): Int

    fun d(): Int
}
