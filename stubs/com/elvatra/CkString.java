// Stand-in for com.elvatra.CkString (string holder of the native e-mail/crypto library, absent).
package com.elvatra;

public class CkString {
    private String value = "";

    public String getString() {
        return value;
    }

    public void setString(String s) {
        value = s == null ? "" : s;
    }
}
