/*
 * Base for protocol elements identified by an int id. get and set are no-op hooks that subclasses
 * override to write and read their child tags, and the class also has UTF-8 and byte-compare
 * helpers.
 */
package com.pelrara.sync.syncml4j;

public class SyncElement 
{

  public static final String CHAR_ENCODING = "UTF-8";
    public static final byte[] NULL = new byte[0];
    public static final SyncElement EMPTY = new SyncElement(0);
    public int id;

    public SyncElement(int t) {
        id = t;
    }

    // byte array compare
    public static boolean compare(byte[] a, byte[] b, int offs, int len) {
        // True only when a is exactly len bytes long and equals b from offs on. E.g. a={1,2},
        // b={9,1,2}, offs 1 and len 2 give true; a null array on either side gives false.
        int i = len;
        if ((null != a) && (null != b) && a.length == len) {
            while (0 < i) {
                --i;
                if (a[i] != b[offs + i])
                    return false;
            }
            return true;
        }
        return false;
    }

    // byte array to string
    public static String fromUTF(byte[] bytes, int off, int len) {
        try {
            return new String(bytes, off, len, CHAR_ENCODING);
        } catch (Throwable e) {
            // Any failure becomes error 35 with status 0, which getMessage leaves out, with the
            // input's text as info.
            throw SyncMLException.create(35, 0, bytes, e);
        }
    }

    // string to bytes
    public static byte[] toUTF(String s) {
        try {
            return s.getBytes(CHAR_ENCODING);
        } catch (Throwable e) {
            throw SyncMLException.create(35, 0, s, e);
        }
    }

    protected boolean get
            (
                    WbxmlWriter e,
                    int i) {
        return false;
    }

    // Callback
    protected void set
            (
                    int tag,
                    WbxmlParser r,
                    int index) {
    }
}
