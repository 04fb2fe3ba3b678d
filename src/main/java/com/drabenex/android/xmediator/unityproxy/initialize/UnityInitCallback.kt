/* Unity's side of startWith: receives the init result. */
package com.drabenex.android.xmediator.unityproxy.initialize

import com.drabenex.android.xmediator.unityproxy.dto.InitResultDto

interface UnityInitCallback {
    fun onInitCompleted(result: InitResultDto)
}
