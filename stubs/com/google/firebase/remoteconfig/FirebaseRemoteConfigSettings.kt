// Stand-in for Firebase Remote Config's settings: the stand-in reads its source on every fetch, so
// the minimum fetch interval has nothing to throttle.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigSettings private constructor() {
    class Builder {
        fun setMinimumFetchIntervalInSeconds(seconds: Long) = this

        fun build() = FirebaseRemoteConfigSettings()
    }
}
