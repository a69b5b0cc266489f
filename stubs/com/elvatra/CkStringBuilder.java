// Stand-in for com.elvatra.CkStringBuilder (string builder of the native e-mail/crypto library, absent).
package com.elvatra;

public class CkStringBuilder {
    private final StringBuilder sb = new StringBuilder();

    public boolean Append(String s) {
        sb.append(s);
        return true;
    }

    public void Clear() {
        sb.setLength(0);
    }

    public String asString() {
        return sb.toString();
    }
}
