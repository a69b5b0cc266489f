package com.pelrara.sync.traveler;

/**
 * String array resources from the application's resource table.
 */
public abstract class ArrayResources {
    public static int recurrence_frequencies = R.array.recurrence_frequencies;
    public static int recurrence_frequencies_with_exceptions = R.array.recurrence_frequencies_with_exceptions;
    public static int recurrence_unsupported = R.array.recurrence_unsupported;
}
