package app.sync;

import auth.Credentials;

import java.util.Enumeration;

/**
 * One account's sync setup: the server URI, the stores on both sides, the credentials each side
 * used last and the server's device info.
 */
public abstract class SyncSettings {
    private final String uri;
    private Credentials sourceKey;
    private Credentials targetKey;
    private DevInfo targetDevInf;

    protected SyncSettings(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public abstract DataSource getDSSource(String uri);

    public abstract Enumeration<DataSource> getDSSources();

    public abstract Enumeration<SyncTarget> getDSTargets();

    /** Adds this device's DevInf extensions to devInf. */
    public abstract void getDevInfExtensions(DevInfo devInf);

    /** True when the server has not yet had the device info of this build. */
    public abstract boolean isDevInfBuildMismatch();

    public boolean isSourceKeyInitialized() {
        return sourceKey != null;
    }

    public Credentials getSourceKey() {
        return sourceKey;
    }

    public void setSourceKey(Credentials key) {
        sourceKey = key;
    }

    public boolean isTargetKeyInitialized() {
        return targetKey != null;
    }

    public Credentials getTargetKey() {
        return targetKey;
    }

    public void setTargetKey(Credentials key) {
        targetKey = key;
    }

    public boolean isTargetDevInfInitialized() {
        return targetDevInf != null;
    }

    public DevInfo getTargetDevInf() {
        return targetDevInf;
    }

    public void setTargetDevInf(DevInfo devInf) {
        targetDevInf = devInf;
    }
}
