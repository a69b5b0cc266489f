/*
 * Declares one accessor, getDatabase, that returns an i6.b_2 value.
 */
package app.database;

public interface ConnectionProvider {
    i6.b_2 getDatabase();
}
