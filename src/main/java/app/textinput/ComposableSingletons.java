package app.textinput;

import g1.d_2;

import uc.p_2;

public final class ComposableSingletons {
    public static final ComposableSingletons INSTANCE = new ComposableSingletons();

    // Empty content used as the confirm button when no confirm text is given.
    private static p_2 emptyContent = d_2.b(-971930492, false, PreviewLambda.INSTANCE);

    /**
     * Returns one shared instance on every call; dialog uses it when there is no confirm label.
     */
    public final p_2 getEmptyContent() {
        return emptyContent;
    }
}
