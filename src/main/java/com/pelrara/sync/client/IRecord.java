/*
 * A record's status uses one int: the low byte, picked out with STATUS_MASK, holds one change
 * code, and the higher bits hold separate flags. For example, 0x0105 masked gives 0x05,
 * STATUS_ADD, with STATUS_RETRIEVE_FLAG also set.
 */
package com.pelrara.sync.client;

public interface IRecord {

    int STATUS_MASK                    = 0x00FF;
    int STATUS_META                    = 0x0001;
    int STATUS_MOVE                    = 0x0003;
    int STATUS_REPLACE                 = 0x0004;
    int STATUS_ADD                     = 0x0005;
    int STATUS_NO_CHANGE               = 0x0000;
    int STATUS_DELETE_SOFT             = 0x0006;
    int STATUS_DELETE_HARD             = 0x0007;
    int STATUS_RESTORE                 = 0x0008;
    int STATUS_READ_CHANGE             = 0x0009;
    int STATUS_ACTION_CHANGE           = 0x000A;
    
    int STATUS_RETRIEVE_FLAG                 = 0x0100;
    int STATUS_BAD_LOAD_FLAG                 = 0x0200;
    int STATUS_ANNOTATION_COMPLETE_FLAG      = 0x0400;
    int STATUS_USER_REQUESTED_IMAGES         = 0x0800;
    int STATUS_EXAMINED_AND_HAS_IMAGES       = 0x1000;
    int STATUS_EXAMINED_AND_DOESNT_HAVE_IMAGES   = 0x1800;
    /**
     * Covers the 0x0800 and 0x1000 bits, so its value is 0x1800.
     */
    int STATUS_SHOW_REMOTE_IMAGES_MASK           = STATUS_USER_REQUESTED_IMAGES | STATUS_EXAMINED_AND_HAS_IMAGES;
    
    int STATUS_NOT_EXAMINED_FOR_IMAGES       = 0x0000;

    boolean isEncrypted();
}
