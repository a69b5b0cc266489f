/*
 * Holds the stored accounts state and its JSON serializer. The state is the current and previous
 * user uuids, the account list, a version number, a map from widget id to uuid, and the uuids
 * awaiting data removal. Serialization writes the six elements in a fixed order and skips any
 * element equal to its default unless the format asks for defaults. Decoding records which
 * elements it met in a bit mask and passes the mask to a constructor that fills the rest with the
 * same defaults, so a file with missing keys reads back to an equal object. The lists and the map
 * are held by reference, and AccountsManager changes them in place.
 */
package accounts;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.UnknownFieldException;

import kotlinx.serialization.descriptors.SerialDescriptor;

import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.IntSerializer;
import kotlinx.serialization.internal.LinkedHashMapSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

@Serializable
public final class AccountsManagerData {
    /**
     * Empty string when no user is set.
     */
    private String currentUser;
    private String previousUser;
    /**
     * Holds AccountData elements. The reference is final, but the list contents change through add
     * and removeAll.
     */
    private final List accounts;
    /**
     * Defaults to 1 and has no setter, so only a decoded file can give it another value.
     */
    private final int version;
    /**
     * Maps widget id to account uuid. The default is a LinkedHashMap, so iteration follows
     * insertion order.
     */
    private final Map androidWidgetIDMap;
    private final List deletedAccountsAwaitingDataRemoval;
    public static final int $stable = 8;

    /**
     * Indexed by element number. The entries for the two strings and the int are null because
     * built-in serializers are used for them; Serializer.childSerializers puts those in. Elements
     * 2, 4 and 5 have list and map serializers.
     */
    private static final KSerializer[] childSerializers = new KSerializer[]{null, null, new ArrayListSerializer(AccountData.AccountDataSerializer.INSTANCE), null, new LinkedHashMapSerializer(IntSerializer.INSTANCE, StringSerializer.INSTANCE), new ArrayListSerializer(StringSerializer.INSTANCE)};
    public static final Companion Companion = new Companion(null);

    /**
     * Used only by deserialize. Bit i of seen is set when element i was present, and a missing
     * element gets the same default as in the mask constructor. Example: seen = 5 (bits 0 and 2)
     * keeps currentUser and accounts and defaults the other four.
     */
    public AccountsManagerData(int seen, String currentUser, String previousUser, List accounts, int version, Map androidWidgetIDMap, List deletedAccountsAwaitingDataRemoval, SerializationConstructorMarker serializationConstructorMarker) {
        // Unlike the six-argument constructor, this one runs no null checks on the decoded values.
        if ((seen & 1) == 0) {
            this.currentUser = "";
        } else {
            this.currentUser = currentUser;
        }

        if ((seen & 2) == 0) {
            this.previousUser = "";
        } else {
            this.previousUser = previousUser;
        }

        if ((seen & 4) == 0) {
            this.accounts = new ArrayList();
        } else {
            this.accounts = accounts;
        }

        if ((seen & 8) == 0) {
            this.version = 1;
        } else {
            this.version = version;
        }

        if ((seen & 16) == 0) {
            this.androidWidgetIDMap = new LinkedHashMap();
        } else {
            this.androidWidgetIDMap = androidWidgetIDMap;
        }

        if ((seen & 32) == 0) {
            this.deletedAccountsAwaitingDataRemoval = new ArrayList();
        } else {
            this.deletedAccountsAwaitingDataRemoval = deletedAccountsAwaitingDataRemoval;
        }
    }

    /**
     * Rejects null for each of the five object arguments. version may be any int.
     */
    public AccountsManagerData(String currentUser, String previousUser, List accounts, int version, Map androidWidgetIDMap, List deletedAccountsAwaitingDataRemoval) {
        Intrinsics.checkNotNullParameter(currentUser, "currentUser");
        Intrinsics.checkNotNullParameter(previousUser, "previousUser");
        Intrinsics.checkNotNullParameter(accounts, "accounts");
        Intrinsics.checkNotNullParameter(androidWidgetIDMap, "androidWidgetIDMap");
        Intrinsics.checkNotNullParameter(deletedAccountsAwaitingDataRemoval, "deletedAccountsAwaitingDataRemoval");
        this.currentUser = currentUser;
        this.previousUser = previousUser;
        this.accounts = accounts;
        this.version = version;
        this.androidWidgetIDMap = androidWidgetIDMap;
        this.deletedAccountsAwaitingDataRemoval = deletedAccountsAwaitingDataRemoval;
    }

    /**
     * Each set mask bit replaces the matching parameter, counted from bit 0, with its default.
     * Mask 63 defaults all six. Mask 5 defaults currentUser and accounts and keeps the other four
     * arguments.
     */
    public AccountsManagerData(String currentUser, String previousUser, List accounts, int version, Map androidWidgetIDMap, List deletedAccountsAwaitingDataRemoval, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? "" : currentUser,
                (mask & 2) != 0 ? "" : previousUser,
                (mask & 4) != 0 ? new ArrayList() : accounts,
                (mask & 8) != 0 ? 1 : version,
                (mask & 16) != 0 ? new LinkedHashMap() : androidWidgetIDMap,
                (mask & 32) != 0 ? new ArrayList() : deletedAccountsAwaitingDataRemoval);
    }

    public static final KSerializer[] getChildSerializers() {
        return childSerializers;
    }

    /**
     * An element is written when the format asks for defaults or when its value differs from the
     * default. Json.Default does not encode defaults, so fresh data with no users, accounts,
     * bindings or queue encodes as {}.
     */
    public static final void write$Self(AccountsManagerData self, CompositeEncoder output, SerialDescriptor serialDesc) {
        KSerializer[] serializers = childSerializers;
        if (output.shouldEncodeElementDefault(serialDesc, 0) || !Intrinsics.areEqual(self.currentUser, "")) {
            output.encodeStringElement(serialDesc, 0, self.currentUser);
        }

        if (output.shouldEncodeElementDefault(serialDesc, 1) || !Intrinsics.areEqual(self.previousUser, "")) {
            output.encodeStringElement(serialDesc, 1, self.previousUser);
        }

        // Compared against a new empty list by list equality, so any empty list counts as the
        // default and is left out.
        if (output.shouldEncodeElementDefault(serialDesc, 2) || !Intrinsics.areEqual(self.accounts, new ArrayList())) {
            output.encodeSerializableElement(serialDesc, 2, serializers[2], self.accounts);
        }

        // Version 1 is left out. Any other value, including 0, is written.
        if (output.shouldEncodeElementDefault(serialDesc, 3) || self.version != 1) {
            output.encodeIntElement(serialDesc, 3, self.version);
        }

        if (output.shouldEncodeElementDefault(serialDesc, 4) || !Intrinsics.areEqual(self.androidWidgetIDMap, new LinkedHashMap())) {
            output.encodeSerializableElement(serialDesc, 4, serializers[4], self.androidWidgetIDMap);
        }

        if (output.shouldEncodeElementDefault(serialDesc, 5) || !Intrinsics.areEqual(self.deletedAccountsAwaitingDataRemoval, new ArrayList())) {
            output.encodeSerializableElement(serialDesc, 5, serializers[5], self.deletedAccountsAwaitingDataRemoval);
        }
    }

    public final List getAccounts() {
        return this.accounts;
    }

    public final Map getAndroidWidgetIDMap() {
        return this.androidWidgetIDMap;
    }

    public final String getCurrentUser() {
        return this.currentUser;
    }

    public final List getDeletedAccountsAwaitingDataRemoval() {
        return this.deletedAccountsAwaitingDataRemoval;
    }

    public final String getPreviousUser() {
        return this.previousUser;
    }

    public final int getVersion() {
        return this.version;
    }

    public final void setCurrentUser(String currentUser) {
        Intrinsics.checkNotNullParameter(currentUser, "<set-?>");
        this.currentUser = currentUser;
    }

    public final void setPreviousUser(String previousUser) {
        Intrinsics.checkNotNullParameter(previousUser, "<set-?>");
        this.previousUser = previousUser;
    }

    @Override
    public String toString() {
        return "AccountsManagerData(currentUser=" + this.currentUser + ", previousUser=" + this.previousUser + ", accounts=" + this.accounts + ", version=" + this.version + ", androidWidgetIDMap=" + this.androidWidgetIDMap + ", deletedAccountsAwaitingDataRemoval=" + this.deletedAccountsAwaitingDataRemoval + ")";
    }

    /**
     * Combines the six fields in declaration order with factor 31, using the same fields as
     * equals.
     */
    @Override
    public int hashCode() {
        int result = this.currentUser.hashCode();
        result = result * 31 + this.previousUser.hashCode();
        result = result * 31 + this.accounts.hashCode();
        result = result * 31 + Integer.hashCode(this.version);
        result = result * 31 + this.androidWidgetIDMap.hashCode();
        result = result * 31 + this.deletedAccountsAwaitingDataRemoval.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof AccountsManagerData)) {
            return false;
        } else {
            AccountsManagerData that = (AccountsManagerData) other;
            if (!Intrinsics.areEqual(this.currentUser, that.currentUser)) {
                return false;
            } else if (!Intrinsics.areEqual(this.previousUser, that.previousUser)) {
                return false;
            } else if (!Intrinsics.areEqual(this.accounts, that.accounts)) {
                return false;
            } else if (this.version != that.version) {
                return false;
            } else if (!Intrinsics.areEqual(this.androidWidgetIDMap, that.androidWidgetIDMap)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.deletedAccountsAwaitingDataRemoval, that.deletedAccountsAwaitingDataRemoval);
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Returns the single shared Serializer, which AccountsManager hands to Json for both
         * encoding and decoding.
         */
        public final KSerializer serializer() {
            return Serializer.INSTANCE;
        }
    }

    public static final class Serializer implements GeneratedSerializer {
        public static final Serializer INSTANCE = new Serializer();
        private static final SerialDescriptor descriptor;
        public static final int $stable;

        static {
            // Six elements, each marked optional, so a missing key is allowed when decoding. The
            // serial name is the fixed string given here, not taken from this class.
            PluginGeneratedSerialDescriptor serialDescriptor = new PluginGeneratedSerialDescriptor("com.hcl.mobile.common.account.AccountsManagerData", INSTANCE, 6);
            serialDescriptor.addElement("currentUser", true);
            serialDescriptor.addElement("previousUser", true);
            serialDescriptor.addElement("accounts", true);
            serialDescriptor.addElement("version", true);
            serialDescriptor.addElement("androidWidgetIDMap", true);
            serialDescriptor.addElement("deletedAccountsAwaitingDataRemoval", true);
            descriptor = serialDescriptor;
            $stable = 8;
        }

        private Serializer() {
        }

        @Override
        public final SerialDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public KSerializer[] typeParametersSerializers() {
            return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
        }

        @Override
        public void serialize(Encoder encoder, Object value) {
            this.serialize(encoder, (AccountsManagerData) value);
        }

        @Override
        public final KSerializer[] childSerializers() {
            KSerializer[] serializers = AccountsManagerData.getChildSerializers();
            return new KSerializer[]{StringSerializer.INSTANCE, StringSerializer.INSTANCE, serializers[2], IntSerializer.INSTANCE, serializers[4], serializers[5]};
        }

        @Override
        public final AccountsManagerData deserialize(Decoder decoder) {
            Intrinsics.checkNotNullParameter(decoder, "decoder");
            int seen = 0;
            SerialDescriptor desc = descriptor;
            CompositeDecoder input = decoder.beginStructure(desc);
            KSerializer[] serializers = AccountsManagerData.getChildSerializers();
            String currentUser;
            String previousUser;
            List accounts;
            int version;
            Map androidWidgetIDMap;
            List deletedAccounts;
            // In sequential mode the decoder supplies elements in order without indices. All six
            // are read and marked as seen with 63.
            if (input.decodeSequentially()) {
                currentUser = input.decodeStringElement(desc, 0);
                previousUser = input.decodeStringElement(desc, 1);
                accounts = (List) input.decodeSerializableElement(desc, 2, serializers[2], null);
                version = input.decodeIntElement(desc, 3);
                androidWidgetIDMap = (Map) input.decodeSerializableElement(desc, 4, serializers[4], null);
                deletedAccounts = (List) input.decodeSerializableElement(desc, 5, serializers[5], null);
                seen = 63;
            } else {
                currentUser = null;
                previousUser = null;
                accounts = null;
                version = 0;
                androidWidgetIDMap = null;
                deletedAccounts = null;
                boolean reading = true;

                while (reading) {
                    int index = input.decodeElementIndex(desc);
                    switch (index) {
                        case CompositeDecoder.DECODE_DONE:
                            reading = false;
                            break;
                        case 0:
                            currentUser = input.decodeStringElement(desc, 0);
                            seen |= 1;
                            break;
                        case 1:
                            previousUser = input.decodeStringElement(desc, 1);
                            seen |= 2;
                            break;
                        case 2:
                            accounts = (List) input.decodeSerializableElement(desc, 2, serializers[2], accounts);
                            seen |= 4;
                            break;
                        case 3:
                            version = input.decodeIntElement(desc, 3);
                            seen |= 8;
                            break;
                        case 4:
                            androidWidgetIDMap = (Map) input.decodeSerializableElement(desc, 4, serializers[4], androidWidgetIDMap);
                            seen |= 16;
                            break;
                        case 5:
                            deletedAccounts = (List) input.decodeSerializableElement(desc, 5, serializers[5], deletedAccounts);
                            seen |= 32;
                            break;
                        default:
                            // Any index outside 0 to 5 stops decoding with an exception.
                            throw new UnknownFieldException(index);
                    }
                }
            }

            // endStructure runs before construction so the decoder finishes the object before the
            // result is built.
            input.endStructure(desc);
            return new AccountsManagerData(seen, currentUser, previousUser, accounts, version, androidWidgetIDMap, deletedAccounts, null);
        }

        /**
         * Wraps write$Self between beginStructure and endStructure.
         */
        public final void serialize(Encoder encoder, AccountsManagerData value) {
            Intrinsics.checkNotNullParameter(encoder, "encoder");
            Intrinsics.checkNotNullParameter(value, "value");
            SerialDescriptor desc = descriptor;
            CompositeEncoder output = encoder.beginStructure(desc);
            AccountsManagerData.write$Self(value, output, desc);
            output.endStructure(desc);
        }
    }
}
