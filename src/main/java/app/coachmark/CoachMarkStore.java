/*
 * Keeps one CoachMarkData in a static cache, loading it lazily from an encrypted JSON file in the
 * app files directory and writing every change back. markViewed and markEngaged add a coach mark's
 * constant name to one set and keep the other; isViewed and isEngaged test membership. All four go
 * through load first.
 */
package app.coachmark;

import app.calendar.AppEnvironment;

import kotlinx.serialization.json.Json;

import kotlin.collections.SetsKt;

public final class CoachMarkStore {

    public static final CoachMarkStore INSTANCE = new CoachMarkStore();
    public static final int $stable = 8;

    private static CoachMarkData cached;
    // when set, the data is neither read from nor written to the file
    private static boolean inMemory;

    private CoachMarkStore() {
    }

    /**
     * Returns the cached data once it is set. Any exception while reading or parsing falls back to
     * empty sets, and that fallback is cached too, so the file is not read again for the life of
     * the process.
     */
    public final CoachMarkData load() {
        CoachMarkData cachedData = cached;
        if (cachedData != null) {
            return cachedData;
        }
        CoachMarkData coachMarkData;
        try {
            if (!inMemory) {
                Json json = Json.Default;
                String encryptedFile = AppEnvironment.AppUtils.readEncryptedFile(getFilePath());
                json.getSerializersModule();
                coachMarkData = (CoachMarkData) json.decodeFromString(CoachMarkData.Companion.serializer(), encryptedFile);
            } else {
                coachMarkData = new CoachMarkData(null, null, 3, null);
            }
        } catch (Exception e) {
            coachMarkData = new CoachMarkData(null, null, 3, null);
        }
        cached = coachMarkData;
        return coachMarkData;
    }

    private final void save(CoachMarkData data) {
        // The cache is updated before the write, so later reads see the new data even if the file
        // write fails.
        cached = data;
        if (inMemory) {
            return;
        }
        AppEnvironment.AppUtils appUtils = AppEnvironment.AppUtils;
        Json json = Json.Default;
        json.getSerializersModule();
        appUtils.writeEncryptedFile(json.encodeToString(CoachMarkData.Companion.serializer(), data), getFilePath());
    }

    private final String getFilePath() {
        return AppEnvironment.AppUtils.getFilesDirPath() + "/coachmark_prefs.json";
    }

    public final void markViewed(CoachMarkType coachmarkType) {
        CoachMarkData data = load();
        // Mask 1 keeps engagedFeatures; SetsKt.plus returns a new set with the name added, so
        // marking a type that was already viewed stores an equal set.
        save(CoachMarkData.copy$default(data, null, SetsKt.plus(data.getCoachmarksViewed(), coachmarkType.name()), 1, null));
    }

    public final boolean isViewed(CoachMarkType coachmarkType) {
        return load().getCoachmarksViewed().contains(coachmarkType.name());
    }

    public final void markEngaged(CoachMarkType coachmarkType) {
        CoachMarkData data = load();
        save(CoachMarkData.copy$default(data, SetsKt.plus(data.getEngagedFeatures(), coachmarkType.name()), null, 2, null));
    }

    public final boolean isEngaged(CoachMarkType coachmarkType) {
        return load().getEngagedFeatures().contains(coachmarkType.name());
    }
}
