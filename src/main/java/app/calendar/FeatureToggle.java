package app.calendar;

import collections.CollectionUtils;
import collections.MapBuilder;
import collections.SetOperations;

import core.KeyValuePair;
import core.LazyFactory;
import core.LazyValue;

import descriptors.TypeDescriptor;

import encoding.ElementDecoder;
import encoding.ElementEncoder;
import encoding.ValueDecoder;
import encoding.ValueEncoder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

import json.JsonFormat;

import runtime.KotlinIntrinsics;

import serialization.SerializableType;
import serialization.TypeSerializer;
import serialization.UnknownFieldIndexException;

import serializers.BooleanValueSerializer;
import serializers.GeneratedDescriptor;
import serializers.ListSerializer;
import serializers.MissingFields;
import serializers.PluginSerializer;
import serializers.SerializationMarker;
import serializers.StringValueSerializer;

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
    @SerializableType
    public static final class Toggle
    {
        public final static int stability = 8;

        public final static Companion Companion = new Companion();

        /** Singleton Serializer for Toggles. */
        public final static class ToggleSerializer implements PluginSerializer
        {

            /** Singleton instance. */
            public final static ToggleSerializer instance = new ToggleSerializer();

            /** The descriptor used to define and process the serialized data. */
            private final static TypeDescriptor descriptor;

            public final static int stability;

            private ToggleSerializer()
            {
            }

            static
            {
                // Elements must be added in this order, because indices 0, 1 and 2 are hard-coded
                // in deserialize and writeSelf, and childSerializers lists its serializers in the
                // same order.
                final GeneratedDescriptor builder = new GeneratedDescriptor("com.hcl.mobile.common.FeatureToggle.Toggle", instance, 3);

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
            public TypeDescriptor getDescriptor()
            {
                return descriptor;
            }

            /** {@inheritDoc} */
            @Override
            public TypeSerializer[] typeParametersSerializers()
            {
                return PluginSerializer.Defaults.typeParametersSerializers(this);
            }

            /** {@inheritDoc} */
            @Override
            public void serialize(ValueEncoder encoder, Object obj)
            {
                this.writeValue(encoder, (Toggle)obj);
            }

            /**
             * Defines the structure of the serialized data.
             * @return the serializers of the name, enabled and userSet fields
             */
            @Override
            public TypeSerializer[] childSerializers()
            {
                // The order must follow the descriptor indices: one string for name, then booleans
                // for enabled and userSet.
                return new TypeSerializer[] { StringValueSerializer.INSTANCE, BooleanValueSerializer.INSTANCE, BooleanValueSerializer.INSTANCE };
            }

            /**
             * Reads a Toggle instance from the decoder.
             * @param decoder the decoder to read from.
             * @return the deserialized Toggle instance
             */
            @Override
            public Toggle deserialize(ValueDecoder decoder)
            {
                TypeDescriptor desc = descriptor;

                String name = null;
                boolean enabled = false;
                boolean userSet = false;

                ElementDecoder composite = decoder.beginStructure(desc);
                boolean decoding = true;

                // Bit mask of the elements seen: 1 for name, 2 for enabled, 4 for userSet.
                int index = 0;

                if (composite.decodeSequentially())
                {
                    // All three elements arrive in declaration order.
                    name = composite.decodeStringElement(desc, 0);
                    enabled = composite.decodeBooleanElement(desc, 1);
                    userSet = composite.decodeBooleanElement(desc, 2);
                    // 7 is 1|2|4, so the sequential path counts every element as present.
                    index = 7;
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
                            index |= 1;
                        }
                        else if (decodeElementIndex == 1)
                        {
                            enabled = composite.decodeBooleanElement(desc, 1);
                            index |= 2;
                        }
                        else if (decodeElementIndex == 2)
                        {
                            userSet = composite.decodeBooleanElement(desc, 2);
                            index |= 4;
                        }
                        else
                        {
                            // An index outside 0..2 aborts decoding instead of being skipped.
                            throw new UnknownFieldIndexException(decodeElementIndex);
                        }
                    }
                }
                composite.endStructure(desc);

                // The constructor checks the mask; for example, a mask of 6 has no name bit and
                // throws a missing-field error.
                return new Toggle(index, name, enabled, userSet, null);
            }

            public final void writeValue(ValueEncoder encoder, Toggle value)
            {
                TypeDescriptor desc = descriptor;
                ElementEncoder output = encoder.beginStructure(desc);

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
        public Toggle(int seen0, String name, boolean enabled, boolean userSet, SerializationMarker serializationConstructorMarker)
        {
            // Bits 1 and 2 (name and enabled) are required, so a mask of 5 or 6 throws here.
            if ((seen0 & 0x3) != 0x3)
            {
                MissingFields.throwMissingFieldException(seen0, 0x3, ToggleSerializer.instance.getDescriptor());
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
            if (!KotlinIntrinsics.areEqual(this.name, that.name)) return false;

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

        public static void writeSelf(Toggle self, ElementEncoder output, TypeDescriptor desc)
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
            public final TypeSerializer serializer()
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
                if (KotlinIntrinsics.areEqual(t.getName(), entry.getKey()))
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
            if (KotlinIntrinsics.areEqual(t.getName(), toggle))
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
        for (Toggle obj : getToggles())
        {
            if (KotlinIntrinsics.areEqual(obj.getName(), toggle))
            {
                obj.setEnabled(isEnabled);
                // Marking the toggle as userSet keeps later initialize calls from resetting this
                // value.
                obj.setUserSet(true);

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
        Iterable nameSpace = MapBuilder.toList(toggleInitializationMap);
        Collection mapNames = new ArrayList(CollectionUtils.collectionSizeOrDefault(nameSpace, 10));

        for (KeyValuePair item : (Iterable<KeyValuePair>)nameSpace)
        {
            String nameContainer = (String)item.getFirst();

            mapNames.add(nameContainer);
        }

        nameSpace = CollectionUtils.toList(getToggles());
        Collection destination = new ArrayList(CollectionUtils.collectionSizeOrDefault(nameSpace, 10));

        for (Toggle tog : (Iterable<Toggle>)nameSpace)
        {
            destination.add(tog.getName());
        }

        Set lhs = CollectionUtils.toSet(destination);
        Iterable rhs = CollectionUtils.toSet(mapNames);
        return SetOperations.minus(lhs, rhs);
    }

    private List<Toggle> getToggles()
    {
        // Every call returns the same list instance, and changes to it are what saveToggles
        // writes.
        return (List<Toggle>)lazyToggles.getValue();
    }

    // Stored toggles, loaded on first use from toggle.json
    private final static LazyValue lazyToggles = LazyFactory.create(()->loadToggles());

    private void removeObsoleteToggles(Map<String, Boolean> toggleInitializationMap)
    {
        Set<String> nameSpace = obsoleteToggleNames(toggleInitializationMap);

        for (String name : nameSpace)
        {
            // Removes every toggle with this name, duplicates included.
            CollectionUtils.removeAll(FeatureToggle.instance.getToggles(), x0 -> matchesName(name, (Toggle)x0));
        }
    }
    private static boolean matchesName(String name, Toggle toggle)
    {
        return KotlinIntrinsics.areEqual(toggle.getName(), name);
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
                JsonFormat serializer = JsonFormat.Default;
                
                AppEnvironment.AppUtils appUtil = AppEnvironment.Companion;
                
                String input = appUtil.readEncryptedFile(appUtil.getFilesDirPath()+"/toggle.json");
                
                serializer.getSerializersModule();
                ListSerializer s = new ListSerializer(Toggle.Companion.serializer());
                ret = (List<Toggle>)serializer.decodeFromString(s, input);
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
            AppEnvironment.AppUtils appUtil = AppEnvironment.Companion;
            
            JsonFormat.Default sb = JsonFormat.Default;
            List stringList = getToggles();
            sb.getSerializersModule();
            // The full list is written, userSet flags included, so user choices survive the next
            // load.
            String values = sb.encodeToString(new ListSerializer(Toggle.Companion.serializer()), stringList);
            appUtil.writeEncryptedFile(values, appUtil.getFilesDirPath()+"/toggle.json");
        }
    }
    
    /**
     * When true, neither loadToggles nor saveToggles touches toggle.json, and changes stay in
     * memory only.
     */
    private static boolean skipPersistence = false;
}
