package mailto;

/**
 * The header fields a mailto URI may carry (RFC 6068) that the mail intent resolver recognises as
 * parameters of an app mail URI.
 */
public final class MailtoKeys {
    public static final String[] keys = {"to", "cc", "bcc", "subject", "body"};

    private MailtoKeys() {
    }
}
