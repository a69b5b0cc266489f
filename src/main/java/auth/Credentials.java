package auth;

/**
 * A user name and password, with the scheme they were last sent in.
 */
public class Credentials {
    public final String userName;
    public final String password;
    public Authenticator authenticator;
    /** Further credentials offered with these, or null. */
    public final CredentialsBuilder builder;

    public Credentials(String userName, String password, CredentialsBuilder builder) {
        this.userName = userName;
        this.password = password;
        this.builder = builder;
    }
}
