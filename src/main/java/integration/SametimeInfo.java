/*
 * Immutable value holding the provider's version, content provider API version, login state and
 * compatibility, created only by code in its package.
 */
package integration;

public class SametimeInfo {
    /**
     * Has no getter and is exposed only through toString.
     */
    private String version;

    private int contentProviderVersion;

    private boolean loggedIn;

    private boolean compatible;

    /**
     * The parameter order differs from the field order: cpVersion comes second and loggedIn third.
     */
    SametimeInfo(String version, int cpVersion, boolean loggedIn, boolean compatible) {
        this.loggedIn = loggedIn;
        this.version = version;
        this.contentProviderVersion = cpVersion;
        this.compatible = compatible;
    }

    public int getContentProviderVersion() {
        return contentProviderVersion;
    }

    public boolean isCompatible() {
        return compatible;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(80)
                .append("SametimeInfo version=").append(version)
                .append(", contentProviderVersion=").append(contentProviderVersion)
                .append(", isCompatible=").append(compatible)
                .append(", isLoggedIn=").append(loggedIn);
        return sb.toString();
    }

}
