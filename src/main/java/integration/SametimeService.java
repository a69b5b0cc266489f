package integration;

import java.util.Map;
import java.util.Set;

/**
 * Operations that can fail throw SametimeException with an ErrorCode; isConnected throws nothing.
 */
public interface SametimeService {

    /**
     * @return version of the content provider API
     */
    int getVersion(String legacyCpVersion) throws SametimeException;

    /**
     * @return whether the user is already logged in Sametime.
     */
    boolean isConnected();

    /**
     * Login given user to Sametime
     */
    int login(String userId, String password, boolean autoLogin) throws SametimeException;

    /**
     * Retrieve contact details and photo for provided contact ids
     */
    Map getContactsById(Set contactIds) throws SametimeException;

    /**
     * Retrieve contact details and photo for provided contact userId
     */
    SametimeContact getContact(String userId) throws SametimeException;

    /**
     * Count the contacts for the provided contact ids
     */
    int countContacts(Set contactIds) throws SametimeException;

    /**
     * Registers cb for onInfo, onUsersUpdated and onClosed events.
     */
    void registerCallback(SametimeCallback cb) throws SametimeException;
}
