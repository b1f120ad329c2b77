// Stand-in for Fabric, which no registry serves: starting crash reporting does nothing.
package io.fabric.sdk.android

import android.content.Context

object Fabric {
    fun with(context: Context, vararg kits: Any) {}
}
