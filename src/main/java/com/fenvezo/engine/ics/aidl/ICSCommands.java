package com.fenvezo.engine.ics.aidl;

/**
 * Provides a listing of available public local commands.
 *
 */
public class ICSCommands {

    /**
     * Entries must equal commandType exactly, case included, for a command to be treated as
     * public.
     */
    public static final String[] PUBLIC_COMMANDS = new String[]{
            TravelerJsonProperties.GetInfo.CommandName,
    };
}
