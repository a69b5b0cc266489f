/*
 * Declares suspending storage operations on OutboxMessage records: insert, lookup by id, delete by
 * id and delete all.
 */
package com.pelrara.sync.client.room;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import app.smime.OutboxMessage;

public interface SmimeKeyDao {

    Object deleteAll(Continuation<? super Unit> continuation);

    Object deleteById(long id, Continuation<? super Unit> continuation);

    Object getById(long luid, Continuation<? super OutboxMessage> continuation);

    Object insert(OutboxMessage smimeMessage, Continuation<? super Unit> continuation);

}
