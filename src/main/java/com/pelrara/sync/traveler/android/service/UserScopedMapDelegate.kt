/*
 * Resolves the map from Settings.INSTANCE.activeUUID on every get and set, so changing the active
 * user changes which values the delegated properties see, each stored under its property name.
 */
package com.pelrara.sync.traveler.android.service

import com.pelrara.android.common.ConcurrentMapExtKt
import java.util.concurrent.ConcurrentHashMap
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** Property delegate that keeps a separate value map for each active user UUID. */
class UserScopedMapDelegate(private val defaultValue: Any?) : ReadWriteProperty<Any?, Any?> {
    private val mapsByUuid: ConcurrentHashMap<String, ConcurrentHashMap<String, Any?>> =
        ConcurrentHashMap()

    private fun createMap(it: String): ConcurrentHashMap<String, Any?> = ConcurrentHashMap()

    /**
     * computeIfAbsent creates one inner map for each new UUID and reuses it on later calls.
     */
    private fun activeMap() =
        mapsByUuid.computeIfAbsent(Settings.INSTANCE.activeUUID, ::createMap)

    override fun getValue(thisRef: Any?, property: KProperty<*>): Any? {
        // Names never set for this user read as defaultValue.
        return activeMap()[property.name] ?: defaultValue
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: Any?) {
        ConcurrentMapExtKt.putOrRemove(activeMap(), property.name, value)
    }
}
