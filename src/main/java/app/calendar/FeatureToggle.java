package app.calendar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.UnknownFieldException;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.CompositeEncoder;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.internal.ArrayListSerializer;
import kotlinx.serialization.internal.BooleanSerializer;
import kotlinx.serialization.internal.GeneratedSerializer;
import kotlinx.serialization.internal.PluginExceptionsKt;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.SerializationConstructorMarker;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.json.Json;

/**
 * Holds the app's named toggles in one list shared through instance; the list is loaded lazily
 * from toggle.json and written back after each change unless skipPersistence is set.
 */
public final class FeatureToggle
{
   
   /** The singleton instance. */
   public static final FeatureToggle instance = new FeatureToggle();
   
   public final static int stability = 8;
   

    private FeatureToggle() { }

    /**
     * Only name and enabled are required in the serialized form; userSet may be absent and then
     * reads as false.
     */
    @Serializable
    public static final class Toggle
    {
        public final static int stability = 8;

        public final static Companion Companion = new Companion();

        /** Singleton Serializer for Toggles. */
        public final static class ToggleSerializer implements GeneratedSerializer
        {

            /** Singleton instance. */
            public final static ToggleSerializer instance = new ToggleSerializer();

            /** The descriptor used to define and process the serialized data. */
            private final static SerialDescriptor descriptor;

            public final static int stability;

            private ToggleSerializer()
            {
            }

            static
            {
                // Elements must be added in this order, because indices 0, 1 and 2 are hard-coded
                // in deserialize and writeSelf, and childSerializers lists its serializers in the
                // same order.
                final PluginGeneratedSerialDescriptor builder = new PluginGeneratedSerialDescriptor("com.hcl.mobile.common.FeatureToggle.Toggle", instance, 3);

                builder.addElement("name", false);
                builder.addElement("enabled", false);
                // userSet is the only element added with true, and it is the only one the
                // serialization constructor lets be missing.
                builder.addElement("userSet", true);

                descriptor = builder;
                stability = 8;
            }

            /** {@inheritDoc} */
            @Override
            public SerialDescriptor getDescriptor()
            {
                return descriptor;
            }

            /** {@inheritDoc} */
            @Override
            public KSerializer[] typeParametersSerializers()
            {
                return GeneratedSerializer.DefaultImpls.typeParametersSerializers(this);
            }

            /** {@inheritDoc} */
            @Override
            public void serialize(Encoder encoder, Object value)
            {
                this.writeValue(encoder, (Toggle)value);
            }

            /**
             * Defines the structure of the serialized data.
             * @return the serializers of the name, enabled and userSet fields
             */
            @Override
            public KSerializer[] childSerializers()
            {
                // The order must follow the descriptor indices: one string for name, then booleans
                // for enabled and userSet.
                return new KSerializer[] { StringSerializer.INSTANCE, BooleanSerializer.INSTANCE, BooleanSerializer.INSTANCE };
            }

            /**
             * Reads a Toggle instance from the decoder.
             * @param decoder the decoder to read from.
             * @return the deserialized Toggle instance
             */
            @Override
            public Toggle deserialize(Decoder decoder)
            {
                SerialDescriptor desc = descriptor;

                String name = null;
                boolean enabled = false;
                boolean userSet = false;

                CompositeDecoder composite = decoder.beginStructure(desc);
                boolean decoding = true;

                // Bit mask of the elements seen: 1 for name, 2 for enabled, 4 for userSet.
                int seenMask = 0;

                if (composite.decodeSequentially())
                {
                    // All three elements arrive in declaration order.
                    name = composite.decodeStringElement(desc, 0);
                    enabled = composite.decodeBooleanElement(desc, 1);
                    userSet = composite.decodeBooleanElement(desc, 2);
                    // 7 is 1|2|4, so the sequential path counts every element as present.
                    seenMask = 7;
                }
                else
                {
                    while (decoding)
                    {
                        int decodeElementIndex = composite.decodeElementIndex(desc);

                        // -1 marks the end of the structure and stops the loop.
                        if (decodeElementIndex == -1)
                        {
                            decoding = false;
                        }
                        else if (decodeElementIndex == 0)
                        {
                            name = composite.decodeStringElement(desc, 0);
                            seenMask |= 1;
                        }
                        else if (decodeElementIndex == 1)
                        {
                            enabled = composite.decodeBooleanElement(desc, 1);
                            seenMask |= 2;
                        }
                        else if (decodeElementIndex == 2)
                        {
                            userSet = composite.decodeBooleanElement(desc, 2);
                            seenMask |= 4;
                        }
                        else
                        {
                            // An index outside 0..2 aborts decoding instead of being skipped.
                            throw new UnknownFieldException(decodeElementIndex);
                        }
                    }
                }
                composite.endStructure(desc);

                // The constructor checks the mask; for example, a mask of 6 has no name bit and
                // throws a missing-field error.
                return new Toggle(seenMask, name, enabled, userSet, null);
            }

            public final void writeValue(Encoder encoder, Toggle value)
            {
                SerialDescriptor desc = descriptor;
                CompositeEncoder output = encoder.beginStructure(desc);

                Toggle.writeSelf(value, output, desc);
                output.endStructure(desc);
            }
        }

        /**
         * Creates a Toggle with the given name and enabled status.
         *
         * @param name
         *        the name
         * @param enabled
         *        the enabled/disabled status value
         */
        public Toggle(String name, boolean enabled)
        {
            // userSet keeps its default of false, so initialize can still override this toggle's
            // value.
            this.name = name;
            this.enabled = enabled;
        }

        /**
         * Serialization constructor to instantiate a Toggle from decoded fields.
         *
         * @param seen0
         *        bit mask of the fields that were present
         * @param name
         *        the name
         * @param enabled
         *        the enabled/disabled status value
         * @param userSet
         *        the user set status value
         * @param serializationConstructorMarker
         *        required parameter from kotlin plumbing
         */
        public Toggle(int seen0, String name, boolean enabled, boolean userSet, SerializationConstructorMarker serializationConstructorMarker)
        {
            // Bits 1 and 2 (name and enabled) are required, so a mask of 5 or 6 throws here.
            if ((seen0 & 0x3) != 0x3)
            {
                PluginExceptionsKt.throwMissingFieldException(seen0, 0x3, ToggleSerializer.instance.getDescriptor());
            }
            this.name = name;
            this.enabled = enabled;
            
            // With a mask of 3, userSet was absent and falls back to false whatever value was
            // passed.
            if((seen0 & 0x4) == 0)
            {
                this.userSet = false;
            }
            else
            {
                this.userSet = userSet;
            }
        }

        /** The toggle name. */
        private final String name;

        /** The displayed enabled status value. */
        private boolean enabled;

        /** Set to 'true' when user has set this toggle, so initialization values no longer override it. */
        private boolean userSet;
        
        public final String getName()
        {
            return this.name;
        }
        
        public final boolean getEnabled()
        {
            return this.enabled;
        }
        
        public final void setEnabled(boolean enabled)
        {
            this.enabled = enabled;
        }
        
        public final boolean getUserSet()
        {
            return this.userSet;
        }
        
        public final void setUserSet(boolean set)
        {
            this.userSet = set;
        }

        /**
         * Tests one Toggle object against another to see if they're equal.
         *
         * @param other
         *        the toggle object to test
         * @return true if the two are equal. Otherwise, false.
         */
        @Override
        public boolean equals(Object other)
        {
            if (this == other) return true;

            if (!(other instanceof Toggle)) return false;

            Toggle that = (Toggle)other;

            // Equality and hashCode use only name and enabled, so two toggles that differ only in
            // userSet compare equal.
            if (!Intrinsics.areEqual(this.name, that.name)) return false;

            return (this.enabled == that.enabled);
        }

        /**
         * Gets the hash code for the Toggle object.
         *
         * @return the hash code
         */
        @Override
        public int hashCode()
        {
            return ((this.name.hashCode() * 31) + Boolean.hashCode(this.enabled));
        }

        /**
         * Gets the instance as a string value.
         *
         * @return the string value
         */
        @Override
        public String toString()
        {
            return ("Toggle(name=" + this.name + ", enabled=" + this.enabled + ")");
        }

        public static void writeSelf(Toggle self, CompositeEncoder output, SerialDescriptor desc)
        {
            output.encodeStringElement(desc, 0, self.name);
            output.encodeBooleanElement(desc, 1, self.enabled);
            
            // userSet is written only when it is true or when the encoder asks for defaults. A
            // false flag is normally left out and decodes back to false.
            if(output.shouldEncodeElementDefault(desc, 2) || self.userSet)
            {
                output.encodeBooleanElement(desc, 2, self.userSet);
            }
        }
        
        public final static class Companion
        {
            private Companion()
            {}

            /**
             * Gets the default Serializer instance (from within the containing Serializer class object).
             *
             * @return the Serializer instance
             */
            public final KSerializer serializer()
            {
                return ToggleSerializer.instance;
            }
        }
    }
    
    /**
     * Configures the FeatureToggle class with the initialization map provided.
     *
     * @param toggleInitializationMap
     *        the initialization values global key, value pair collection
     */
    public final void initialize(Map<String, Boolean> toggleInitializationMap)
    {
        // Obsolete toggles are dropped first, so the loop below only sees names that are still in
        // the map.
        removeObsoleteToggles(toggleInitializationMap);

        // Map values must be non-null, because each one is unboxed to boolean below.
        for (java.util.Map.Entry<String, Boolean> entry : toggleInitializationMap.entrySet())
        {
            Toggle toggle = null;
            // Lookup is by name, and only the first match is updated.
            for (Toggle t : FeatureToggle.instance.getToggles())
            {
                if (Intrinsics.areEqual(t.getName(), entry.getKey()))
                {
                    toggle = t;
                    break;
                }
            }
            
            if(toggle != null)
            {
                // A value the user set through setEnabled wins over the initialization value.
                if(!toggle.getUserSet())
                {
                    toggle.setEnabled(entry.getValue());
                }
            }
            else
            {
                // New names are added with userSet false, so later initialize calls still control
                // them.
                FeatureToggle.instance.getToggles().add(new Toggle(entry.getKey(), entry.getValue()));
            }
        }

        // The whole list is saved once, after all the updates.
        if (!FeatureToggle.skipPersistence)
        {
            saveToggles();
        }
    }

    /**
     * Tells whether or not the specified named toggle is enabled.
     *
     * @param toggle
     *        the toggle name
     * @return true if the toggle is enabled. Otherwise, false.
     */
    public final boolean isEnabled(String toggle)
    {
        Toggle data = null;
        for (Toggle t : getToggles())
        {
            if (Intrinsics.areEqual(t.getName(), toggle))
            {
                data = t;
                break;
            }
        }

        // Unknown names read as disabled.
        return (data != null) ? data.getEnabled() : false;
    }

    /**
     * Sets the enabled status of the named toggle and marks it as set by the user.
     *
     * @param toggle
     *        the toggle name
     * @param isEnabled
     *        the enabled/disabled status
     */
    public final void setEnabled(String toggle, boolean isEnabled)
    {
        for (Toggle t : getToggles())
        {
            if (Intrinsics.areEqual(t.getName(), toggle))
            {
                t.setEnabled(isEnabled);
                // Marking the toggle as userSet keeps later initialize calls from resetting this
                // value.
                t.setUserSet(true);

                if (!skipPersistence)
                {
                    saveToggles();
                }
                // Only the first toggle with this name is changed.
                return;
            }
        }
        // An unknown name throws instead of adding a new toggle.
        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }

    /** Names of the stored toggles that do not appear in the initialization map. */
    private Set<String> obsoleteToggleNames(Map<String, Boolean> toggleInitializationMap)
    {
        // Set difference of the stored names minus the map keys. For example, stored {a, b, c}
        // with keys {a, c, d} gives {b}.
        Iterable nameSpace = MapsKt.toList(toggleInitializationMap);
        Collection mapNames = new ArrayList(CollectionsKt.collectionSizeOrDefault(nameSpace, 10));

        for (Pair item : (Iterable<Pair>)nameSpace)
        {
            mapNames.add(item.getFirst());
        }

        nameSpace = CollectionsKt.toList(getToggles());
        Collection destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(nameSpace, 10));

        for (Toggle tog : (Iterable<Toggle>)nameSpace)
        {
            destination.add(tog.getName());
        }

        Set lhs = CollectionsKt.toSet(destination);
        Iterable rhs = CollectionsKt.toSet(mapNames);
        return SetsKt.minus(lhs, rhs);
    }

    private List<Toggle> getToggles()
    {
        // Every call returns the same list instance, and changes to it are what saveToggles
        // writes.
        return (List<Toggle>)lazyToggles.getValue();
    }

    // Stored toggles, loaded on first use from toggle.json
    private final static Lazy lazyToggles = LazyKt.lazy(()->loadToggles());

    private void removeObsoleteToggles(Map<String, Boolean> toggleInitializationMap)
    {
        Set<String> nameSpace = obsoleteToggleNames(toggleInitializationMap);

        for (String name : nameSpace)
        {
            // Removes every toggle with this name, duplicates included.
            CollectionsKt.removeAll(FeatureToggle.instance.getToggles(), toggle -> matchesName(name, toggle));
        }
    }
    private static boolean matchesName(String name, Toggle toggle)
    {
        return Intrinsics.areEqual(toggle.getName(), name);
    }
    /** Load the collection of Toggles stored in toggle.json; an empty list on any failure. */
    private static List<Toggle> loadToggles()
    {
        List<Toggle> ret = null;

        try
        {
            ret = new ArrayList<>();

            // When skipPersistence is set, the list starts empty and the file is not read.
            if (!skipPersistence)
            {
                Json json = Json.Default;
                
                AppEnvironment.AppUtils appUtil = AppEnvironment.AppUtils;
                
                String input = appUtil.readEncryptedFile(appUtil.getFilesDirPath()+"/toggle.json");
                
                json.getSerializersModule();
                ArrayListSerializer listSerializer = new ArrayListSerializer(Toggle.Companion.serializer());
                ret = (List<Toggle>)json.decodeFromString(listSerializer, input);
            }
        }
        catch (Exception ex)
        {
            // A missing, unreadable or undecodable file yields an empty list. All toggles then
            // read as disabled until initialize adds them.
            ret = new ArrayList<>();
        }
        return ret;
    }

    /** Persist the toggles collection */
    private final void saveToggles()
    {
        if (!skipPersistence)
        {
            AppEnvironment.AppUtils appUtil = AppEnvironment.AppUtils;
            
            Json.Default json = Json.Default;
            List toggles = getToggles();
            json.getSerializersModule();
            // The full list is written, userSet flags included, so user choices survive the next
            // load.
            String values = json.encodeToString(new ArrayListSerializer(Toggle.Companion.serializer()), toggles);
            appUtil.writeEncryptedFile(values, appUtil.getFilesDirPath()+"/toggle.json");
        }
    }
    
    /**
     * When true, neither loadToggles nor saveToggles touches toggle.json, and changes stay in
     * memory only.
     */
    private static boolean skipPersistence = false;
}
