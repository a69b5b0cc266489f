package app.json;

/**
 * This enum allows you to specify how Long objects should be serialized.
 *
 * @see Long#longValue()
 *
 */
public enum LongSerializationPolicy {
  /**
   * The constants carry no behaviour of their own in their bodies.
   */
  DEFAULT {
  },

  STRING {
  };
}
