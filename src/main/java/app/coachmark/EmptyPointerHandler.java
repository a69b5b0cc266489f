package app.coachmark;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

import f2.j0_2;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

/**
 * Pointer handler that consumes nothing; keeps touches on the background from
 * reaching the views underneath.
 */
final class EmptyPointerHandler implements PointerInputEventHandler {
    /**
     * A single shared instance, so the handler remembered in background() is the same object on
     * every pass.
     */
    public static final EmptyPointerHandler INSTANCE = new EmptyPointerHandler();

    @Override
    public final Object invoke(j0_2 pointerScope, Continuation continuation) {
        return Unit.INSTANCE;
    }
}
