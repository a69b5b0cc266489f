package app.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.internal.bind.JsonTreeWriter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Converts Java objects to and from JSON.
 */
public abstract class TypeAdapter {
	/**
	 * Writes one JSON value for {@code value}.
	 *
	 * @param out The JSON writer.
	 * @param value The Java object to write. May be null.
	 * @throws IOException If the JSON output throws an I/O exception.
	 */
	public abstract void write(JsonWriter out, Object value) throws IOException;

	/**
	 * Reads one JSON value and converts it to a Java object. Returns the converted object.
	 *
	 * @param in The JSON reader.
	 * @return The converted Java object. May be null.
	 * @throws IOException If the JSON input throws an I/O exception.
	 */
	public abstract Object read(JsonReader in) throws IOException;


	/**
	 * Converts {@code value} to a JSON tree.
	 *
	 * @throws JsonIOException if there was a problem writing to the JSON tree.
	 * @return the converted JSON tree.
	 */
	public final JsonElement toJsonTree(Object value) {
		try {
			JsonTreeWriter jsonWriter = new JsonTreeWriter();
			write(jsonWriter, value);
			return jsonWriter.get();
		} catch (IOException e) {
			// Rethrown unchecked as JsonIOException, so callers of toJsonTree need no throws
			// clause.
			throw new JsonIOException(e);
		}
	}
	

	/**
	 * Returns an adapter that handles null values itself and delegates everything else to this adapter.
	 */
	public final TypeAdapter nullSafe() {
		return new TypeAdapter() {
			@Override
			public void write(JsonWriter out, Object value) throws IOException {
				// Nulls are written here as JSON null, so the wrapped adapter never receives a
				// null value.
				if (value == null) {
					out.nullValue();
				} else {
					TypeAdapter.this.write(out, value);
				}
			}
			@Override
			public Object read(JsonReader reader) throws IOException {
				// The null token is consumed before returning; otherwise the next read would see
				// it again.
				if (reader.peek() == JsonToken.NULL) {
					reader.nextNull();
					return null;
				}
				return TypeAdapter.this.read(reader);
			}
		};
	}
}
