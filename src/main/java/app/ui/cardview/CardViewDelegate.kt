/*
 * Declares the operations a card view implementation provides. Every per-card method receives the
 * CardViewHost it acts on as its first argument instead of holding a card of its own. The
 * exception is initStatic, which takes no card. Radius, elevation and shadow size are passed and
 * returned as Float values.
 */
package app.ui.cardview

import android.content.Context
import android.content.res.ColorStateList
import app.ui.cardbase.CardViewHost

interface CardViewDelegate {
    fun getBackgroundColor(card: CardViewHost): ColorStateList
    fun setRadius(card: CardViewHost, radius2: Float)
    fun getRadius(card: CardViewHost): Float
    /**
     * Takes no card, so any setup it does is not tied to one host.
     */
    fun initStatic()
    fun initialize(card: CardViewHost, context: Context,
                   backgroundColor: ColorStateList, radius2: Float,
                   elevation2: Float, maxElevation2: Float,
                   shadowSize: Float)
    /**
     * Same inputs as initialize, plus explicit left and top padding values.
     */
    fun initializeWithPadding(card: CardViewHost, context: Context,
                              backgroundColor: ColorStateList,
                              radius2: Float, elevation2: Float,
                              maxElevation2: Float, paddingLeft: Int,
                              paddingTop: Int, shadowSize: Float)

    fun refreshCornerOverlap(card: CardViewHost)
    fun updatePadding(card: CardViewHost)
    /**
     * Accepts a null ColorStateList, although getBackgroundColor always returns a non-null one.
     */
    fun setBackgroundColor(card: CardViewHost, color: ColorStateList?)
    fun getMinWidth(card: CardViewHost): Float
    fun getMinHeight(card: CardViewHost): Float
    fun setMaxElevation(card: CardViewHost, maxElevation2: Float)
    fun getMaxElevation(card: CardViewHost): Float
    fun getElevation(card: CardViewHost): Float
    fun setShadowSize(card: CardViewHost, size: Float)
}
