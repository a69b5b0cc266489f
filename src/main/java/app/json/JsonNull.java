/*
 * A JSON null value. Every JsonNull equals every other one and all share the class's hash code, so
 * any instance matches INSTANCE.
 */
package app.json;

public final class JsonNull extends JsonElement {

	public static final JsonNull INSTANCE = new JsonNull();
	
    @Override
    public boolean equals(Object other) {
        return (this == other || other instanceof JsonNull);
    }

    @Override
    public int hashCode() {
        return JsonNull.class.hashCode();
    }
}
