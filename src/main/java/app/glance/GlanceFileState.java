/*
 * Stores one Glance widget state per file key as JSON text that passes through KeystoreCipher,
 * inside a "gw" folder under the app's files directory. Subclasses supply a name prefix, a
 * KSerializer for their state type and a provider of the default value. getLocation builds the
 * file path from the prefix and key. getDataStore builds a DataStore whose file supplier calls
 * back into getLocation. Its anonymous serializer reads and writes the file through the subclass
 * serializer and KeystoreCipher.
 */
package app.glance;

import android.content.Context;

import androidx.datastore.core.DataStoreFactory;
import androidx.datastore.core.Serializer;
import androidx.glance.state.GlanceStateDefinition;

import com.pelrara.android.common.logging.AppLogger;

import kotlin.text.StringsKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.json.Json;

import java.io.File;
import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlin.collections.CollectionsKt;
import java.io.UncheckedIOException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;


import kotlin.io.ByteStreamsKt;

public abstract class GlanceFileState<T> implements GlanceStateDefinition<T> {
    public static final GlanceFileStateCompanion Companion = new GlanceFileStateCompanion(null);
    public static final int stateVersion = 8;

    /**
     * Called once for each DataStore that getDataStore creates; the result becomes that
     * DataStore's default value.
     */
    private final Function0 defaultValueProvider;

    private final KSerializer serializer;

    /**
     * Leading part of every state file name, so subclasses that use the same file key still get
     * separate files.
     */
    private final String statePrefix;

    public GlanceFileState(String statePrefix, KSerializer serializer, Function0 defaultValueProvider) {
        Intrinsics.checkNotNullParameter(statePrefix, "statePrefix");
        Intrinsics.checkNotNullParameter(serializer, "serializer");
        Intrinsics.checkNotNullParameter(defaultValueProvider, "defaultValueProvider");
        this.statePrefix = statePrefix;
        this.serializer = serializer;
        this.defaultValueProvider = defaultValueProvider;
    }

    /**
     * Static accessors let the anonymous serializer inside getDataStore reach these private
     * fields.
     */
    public static final Function0 getDefaultValueProvider(GlanceFileState glanceFileState) {
        return glanceFileState.defaultValueProvider;
    }

    public static final KSerializer getSerializer(GlanceFileState glanceFileState) {
        return glanceFileState.serializer;
    }

    /**
     * Goes through the overridable getLocation, so a subclass that changes the location also
     * changes where the DataStore reads and writes.
     */
    private static final File produceFile(GlanceFileState glanceFileState, Context context, String fileKey) {
        return glanceFileState.getLocation(context, fileKey);
    }

    @Override
    public File getLocation(Context context, String fileKey) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(fileKey, "fileKey");
        // For example, prefix "mail" and key "42" give <filesDir>/gw/mail_42.json; the key is
        // inserted as given, with no escaping.
        return new File(new File(context.getFilesDir(), "gw"), this.statePrefix + "_" + fileKey + ".json");
    }

    /**
     * Only the serializer and the file supplier are given; no corruption handler, no migrations,
     * and the DataStore's default scope (IO dispatcher with a supervisor job). The file supplier
     * resolves the path when the DataStore needs it.
     */
    @Override
    public Object getDataStore(Context context, String fileKey, Continuation continuation) {
        // State is kept as encrypted JSON; unreadable or empty files fall back to the default value
        return DataStoreFactory.INSTANCE.create(new Serializer() {
            private final Object defaultValue;

            {
                // Computed once when the serializer is built, so every empty or failed read of
                // this DataStore returns the same default object.
                this.defaultValue = GlanceFileState.getDefaultValueProvider(GlanceFileState.this).invoke();
            }

            @Override
            public Object getDefaultValue() {
                return this.defaultValue;
            }

            @Override
            public Object readFrom(InputStream stream, Continuation readContinuation) {
                byte[] readBytes = ByteStreamsKt.readBytes(stream);
                if (readBytes.length == 0) {
                    return getDefaultValue();
                }
                try {
                    // Undoes writeTo's steps in reverse order: bytes to text,
                    // KeystoreCipher.decrypt, then JSON decoding with the subclass serializer. Any
                    // exception from these steps is passed to AppLogger before the default is
                    // returned.
                    return Json.Default.decodeFromString(GlanceFileState.getSerializer(GlanceFileState.this), KeystoreCipher.INSTANCE.decrypt(StringsKt.decodeToString(readBytes)));
                } catch (Exception e) {
                    AppLogger.Companion.logException(e);
                    return getDefaultValue();
                }
            }

            @Override
            public Object writeTo(Object value, OutputStream output, Continuation writeContinuation) {
                try {
                    // The value is encoded to JSON text first, then passed through
                    // KeystoreCipher.encrypt, and the result is written as bytes; readFrom must
                    // undo these steps in the opposite order.
                    output.write(StringsKt.encodeToByteArray(KeystoreCipher.INSTANCE.encrypt(Json.Default.encodeToString(GlanceFileState.getSerializer(GlanceFileState.this), value))));
                } catch (IOException e) {
                    // Wrapped because this override declares no checked exceptions, so the
                    // IOException is rethrown unchecked rather than swallowed.
                    throw new UncheckedIOException(e);
                }
                // Unit is the completion value of the suspending writeTo.
                return Unit.INSTANCE;
            }
        }, null, CollectionsKt.emptyList(), CoroutineScopeKt.CoroutineScope(Dispatchers.getIO().plus(SupervisorKt.SupervisorJob(null))), () -> produceFile(this, context, fileKey));
    }

    public static final class GlanceFileStateCompanion {
        private GlanceFileStateCompanion() {
        }

        public GlanceFileStateCompanion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
