/*
 * Contract for a token table that converts between tag indexes, codes and name bytes, and supplies
 * child lists, code page, public id, header and version data. The three version constants are
 * shared byte arrays that tables return from getVersion.
 */
package com.pelrara.sync.syncml4j;

public interface WbxmlTable {
    public static final byte[] VERSION_10 =
            {
                    49,
                    46,
                    48
            };

    public static final byte[] VERSION_11 =
            {
                    49,
                    46,
                    49
            };

    public static final byte[] VERSION_12 =
            {
                    49,
                    46,
                    50
            };
    int[][] getTagChildren();

    int unsignedByte(int code);

    byte[] getTagName(int tag);

    int getTagCode(int tag);

    int getCodePage();

    int findTagCode(byte[] bytes, int offset, int length);

    int getPublicIdCode();

    byte[] getVersion();

    byte[] getHeader();

    byte[] getPublicId();
}
