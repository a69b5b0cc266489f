package app.trust;

import android.content.Context;
import android.os.Binder;
import android.os.IInterface;
import android.os.RemoteException;

import com.fenvezo.engine.aidl.AidlRequest;
import com.fenvezo.engine.aidl.AidlResponse;
import com.pelrara.android.common.logging.AppLogger;

/**
 * Server side of the command AIDL services: checks the calling app's signature, then hands the
 * command to process() and answers with the response it builds. Subclasses supply the stub
 * (asBinder), the response type (newInstance) and the command handling (process).
 */
public abstract class CommandBinder implements IInterface {

    /** Version of the command interface answered when the service gives none of its own. */
    public static final int VERSION = 1;

    private final Context context;

    public CommandBinder(final Context context) {
        this.context = context;
    }

    public abstract AidlResponse newInstance(int responseCode, long commandId, String responseJson);

    public abstract AidlResponse process(Context context, String commandType, long commandId, String commandJson) throws Exception;

    public int getVersion() throws RemoteException {
        return VERSION;
    }

    /**
     * Runs a command whose caller must be signed by a trusted signer.
     */
    public AidlResponse sendCommand(final AidlRequest request) {
        return sendCommand(request, false);
    }

    /**
     * Runs a command; a public command skips the caller's signature check.
     */
    public AidlResponse sendCommand(final AidlRequest request, final boolean publicCommand) {
        if (!publicCommand && !SignatureVerifier.isTrustedUid(context, Binder.getCallingUid())) {
            AppLogger.trace("[CommandBinder] Caller of [%s] is not trusted", request.commandType);
            return newInstance(AidlResponse.UNAUTHORIZED, request.commandId, AidlResponse.EMPTY_JSON);
        }
        try {
            return process(context, request.commandType, request.commandId, request.commandJson);
        } catch (final Exception e) {
            AppLogger.trace(e);
            return newInstance(AidlResponse.EXCEPTION, request.commandId, AidlResponse.exceptionToJson(e));
        }
    }
}
