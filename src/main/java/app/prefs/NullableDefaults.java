package app.prefs;

import java.util.Objects;

public abstract class NullableDefaults {

  // returns obj, or the non-null defaultObj when obj is null
  public static Object withDefault(Object obj, Object defaultObj) {
    // Throws NullPointerException only when both arguments are null.
    return obj != null ? obj : Objects.requireNonNull(defaultObj, "defaultObj");
  }
}
