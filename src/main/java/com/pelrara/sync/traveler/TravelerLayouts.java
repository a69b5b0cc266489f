package com.pelrara.sync.traveler;

/**
 * Layout ids of the attachment download list.
 */
public final class TravelerLayouts {
    public static int attachment_retrieval_list = R.layout.attachment_retrieval_list;
    public static int attachment_retrieval_row = R.layout.attachment_retrieval_row;
}
