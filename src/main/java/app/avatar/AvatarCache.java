package app.avatar;

import kotlin.ranges.IntRange;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import androidx.compose.ui.graphics.ImageBitmap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import accounts.AccountData;
import accounts.AccountsManager;

/**
 * AvatarCache generates initials-based or decoded image avatars and caches them by their name/email key.
 */
public class AvatarCache {
    public static final Companion Companion = new Companion(null);

    public static final int DEFAULT_SIZE = 8;

    /**
     * List of predefined colors for avatar backgrounds.
     */
    private final List<String> avatarColors = CollectionsKt.listOf(
            "#C95000", "#882E07", "#AE6402", "#8E4A06",
            "#C8329f", "#71054D", "#9153BB", "#561A87",
            "#0066B0", "#06396D", "#667F00", "#3A4D04",
            "#007744", "#054D33", "#4C5AB7", "#362284"
    );

    private static final HashMap<String, Integer> colorCache = new HashMap<>();

    /**
     * A cache for computed name/email image mappings.
     */
    private static final HashMap<String, ImageBitmap> bitmapCache = new HashMap<>();
    /**
     * The map is static, so every AvatarCache instance and the Companion read and write the same
     * entries for the life of the process.
     */
    public static HashMap<String, ImageBitmap> getBitmapCache() {
        return bitmapCache;
    }

    public static ImageBitmap removeBitmap(String key) {
        return Companion.removeBitmap(key);
    }

    public static void putBitmap(String key, ImageBitmap imageBitmap) {
        Companion.putBitmap(key, imageBitmap);
    }
    /**
     * Regular expression to validate single initial characters.
     */
    private final Regex nameRegex = new Regex("^[A-Za-z]*$");

    /**
     * Checks whether a name part is a single letter, optionally followed by a period.
     *
     * @param name The name string to validate.
     * @return True if the name is a single initial, false otherwise.
     */
    private boolean isSingleInitial(String name) {
        // The part must be non-empty, because charAt(0) throws on an empty string. For example,
        // "J" and "J." pass, while "Jo" and a non-ASCII first letter fail.
        return nameRegex.matches(String.valueOf(name.charAt(0))) &&
                (name.length() == 1 || (name.length() == 2 && name.charAt(1) == '.'));
    }

    /** Finds an AccountData entry matching both name and email. */
    public final AccountData findAvatarEntry(String name, String email) {
        // The first entry whose name and email both match is returned. If none match, the result
        // is null.
        for (AccountData entry : getEntries()) {
            String entryName = entry.getDisplayName();
            String entryEmail = entry.getEmailAddress();
            boolean nameMatch = Intrinsics.areEqual(entryName, name);
            boolean emailMatch = Intrinsics.areEqual(entryEmail, email);
            if (nameMatch && emailMatch) {
                return entry;
            }
        }
        return null;
    }

    public List<AccountData> getEntries() {
        // Each call fetches the account list again, so resolveIndex and pickFreeIndex can each see
        // a separate read.
        return AccountsManager.INSTANCE.getAccountCopies();
    }

    /**
     * Resolve a stable color index for a name/email pair,
     * checking local entries for collisions and probing for a free index if needed.
     */
    public final int resolveIndex(String name, String email) {
        // The hash lies in [0, 15]. It is returned as is when there are no accounts, or when no
        // account's picture is already "avatar_" plus that hash.
        int hash = hashIndex(normalizeKey(name, email));
        List<AccountData> entries = getEntries();
        if (entries.isEmpty()) return hash;

        boolean collision = false;
        for (AccountData e : entries) {
            if (Intrinsics.areEqual(e.getProfilePicture(), "avatar_" + hash)) {
                collision = true;
                break;
            }
        }

        if (!collision) return hash;
            // On a collision, the choice is handed to pickFreeIndex, which prefers indices that no
            // account's "avatar_" picture uses.
            return pickFreeIndex(hash, 15);
    }

    /**
     * Generates or retrieves an ImageBitmap of the avatar based on the given name or email.
     * If no initials can be derived, returns the default avatar.
     * @param name  The name to generate the avatar from.
     * @param email The email to generate the avatar from.
     * @return Bitmap of the generated or retrieved avatar.
     */
    public final ImageBitmap getAvatar(String name, String email) {
        // Initials are taken from the lowercased joined key, not from the name alone. An empty
        // result falls back to the default avatar and is not cached.
        String key = normalizeKey(name, email);
        String initials = initialsOf(key);

        if (initials.length() == 0) return AccountSettings.defaultAvatar();

        // This hash-based index is used unless a matching account supplies its own.
        int index = hashIndex(key);
        AccountData existingAccount = findAvatarEntry(name, email);
        // Determine final index/key to use
        if (existingAccount != null) {
            // A matching account's picture either names a color index after "avatar_" or carries
            // image data, which is decoded as Base64 below.
            if (!StringsKt.startsWith(existingAccount.getProfilePicture(), "avatar_", false)) {
                // account has an assigned picture already, use that
                HashMap<String, ImageBitmap> map = bitmapCache;
                ImageBitmap bmp = map.get(key);
                if (bmp == null) {
                    // Malformed Base64 or data that is not an image yields the default avatar,
                    // and that default is cached under key.
                    bmp = InitialsBitmaps.decodeBase64Bitmap(existingAccount.getProfilePicture());
                    map.put(key, bmp);
                }
                return bmp;
            }

            // avatar index from account key
            index = Integer.parseInt(StringsKt.replace(existingAccount.getProfilePicture(), "avatar_", "", false));
        }

        // call out to generate a new ImageBitmap if not found in the cache
        // the new icon will be based on the derived initials and the color index above
        HashMap<String, ImageBitmap> map = bitmapCache;
        // A cached entry wins even if the account's index has changed since. To get a new color,
        // drop the entry first with Companion.removeBitmap.
        ImageBitmap bitmap = map.get(key);
        if (bitmap == null) {
            bitmap = InitialsBitmaps.createInitialsBitmap(initials, avatarColors.get(index));
            map.put(key, bitmap);
        }
        return bitmap;
    }

    /**
     * Computes a consistent hash index for the given name.
     *
     * @param displayName The name or data to base the hash on.
     * @return A number in [0, 15] for index `avatarColors`.
     */
    public final int hashIndex(String displayName) {
        Intrinsics.checkNotNullParameter(displayName, "displayName");

        char[] charArray = displayName.toCharArray();
        Intrinsics.checkNotNullExpressionValue(charArray, "toCharArray(...)");
        int sumOfChars = 0;
        for (char c : charArray) {
            sumOfChars += c;
        }
        // char values are non-negative, so while the sum fits in an int the result lies in [0,
        // 15]. For example, "ab" gives 97 + 98 = 195, and 195 % 16 = 3.
        return sumOfChars % 16;
    }

    /** Joins name and email into the lowercase key used for bitmaps and the cache. */
    public final String normalizeKey(String displayName, String email) {
        String joined = CollectionsKt.joinToString(CollectionsKt.listOfNotNull(new String[] { displayName, email }), "", "", "", -1, "...", null);
        // Locale.ROOT makes the lowercasing independent of the device language. Keys that differ
        // only in case share one cache entry.
        return joined.toLowerCase(Locale.ROOT);
    }

    /**
     * Generates initials from a given display name.
     */
    public final String initialsOf(String displayName) {
        Intrinsics.checkNotNullParameter(displayName, "displayName");

        Locale locale = Locale.ROOT;
        String strippedName = StringsKt.trim((CharSequence) displayName).toString();

        // Split the name on runs of whitespace
        Regex spaceRegex = new Regex("\\s+");
        List<String> nameParts = spaceRegex.split(strippedName, 0);
        // Only an ASCII letter at the very start yields initials. Anything else returns "", which
        // callers turn into the default avatar.
        if (strippedName.length() > 0 && nameRegex.matches(String.valueOf(nameParts.get(0).charAt(0)))) {
            String initials = String.valueOf(nameParts.get(0).charAt(0));

            // A second initial is added only for exactly two parts, or for three parts whose
            // middle part is a single letter with an optional period. Any other count yields one
            // initial.
            if (nameParts.size() == 2 ||
                    (nameParts.size() == 3 && isSingleInitial(nameParts.get(1)))) {
                if (nameRegex.matches(String.valueOf(CollectionsKt.last(nameParts).charAt(0)))) {
                    initials += CollectionsKt.last(nameParts).charAt(0);
                }
            }

            // ROOT locale keeps the uppercasing the same on every device.
            initials = initials.toUpperCase(locale);
            return initials;
        }

        return "";
    }

    /**
     * Generates an avatar with initials and a background color derived from the name/email hash.
     * @param name  The name to generate the avatar from.
     * @param email The email to generate the avatar from.
     * @return Bitmap of the generated avatar.
     */
    public final ImageBitmap createAvatar(String name, String email) {
        // Unlike getAvatar, this ignores account assignments and never touches bitmapCache. A new
        // bitmap is rendered on every call.
        String key = normalizeKey(name, email);
        String initials = initialsOf(key);
        if (initials.length() == 0) {
            return AccountSettings.defaultAvatar();
        }
        int index = hashIndex(key);

        return InitialsBitmaps.createInitialsBitmap(initials, avatarColors.get(index));
    }

    /**
     * Returns the prospect if no other index in [0, MAX_INCLUSIVE] is free of local "avatar_*" pictures
     * or the prospect itself is free; otherwise returns the first free index.
     */
    public final int pickFreeIndex(int prospect, int MAX_INCLUSIVE) {
        // Universe of possible indices
        List<Integer> all = CollectionsKt.toMutableList(new IntRange(0, MAX_INCLUSIVE));

        // Remove currently used locals
        Iterable<AccountData> list = getEntries();
        Collection<AccountData> filtered = new ArrayList<>();
        for (AccountData element : list) {
            if (StringsKt.startsWith(element.getProfilePicture(), "avatar_", false)) {
            filtered.add(element);
        }}
        Collection<Integer> usedIndices = new ArrayList(CollectionsKt.collectionSizeOrDefault(filtered, 10));
        for (AccountData item : filtered) {
            // parseInt throws on any "avatar_" picture whose remainder is not a number.
            usedIndices.add(Integer.parseInt(StringsKt.replace(item.getProfilePicture(), "avatar_", "", false)));
        }
        all.removeAll(CollectionsKt.toSet(usedIndices));

        // Keep the prospect unless it is already taken and another index is free
        boolean prospectTaken = !all.isEmpty() && !all.contains(prospect);
        // The range is ascending, so the first remaining element is the lowest free index. For
        // example, with used {0, 3} and prospect 3 the result is 1. When every index is used, the
        // prospect is returned even though it is taken.
        return prospectTaken ? all.get(0) : prospect;
    }

    /**
     * Companion object provides static access to the shared bitmap cache.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        /**
         * Public method to expose the bitmap cache for internal use.
         * @return A HashMap containing all cached Name/Email Bitmap.
         */
        public final HashMap<String, ImageBitmap> getCache() {
            // This is the same static map that getBitmapCache returns.
            return getBitmapCache();
        }

        public final ImageBitmap removeBitmap(String key) {
            Intrinsics.checkNotNullParameter(key, "key");
            // After removal, the next getAvatar for this key renders or decodes the bitmap again.
            return getCache().remove(key);
        }

        public final void putBitmap(String key, ImageBitmap imageBitmap) {
            Intrinsics.checkNotNullParameter(key, "key");
            Intrinsics.checkNotNullParameter(imageBitmap, "imageBitmap");
            // Any bitmap already stored under key is replaced.
            getCache().put(key, imageBitmap);
        }
    }
}
