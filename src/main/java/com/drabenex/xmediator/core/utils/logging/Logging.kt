/* The mediation core's logger: messages by category, built only when logged. */
package com.drabenex.xmediator.core.utils.logging

import android.util.Log

data class Category(val name: String) {
    companion object {
        @JvmField
        val XMediatorAdsInit = Category("XMediatorAds")
    }
}

object XMediatorLogger {
    fun info(category: Category, message: () -> String) {
        Log.i("XMediator", "[${category.name}] ${message()}")
    }
}
