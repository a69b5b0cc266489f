/*
 * Declares insert, find-by-id, find-all and delete operations on OnlineMeetingEntity records; each
 * takes a kc.e_2 and returns Object.
 */
package com.pelrara.sync.client.room;

public  interface SmimeDao {

  Object insert(OnlineMeetingEntity onlineMeeting, kc.e_2 continuation);

  Object findById(long id, kc.e_2 continuation);

  Object findAll(kc.e_2 continuation);

  Object deleteById(long id, kc.e_2 continuation);

  Object deleteAll(kc.e_2 continuation);
}
