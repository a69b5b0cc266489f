package app.json;

import com.google.gson.stream.JsonReader;

/**
 * Defines a strategy for deserializing a JSON number.
 */
public interface NumberStrategy {

	/**
	 * Reads a number from the given reader.
	 *
	 * @param in The JSON reader to read.
	 * @return The parsed number.
	 */
	Number readNumber(JsonReader in);
}
