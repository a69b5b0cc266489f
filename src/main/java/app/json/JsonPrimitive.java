/*
 * Wraps one JSON scalar, which is a Boolean, Number or String. Numbers compare by value, not by
 * Java type: equals and hashCode both go through isIntegral and getAsNumber, so numerically equal
 * values of different boxed types match. The getAs methods convert between the three kinds on
 * demand.
 */
package app.json;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.LazilyParsedNumber;

import java.math.BigInteger;

public final class JsonPrimitive extends JsonElement {
    private final Object value;

    public JsonPrimitive(Boolean bool) {
        // checkNotNull rejects null by throwing, so value is non-null after any of the three
        // constructors.
        this.value = $Gson$Preconditions.checkNotNull(bool);
    }

    public JsonPrimitive(Number number) {
        this.value = $Gson$Preconditions.checkNotNull(number);
    }

    public JsonPrimitive(String string) {
        this.value = $Gson$Preconditions.checkNotNull(string);
    }

    /**
     * Returns true if the given primitive contains an integral number.
     */
    private static boolean isIntegral(JsonPrimitive primitive) {
        if (primitive.value instanceof Number) {
            Number number = (Number) primitive.value;
            // Float, Double, BigDecimal and other Number types count as non-integral.
            return number instanceof BigInteger
                    || number instanceof Long
                    || number instanceof Integer
                    || number instanceof Short
                    || number instanceof Byte;
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        
        JsonPrimitive other = (JsonPrimitive) obj;
        if (value == null) {
	        return other.value == null;
	    }

        if (isIntegral(this) && isIntegral(other)) {
            // Integral pairs compare as longs, so Integer 5 equals Long 5L.
            return getAsNumber().longValue() == other.getAsNumber().longValue();
        }

        if (value instanceof Number && other.value instanceof Number) {
            // Any other pair of numbers compares as doubles. Integer 5 and Double 5.0 both give
            // 5.0 and match, and two NaNs count as equal even though NaN != NaN.
            double a = getAsNumber().doubleValue();
            double b = other.getAsNumber().doubleValue();
            return a == b || (Double.isNaN(a) && Double.isNaN(b));
        }

        // Strings and Booleans use their own equals, so the String "5" never equals the Number 5.
        return value.equals(other.value);
    }

    @Override
    public int hashCode() {
        if (value == null) {
            return 31;
        }
        // Mirrors equals: integral values hash by their double's bits, so Integer 5, Long 5 and
        // Double 5.0 hash alike.
        long longValue;
        if (isIntegral(this)) {
            longValue = Double.doubleToLongBits(getAsNumber().doubleValue());
        } else if (value instanceof Number) {
            longValue = Double.doubleToLongBits(getAsNumber().doubleValue());
        } else {
            return value.hashCode();
        }
        // Folds the 64 bits into an int. For 5 the bits are 0x4014000000000000, and high XOR low
        // gives 0x40140000.
        return (int) (longValue ^ (longValue >>> 32));
    }

    public boolean getAsBoolean() {
        if (isBoolean()) {
            return (Boolean) value;
        } else {
            // A non-Boolean value is judged by its string form, so only text equal to "true"
            // ignoring case gives true. The number 1 gives false.
            return Boolean.parseBoolean(getAsString());
        }
    }

    public Number getAsNumber() {
        // A String value is wrapped as a LazilyParsedNumber. A Boolean value fails the cast.
        return value instanceof String ? new LazilyParsedNumber((String) value) : (Number) value;
    }

    public boolean isBoolean() {
        return value instanceof Boolean;
    }

    public boolean isNumber() {
        return value instanceof Number;
    }

    public boolean isString() {
        return value instanceof String;
    }

    public String getAsString() {
        if (isNumber()) {
            return getAsNumber().toString();
        } else if (isBoolean()) {
            return ((Boolean) value).toString();
        } else {
            return (String) value;
        }
    }
}
