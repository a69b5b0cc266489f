package com.pelrara.sync.client.room

/**
 * The online meetings of calendar entries (OnlineMeetingDaoImpl), one row per calendar sync id.
 */
interface OnlineMeetingDao {
    /** Inserts or replaces the meeting of its sync id; returns the row id. */
    suspend fun insert(entity: OnlineMeetingEntity): Long

    suspend fun findById(syncId: Long): OnlineMeetingEntity?

    suspend fun getAll(): List<OnlineMeetingEntity>

    suspend fun deleteById(syncId: Long)

    suspend fun deleteAll()
}
