/*
 * Tracks which what's-new content has been displayed and decides which content is eligible to
 * show. The displayed list is loaded lazily from an encrypted JSON file the first time it is
 * accessed and is then kept in memory. markDisplayed stamps items with the current time, appends
 * them and writes the whole list back. getEligible filters every known content item by device
 * type, feature toggle, displayed state, launch filter and expiry, and hasEligible builds on it.
 */
package app.whatsnew;

import app.calendar.AppEnvironment;
import app.calendar.FeatureToggle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.json.Json;
import kotlinx.datetime.Clock;

public final class WhatsNewStore {
    /**
     * When set, the file is neither read nor written, and the list exists only in memory.
     */
    private static boolean storageDisabled;
    public static final int $stable = 8;
    /**
     * When set, getEligible returns an empty list whatever the content.
     */
    private static boolean suppressed;
    public static final WhatsNewStore INSTANCE = new WhatsNewStore();
    /**
     * Loaded on the first getDisplayed call; later calls return that same list, which
     * markDisplayed appends to.
     */
    private static final Lazy displayedItems = LazyKt.lazy(WhatsNewStore::loadDisplayed);

    private WhatsNewStore() {
    }

    public final List<WhatsNewContent> getDisplayed() {
        return (List) displayedItems.getValue();
    }

    private static final List loadDisplayed() {
        try {
            // Any exception while reading or decoding falls back to an empty list, so unreadable
            // content is treated as nothing displayed.
            if (!storageDisabled) {
                Json json = Json.Default;
                String contents = AppEnvironment.AppUtils.readEncryptedFile(INSTANCE.getDisplayedFilePath());
                json.getSerializersModule();
                return (List) json.decodeFromString(new ArrayListSerializer(WhatsNewContent.Companion.serializer()), contents);
            }
            return new ArrayList<>();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }


    private final String getDisplayedFilePath() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(AppEnvironment.AppUtils.getFilesDirPath());
        stringBuilder.append("/displayed.json");
        return stringBuilder.toString();
    }

    /**
     * Each item gets the current epoch milliseconds. Because the items are enum constants, the
     * shared constants are updated. Duplicates are not filtered, so an item passed twice is
     * appended twice.
     */
    public final void markDisplayed(List<WhatsNewContent> result) {
        Intrinsics.checkNotNullParameter(result, "result");
        Iterator iterator = result.iterator();

        while (iterator.hasNext()) {
            WhatsNewContent currentPage = (WhatsNewContent) iterator.next();
            currentPage.setTimestamp(Clock.System.INSTANCE.now().toEpochMilliseconds());
        }

        this.getDisplayed().addAll(result);
        // The whole in-memory list is encoded and written to the same path that loadDisplayed
        // reads.
        if (!storageDisabled) {
            AppEnvironment.AppUtils environment = AppEnvironment.AppUtils;
            Json json = Json.Default;
            List displayedItems = getDisplayed();
            json.getSerializersModule();
            environment.writeEncryptedFile(json.encodeToString(new ArrayListSerializer(WhatsNewContent.Companion.serializer()), displayedItems), this.getDisplayedFilePath());
        }

    }

    /**
     * now is supplied by the caller in epoch milliseconds and is compared with each item's expiry.
     */
    public final List getEligible(DeviceType deviceType, long now, LaunchFilter launchFilter) {
        Intrinsics.checkNotNullParameter(deviceType, "deviceType");
        Intrinsics.checkNotNullParameter(launchFilter, "launchFilter");
        if (suppressed) {
            return CollectionsKt.emptyList();
        }
        Iterable allContent = WhatsNewContent.all();
        ArrayList eligible = new ArrayList<>();
        for (Object element : allContent) {
            WhatsNewContent content = (WhatsNewContent) element;
            // An item is kept only if it targets this device type or ALL, its feature toggle is
            // empty or enabled, it is not in the displayed list, and its launch filter matches
            // exactly. Items with a non-null expiry greater than now are dropped.
            if (content.getDeviceType() != deviceType && content.getDeviceType() != DeviceType.ALL
                    || content.getFeatureToggle().length() != 0 && !FeatureToggle.instance.isEnabled(content.getFeatureToggle())
                    || INSTANCE.getDisplayed().contains(content) || content.getLaunchFilter() != launchFilter
                    || content.getExpiresAt() != null && now < content.getExpiresAt()) {
                continue;
            }
            eligible.add(element);
        }
        return eligible;
    }

    public final boolean wasShownRecently(LaunchFilter launchFilter) {
        Intrinsics.checkNotNullParameter(launchFilter, "launchFilter");
        WhatsNewContent content = null;
        // Takes the first displayed entry with this launch filter in list order; later entries for
        // the same filter are ignored, and when none exists the result is false.
        Iterator iterator = getDisplayed().iterator();
        while (true) {
            if (iterator.hasNext()) {
                WhatsNewContent candidate = (WhatsNewContent) iterator.next();
                if (candidate.getLaunchFilter() == launchFilter) {
                    content = candidate;
                    break;
                }
                continue;
            }
            break;
        }
        if (content == null) {
            return false;
        }
        long now = Clock.System.INSTANCE.now().toEpochMilliseconds();
        // 259200000 ms = three days
        return now - content.getTimestamp() >= 259200000L;
    }

    public final boolean hasEligible(
            DeviceType device,
            long now,
            LaunchFilter launchFilter
    ) {
        Intrinsics.checkNotNullParameter(device, "device");
        Intrinsics.checkNotNullParameter(launchFilter, "launchFilter");
        // Builds the full eligible list only to test whether it is empty; this can trigger the
        // first load of the displayed list.
        return !this.getEligible(device, now, launchFilter).isEmpty();
    }
}
