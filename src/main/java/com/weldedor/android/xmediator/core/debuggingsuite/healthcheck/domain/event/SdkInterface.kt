/* The API through which a health-check event came. */
package com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.domain.event

enum class SdkInterface {
    Simplified,
}
