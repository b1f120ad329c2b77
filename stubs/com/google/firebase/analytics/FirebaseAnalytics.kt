// Stand-in for Firebase Analytics, which no registry serves: logEvent writes the event and its
// parameters to the log under the tag "FirebaseAnalytics".
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {

    fun logEvent(name: String, params: Bundle?) {
        Log.i("FirebaseAnalytics", "$name $params")
    }

    object Event {
        const val SELECT_CONTENT = "select_content"
    }

    object Param {
        const val ITEM_NAME = "item_name"
    }

    companion object {
        fun getInstance(context: Context) = FirebaseAnalytics()
    }
}
