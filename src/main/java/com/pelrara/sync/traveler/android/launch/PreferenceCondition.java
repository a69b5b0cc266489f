/*
 * Checks whether a value in the encrypted shared preferences matches an expected boolean, float,
 * int, long or string, stored under a type code (0 boolean, 1 float, 2 int, 3 long, 4 string) that
 * picks which value field counts. The public constructors build only boolean and string
 * conditions; the other types arrive through the parcel creator or subclasses that set the
 * protected fields. isSatisfied reads the preference and records what it found in lastValue, which
 * getSummary then reports, so a summary reflects the most recent check. Parcel writing and reading
 * must use the same order: key, type, then the one value that type selects.
 */
package com.pelrara.sync.traveler.android.launch;

import app.crypto.CryptoException;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import app.prefs.EncryptedSharedPreferences;

import com.pelrara.android.common.Condition;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.traveler.TravelerResourceIds;

/**
 * Condition which is satisfied by checking a preference's type and value. The same key is used to read the value
 * in each case, but different types of values should not be used for the same key.
 */
public class PreferenceCondition implements Condition {
    // for parceling
    public static final Parcelable.Creator<PreferenceCondition> CREATOR = new Parcelable.Creator<PreferenceCondition>() {
        @Override
        public PreferenceCondition createFromParcel(Parcel source) {
            // The no-argument constructor leaves every field at its default; the fields are then
            // filled in the exact order writeToParcel wrote them.
            PreferenceCondition result = new PreferenceCondition();
            result.key = source.readString();
            result.type = source.readInt();
            // An unknown type code reads no value, so every value field keeps its default.
            switch (result.type) {
                case 0: // boolean
                    // The boolean travels as a byte, and only 1 reads back as true.
                    result.booleanValue = source.readByte() == 1;
                    break;
                case 1: // float
                    result.floatValue = source.readFloat();
                    break;
                case 2: // int
                    result.intValue = source.readInt();
                    break;
                case 3: // long
                    result.longValue = source.readLong();
                    break;
                case 4: // string
                    result.stringValue = source.readString();
                    break;
            }
            return result;
        }

        @Override
        public PreferenceCondition[] newArray(int size) {
            return new PreferenceCondition[size];
        }
    };

    protected String key;
    protected boolean booleanValue;

    protected float floatValue;
    protected int intValue;
    protected long longValue;
    protected String stringValue;
    /**
     * Type code from 0 to 4; only the value field it names is meaningful, and the others stay at
     * their defaults.
     */
    protected int type;
    /**
     * Text of the value read by the latest isSatisfied call, or "null" when the key was absent; it
     * stays null until the first check.
     */
    protected String lastValue;

    /**
     * Used by the parcel creator, which sets key, type and value itself.
     */
    protected PreferenceCondition() {
    }

    /**
     * Constructor used to test for a boolean value
     *
     * @param key   preference key to check
     * @param value preference value to check
     */
    public PreferenceCondition(String key, boolean value) {
        this.key = key;
        this.type = 0;
        this.booleanValue = value;
    }

    /**
     * constructor used to test for a String value
     *
     * @param key   preference key to check
     * @param value preference value to check
     */
    public PreferenceCondition(String key, String value) {
        this.key = key;
        this.type = 4;
        this.stringValue = value;
    }

    /**
     * Gives the expected value as text for the summary, or null for an unknown type code.
     */
    private String valueAsString() {
        switch (this.type) {
            case 0: // boolean
                return Boolean.toString(booleanValue);
            case 1: // float
                return Float.toString(floatValue);
            case 2: // int
                return Integer.toString(intValue);
            case 3: // long
                return Long.toString(longValue);
            case 4: // string
                return stringValue;
        }
        return null;
    }

    public boolean getBooleanValue() {
        return booleanValue;
    }

    public float getFloatValue() {
        return floatValue;
    }

    public int getIntValue() {
        return intValue;
    }

    public long getLongValue() {
        return longValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getStringValue() {
        return stringValue;
    }

    @Override
    public boolean isSatisfied(Context ctx) {
        // Stays false for an unknown type code or when a CryptoException is thrown before any
        // comparison.
        boolean result = false;
        try {
            SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
            // Checking presence first tells an absent key apart from a stored value that equals
            // the getter's default.
            boolean set = prefs.contains(key);
            if (!set) {
                lastValue = "null";
            }
            switch (type) {
                case 0: // boolean
                    if (set) {
                        // The key is present, so the stored value is returned. The fallback is set
                        // opposite to the expected value so that it could never count as a match.
                        boolean oldValue = !booleanValue;
                        result = prefs.getBoolean(key, oldValue);
                        lastValue = Boolean.toString(result);
                        result = (result == booleanValue);
                    } else {
                        // An absent key meets a boolean condition only when false is expected:
                        // with expected true and no key, the result is false.
                        result = !booleanValue;
                    }
                    break;
                case 1: // float
                    if (set) {
                        // Fallback chosen to differ from the expected value, as in the boolean
                        // case.
                        float oldValue = floatValue + 1f;
                        float newValue = prefs.getFloat(key, oldValue);
                        lastValue = Float.toString(newValue);
                        result = newValue == floatValue;
                    } else {
                        // An absent numeric key counts as 0, so a condition expecting 0 is met
                        // when the key is missing. The int and long cases follow the same rule.
                        result = floatValue == 0;
                    }
                    break;
                case 2:// int:
                    if (set) {
                        int oldValue = intValue + 1;
                        int newValue = prefs.getInt(key, oldValue);
                        lastValue = Integer.toString(newValue);
                        result = newValue == intValue;
                    } else {
                        result = intValue == 0;
                    }
                    break;
                case 3:// long:
                    if (set) {
                        long oldValue = longValue + 1;
                        long newValue = prefs.getLong(key, oldValue);
                        lastValue = Long.toString(newValue);
                        result = newValue == longValue;
                    } else {
                        result = longValue == 0;
                    }
                    break;
                case 4:// string:
                    if (set) {
                        // The stored string is compared to the expected one with equals.
                        String newValue = prefs.getString(key, null);
                        lastValue = newValue;
                        result = newValue.equals(stringValue);
                    } else {
                        // An absent string key meets the condition only when the expected string
                        // is null.
                        result = stringValue == null;
                    }
                    break;
            }
        } catch (CryptoException e) {
            // The crypto failure is logged, not rethrown, and the result gathered so far is
            // returned.
            AppLogger.trace(e);
        }
        return result;
    }

    public String getKey() {
        return key;
    }

    public int getType() {
        return type;
    }

    @Override
    public String getSummary(Context ctx) {
        // Formats the key, the value seen by the last isSatisfied call, and the expected value as
        // text.
        return ctx.getString(TravelerResourceIds.preferenceConditionSummary, key, lastValue, valueAsString());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match createFromParcel: key, type, then the single value that type
        // selects.
        dest.writeString(key);
        dest.writeInt(type);
        switch (type) {
            case 0: // boolean
                dest.writeByte((byte) (booleanValue ? 1 : 0));
                break;
            case 1: // float
                dest.writeFloat(floatValue);
                break;
            case 2: // int
                dest.writeInt(intValue);
                break;
            case 3: // long
                dest.writeLong(longValue);
                break;
            case 4:// string
                dest.writeString(stringValue);
        }
    }
}
