// Stand-in for com.elvatra.CkBinData (binary buffer of the native e-mail/crypto library, absent).
package com.elvatra;

public class CkBinData {
    private final CkByteData data = new CkByteData();

    public boolean AppendEncoded(String encData, String encoding) {
        data.appendEncoded(encData, encoding);
        return true;
    }

    public byte[] toByteArray() {
        return data.toByteArray();
    }
}
