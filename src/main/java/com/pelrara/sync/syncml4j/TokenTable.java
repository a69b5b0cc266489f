/*
 * Static lookup table for one code page that maps between tag indexes, packed tag codes and
 * tag-name bytes, and supplies header, public id, version and child-list data. Names and codes sit
 * in two parallel 55-entry arrays: slot i holds the name and the code of tag index i + 5. Each
 * code's low byte equals that index, so getTagName accepts either an index or a full code.
 * findTagCode goes the other way, from raw name bytes to a code.
 */
package com.pelrara.sync.syncml4j;

public class TokenTable implements WbxmlTable, SyncMLDTD {
    /**
     * Returned as-is by getHeader, so callers get this very array and any write to it changes it
     * for everyone.
     */
    private static final byte[] header =
            {
                    83, 89, 78, 67, 77, 76, 58, 83, 89, 78, 67, 77, 76, 49, 46, 50
            };

    /**
     * Returned as-is by getPublicId and shared in the same way.
     */
    private static final byte[] publicId =
            {
                    45, 47, 47, 83, 89, 78, 67, 77, 76, 47, 47, 68, 84, 68, 32, 83, 121, 110, 99, 77,
                    76, 32, 49, 46, 50, 47, 47, 69, 78
            };

    /**
     * Returned as-is by getTagChildren. Row 0 is null and the other rows hold int codes, several
     * of which, such as 4122, also appear in tagCodes.
     */
    private static final int[][] tagChildren = new int[][]
            {
                    null,
                    new int[]{20491, 29, 339982, 4122},
                    new int[]{20491, 29, 339982, 4111},
                    new int[]{20491, 29, 4122},
                    new int[]{20506},
                    new int[]{4122, 20495},
                    new int[]{20491, 29, 7, 38, 339982, 4122},
                    new int[]{20491, 29, 339982, 4122, 505245716},
                    new int[]{20491, 29, 4117, 339982, 4122},
                    new int[]{929838, 995367, 1454137, 1454138, 4122, 4111, 52},
                    new int[]{20491, 946222, 1011751, 339982, 4122},
                    new int[]{946222, 1011751},
                    new int[]{20491, 4124, 20492, 4122, 4143, 4136},
                    new int[]{20491, 29, 286, 339982, 929838, 1044519, 4117, 20506, 20495},
                    new int[]{20503, 4118, 1323062},
                    new int[]{20503, 4118},
                    new int[]{20491, 20508, 20492, 20490, 36911, 36904, 339982, 274441, 20495, 634900},
                    new int[]{20491, 29, 339982, 995367, 929838, 4122, 4147},
                    new int[]{20529, 20530, 20517, 20507, 946222, 1011751, 4129, 29, 339982, 4122},
                    new int[]{1208364, 469790763},
                    new int[]{4122, 1388597, 1388599, 4152},
                    new int[]{602132},
                    new int[]{4119},
                    new int[]{505245716},
                    new int[]{385970181, 386281488, 385953824, 385953805, 420098072, 454111274, 471057, 386412563,
                            520237062, 402862088, 436416548, 385953851},
                    new int[]{749593},
                    new int[]{385970181, 386281488, 385953824, 385953805, 420098072, 454111274, 471057, 386412563,
                            520237062, 402862088, 385953851},
                    new int[]{385953797, 385953805, 386281488, 385953824, 402862088, 436416548, 385953851},
                    new int[]{385970181, 385953805, 386281488, 385953824, 402862088, 436416548, 454111274, 386412563,
                            386412575, 386674722, 864291, 1060905, 520237062, 471057, 420098072, 385953851, 18},
                    new int[]{929838, 995367, 1454137, 1454138, 4122},
                    new int[]{6159, 52},
                    new int[]{505229332}
            };

    /**
     * Slot i is the name for index i + 5. Slot 43 is null, so that index has no name, and
     * findTagCode can never match it because compare returns false on null.
     */
    private static final byte[][] tagNames = new byte[][]
            {
                    new byte[]{65, 100, 100},
                    new byte[]{65, 108, 101, 114, 116},
                    new byte[]{65, 114, 99, 104, 105, 118, 101},
                    new byte[]{65, 116, 111, 109, 105, 99},
                    new byte[]{67, 104, 97, 108},
                    new byte[]{67, 109, 100},
                    new byte[]{67, 109, 100, 73, 68},
                    new byte[]{67, 109, 100, 82, 101, 102},
                    new byte[]{67, 111, 112, 121},
                    new byte[]{67, 114, 101, 100},
                    new byte[]{68, 97, 116, 97},
                    new byte[]{68, 101, 108, 101, 116, 101},
                    new byte[]{69, 120, 101, 99},
                    new byte[]{70, 105, 110, 97, 108},
                    new byte[]{71, 101, 116},
                    new byte[]{73, 116, 101, 109},
                    new byte[]{76, 97, 110, 103},
                    new byte[]{76, 111, 99, 78, 97, 109, 101},
                    new byte[]{76, 111, 99, 85, 82, 73},
                    new byte[]{77, 97, 112},
                    new byte[]{77, 97, 112, 73, 116, 101, 109},
                    new byte[]{77, 101, 116, 97},
                    new byte[]{77, 115, 103, 73, 68},
                    new byte[]{77, 115, 103, 82, 101, 102},
                    new byte[]{78, 111, 82, 101, 115, 112},
                    new byte[]{78, 111, 82, 101, 115, 117, 108, 116, 115},
                    new byte[]{80, 117, 116},
                    new byte[]{82, 101, 112, 108, 97, 99, 101},
                    new byte[]{82, 101, 115, 112, 85, 82, 73},
                    new byte[]{82, 101, 115, 117, 108, 116, 115},
                    new byte[]{83, 101, 97, 114, 99, 104},
                    new byte[]{83, 101, 113, 117, 101, 110, 99, 101},
                    new byte[]{83, 101, 115, 115, 105, 111, 110, 73, 68},
                    new byte[]{83, 102, 116, 68, 101, 108},
                    new byte[]{83, 111, 117, 114, 99, 101},
                    new byte[]{83, 111, 117, 114, 99, 101, 82, 101, 102},
                    new byte[]{83, 116, 97, 116, 117, 115},
                    new byte[]{83, 121, 110, 99},
                    new byte[]{83, 121, 110, 99, 66, 111, 100, 121},
                    new byte[]{83, 121, 110, 99, 72, 100, 114},
                    new byte[]{83, 121, 110, 99, 77, 76},
                    new byte[]{84, 97, 114, 103, 101, 116},
                    new byte[]{84, 97, 114, 103, 101, 116, 82, 101, 102},
                    null,
                    new byte[]{86, 101, 114, 68, 84, 68},
                    new byte[]{86, 101, 114, 80, 114, 111, 116, 111},
                    new byte[]{78, 117, 109, 98, 101, 114, 79, 102, 67, 104, 97, 110, 103, 101, 115},
                    new byte[]{77, 111, 114, 101, 68, 97, 116, 97},
                    new byte[]{70, 105, 101, 108, 100},
                    new byte[]{70, 105, 108, 116, 101, 114},
                    new byte[]{82, 101, 99, 111, 114, 100},
                    new byte[]{70, 105, 108, 116, 101, 114, 84, 121, 112, 101},
                    new byte[]{83, 111, 117, 114, 99, 101, 80, 97, 114, 101, 110, 116},
                    new byte[]{84, 97, 114, 103, 101, 116, 80, 97, 114, 101, 110, 116},
                    new byte[]{77, 111, 118, 101}
            };

    /**
     * Parallel to tagNames: the code in slot i has low byte i + 5. E.g. slot 5 holds 4106, and
     * 4106 & 0xff is 10. Slot 43, the nameless one, holds 0.
     */
    private static int[] tagCodes =
            {
                    385953797, 520237062, 7, 402862088, 274441, 4106, 4107, 4108, 385953805, 339982, 4111, 386281488,
                    471057, 18, 386412563, 602132, 4117, 4118, 4119, 420098072, 733209, 4122, 4123, 4124, 29, 286,
                    386412575, 385953824, 4129, 386674722, 864291, 436416548, 4133, 38, 995367, 4136, 1060905, 454111274,
                    469774379, 1191980, 1257517, 929838, 4143, 0, 4145, 4146, 4147, 52, 1388597, 1323062, 1388599, 4152,
                    1454137, 1454138, 385953851
            };

    public int[][] getTagChildren() {
        return tagChildren;
    }

    public int unsignedByte(int n) {
        // Masks to the range 0..255, e.g. -1 gives 255.
        return (n) & 0xff;
    }

    public byte[] getTagName(int t) {
        // Only the low byte counts, so index 10 and code 4106 both select slot 5. Valid low bytes
        // run from 5 to 59; anything else falls outside the array.
        return tagNames[(t & 0xff) - 5];
    }

    public int getTagCode(int t) {
        // Unlike getTagName, this subtracts 5 from the whole value, so it takes an index from 5 to
        // 59 rather than a packed code; e.g. 10 gives 4106.
        return tagCodes[t - 5];
    }

    public int getCodePage() {
        return 0;
    }

    public int findTagCode(byte[] a, int s, int n) {
        // Linear scan over all 55 names. compare needs the name's length to equal n, so a 3-byte
        // name never matches a 5-byte input, even as a prefix. No match returns 0, the same value
        // as the nameless slot's code.
        for (int i = 0; i < tagNames.length; i++)
            if (SyncElement.compare(tagNames[i], a, s, n))
                return tagCodes[i];
        return 0; // unknown
    }

    public int getPublicIdCode() {
        return 4609;
    }

    public byte[] getVersion() {
        // Returns the shared VERSION_12 array itself.
        return WbxmlTable.VERSION_12;
    }

    public byte[] getHeader() {
        return header;
    }

    public byte[] getPublicId() {
        return publicId;
    }
}
