/*
 * A JSON object held as a map from string names to JsonElement members. Its equality and hash code
 * come from that member map alone.
 */
package app.json;

import com.google.gson.internal.LinkedTreeMap;

import java.util.Map;
import java.util.Set;

public final class JsonObject extends JsonElement {

    private final LinkedTreeMap<String, JsonElement> members = new LinkedTreeMap<>();

    public Set<Map.Entry<String, JsonElement>> entrySet() {
        return (members.entrySet());
    }

    @Override
    public boolean equals(Object obj) {
        return (obj == this)
                || (obj instanceof JsonObject && ((JsonObject) obj).members.equals(members));
    }

    @Override
    public int hashCode() {
        return members.hashCode();
    }

    public void add(String property, JsonElement value) {
        // A null value is stored as JsonNull.INSTANCE, so the map never holds null. Adding a name
        // that already exists replaces its value.
        members.put(property, value == null ? JsonNull.INSTANCE : value);
    }
    
    

}
