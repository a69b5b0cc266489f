package app.json;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Creates type adapters for set of related types.
 */
public interface TypeAdapterFactory {
  /**
   * Returns a type adapter for {@code type}.
   */
  <T> TypeAdapter create(Gson gson, TypeToken<T> type);
}
