// Stand-in for Firebase Remote Config, which no registry serves, and for its server:
// fetchAndActivate reads a JSON object of parameter values from the file or URL that the system
// property "remoteconfig.source" names. Unset or unreadable, the task fails and the values stay.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject
import java.io.File
import java.net.URL

class FirebaseRemoteConfig private constructor() {
    private var activated = JSONObject()

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> = Tasks.forResult(null)

    /**
     * Here the task is complete on return; the real fetch finishes later.
     */
    fun fetchAndActivate(): Task<Boolean> = try {
        val source = System.getProperty(SOURCE_PROPERTY) ?: throw IllegalStateException("$SOURCE_PROPERTY is not set")
        activated = JSONObject(if (source.contains("://")) URL(source).readText() else File(source).readText())
        Tasks.forResult(true)
    } catch (e: Exception) {
        Tasks.forException(e)
    }

    fun getString(key: String): String = activated.optString(key)

    fun getLong(key: String): Long = activated.optLong(key)

    companion object {
        const val SOURCE_PROPERTY = "remoteconfig.source"
        private val instance = FirebaseRemoteConfig()

        fun getInstance() = instance
    }
}
