package app.sync;

/**
 * The map between the server's (target) and the device's (source) ids of one store.
 */
public interface MappingTable {
    void addMapping(String targetURI, String sourceURI);

    String takeTargetForSource(String sourceURI);

    String getTargetForSource(String sourceURI);

    String getSourceForTarget(String targetURI);

    void clearMappings();
}
