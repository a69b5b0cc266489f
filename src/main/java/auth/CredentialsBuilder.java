package auth;

import java.util.Vector;

/**
 * Collects credentials to go with a Credentials instance.
 */
public class CredentialsBuilder {
    public final Vector<Credentials> credentials = new Vector<>();
    public final Vector<Boolean> flags = new Vector<>();

    public void add(boolean flag, Credentials c) {
        flags.addElement(flag);
        credentials.addElement(c);
    }
}
