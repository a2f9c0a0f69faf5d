package com.sellerex.id.util

/** The remote configuration keys, under the names that their callers import. */
typealias ConfigKey = RemoteConfigKey

typealias FeatureFlag = RemoteConfigKey

typealias RemoteConfiguration = RemoteConfigKey
