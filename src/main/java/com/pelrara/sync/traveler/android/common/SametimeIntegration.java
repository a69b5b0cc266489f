/*
 * Connects the app to an external Sametime presence service: it caches contacts and presence codes
 * by id, answers presence, online and thumbnail queries, and passes service callbacks on to
 * registered listeners. The service is created lazily, and ensureService retries creation on each
 * call until it exists; exceptions are caught and logged or ignored, so callers get 0, null or
 * false instead. The onInfo, onUsersUpdated and onClosed callbacks refresh or clear the caches and
 * then call notifyObservers, which spaces listener calls about 2 seconds apart. Presence codes
 * index two parallel 11-entry tables of icons and status texts.
 */
package com.pelrara.sync.traveler.android.common;

import i18n.LocaleUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.DrawableIds2;
import com.pelrara.sync.traveler.ResourceOwner;

import integration.SametimeCallback;
import integration.SametimeContact;
import integration.SametimeInfo;
import integration.SametimeService;
import integration.SametimeServiceFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SametimeIntegration implements SametimeCallback {
    /**
     * Created on the first getInstance call with that call's context and reused afterwards.
     */
    private static SametimeIntegration instance;
    /**
     * Both tables are indexed by presence code 0 to 10; a code outside that range throws when used
     * as an index.
     */
    private static final int[] STATUS_TEXT_IDS;
    private static final int[] STATUS_ICONS;
    protected Context context;
    private Set<SametimeStatusListener> observers = new HashSet<>();
    /**
     * Maps an id to its contact; a null value means the id is known but has no contact info yet.
     */
    private HashMap<String, SametimeContact> userInfoCache = new HashMap<>();
    /**
     * Raw map from the service of contact id to an Integer presence code.
     */
    private HashMap presenceStates = new HashMap();
    private SametimeService service;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Time at which the currently scheduled delayed notify runs; lastNotifyTime is when observers
     * were last called.
     */
    private long pendingNotifyTime;
    private long lastNotifyTime;

    static {
        STATUS_ICONS = new int[] {
            DrawableIds2.presenceUnknown
            , DrawableIds2.presenceAvailable
            , DrawableIds2.presenceAway
            , DrawableIds2.presenceOffline
            , DrawableIds2.presenceAway
            , DrawableIds2.presenceDoNotDisturb
            , DrawableIds2.presenceAvailableMobile
            , DrawableIds2.presenceAwayMobile
            , DrawableIds2.presenceOfflineMobile
            , DrawableIds2.presenceUnknown
            , DrawableIds2.presenceDoNotDisturbMobile
        };

        STATUS_TEXT_IDS = new int[] {
            ResourceOwner.statusUnknown
            , ResourceOwner.statusAvailable
            , ResourceOwner.statusAway
            , ResourceOwner.statusOffline
            , ResourceOwner.statusAway
            , ResourceOwner.statusDoNotDisturb
            , ResourceOwner.statusAvailable
            , ResourceOwner.statusAway
            , ResourceOwner.statusOffline
            , ResourceOwner.statusUnknown
            , ResourceOwner.statusDoNotDisturb
        };
    }

    private SametimeIntegration(Context context) {
        this.context = context;
        initService(context);
    }

    public static SametimeIntegration getInstance(Context context) {
        if (instance == null) {
            AppLogger.trace("Initializng SametimeIntegration");
            instance = new SametimeIntegration(context);
        }
        return instance;
    }

    private void initService(Context context) {
        try {
            // The application context is passed, so the service is not bound to the caller's
            // activity.
            service = SametimeServiceFactory.getInstance().createService(context.getApplicationContext());
            if (service != null) {
                service.registerCallback(this);
                // Presence states are only fetched from a connected service; otherwise they wait
                // for onInfo.
                if (service.isConnected()) {
                    // make sure we have an updated list of contacts & presence states
                    presenceStates = (HashMap<String, Object>) service.getContactsById(null);
                }
            }
        }
        catch (Exception e) {
            // ignore
        }
    }

    /**
     * Retries creation while the service is null; the result tells callers whether they may use
     * it.
     */
    private boolean ensureService() {
        if (service == null) {
            initService(this.context);
        }
        return (service != null);
    }

    /**
     * Example: with no recent calls, a change at t=0 notifies at once and sets last=0; one at
     * t=500 schedules a run at 2500 and sets pending=2500; one at t=1000 is ignored because the
     * scheduled run will cover it.
     */
    private void notifyObservers() {
        long time = System.currentTimeMillis();
        if (time > lastNotifyTime + 2000) {
            // ok to notify whenever it's been 2 seconds since the latest update
            lastNotifyTime = time;
            AppLogger.trace("STMINT: Call observers directly");
            for (SametimeStatusListener observer : observers) {
                observer.onSametimeStatusChanged();
            }
        }
        else if (time > pendingNotifyTime) {
            // push out the update in 2 seconds
            pendingNotifyTime = time + 2000;
            // The delayed run is posted to the main looper, so its listener calls happen on the
            // main thread, while the direct path runs on the caller's thread.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppLogger.trace("STMINT: Call observers delayed");
                    lastNotifyTime = System.currentTimeMillis();
                    for (SametimeStatusListener observer : observers) {
                        observer.onSametimeStatusChanged();
                    }
                }
            }, 2000);
        }
        // else ignore it
        else {
            AppLogger.trace("STMINT: Call observers ignored");
        }
    }

    /**
     * New entries overwrite existing codes for the same id; a null map is ignored.
     */
    private void mergePresenceStates(Map states) {
        if (states != null) {
            presenceStates.putAll(states);
        }
    }

    @Override
    public void onInfo(SametimeInfo info) {
        // If the service cannot be created the callback is dropped after logging.
        if (! ensureService()) {
            AppLogger.severe("Sametime is calling after listener was unregistered!");
            return;
        }

        // make sure all the contact info is set for any users we know about...

        Iterator<String> ids = userInfoCache.keySet().iterator();
        while (ids.hasNext()) {
            String id = ids.next();
            try {
                SametimeContact user = service.getContact(id);
                if (user != null) {
                    // we now have user info for this user... update our cache

                    userInfoCache.put(id, user);
                }
                else {
                    // no user info available -- remove from our cache/list

                    ids.remove();
                }
            }
            catch (Exception ex) {
                logException("sametimeConnected.GetUserInfoForNullInfoContact", ex);
            }
        }

        try {
            service.countContacts(userInfoCache.keySet());
            // Replaces the whole presence map rather than merging into it.
            presenceStates = (HashMap<String, Object>) service.getContactsById(null);

            notifyObservers();
        }
        catch(Exception ex) {
            logException("sametimeConnected", ex);
        }
    }

    @Override
    public void onUsersUpdated(Map userStateMap) {
        AppLogger.trace("STMINT: Got status change for %s", userStateMap.toString());
        mergePresenceStates(userStateMap);
        notifyObservers();
    }

    @Override
    public void onClosed() {
        // After a disconnect all lookups return 0 or null until the caches are filled again.
        AppLogger.trace("STMINT: Sametime disconnected - clearing cache");
        userInfoCache.clear();
        presenceStates.clear();
        notifyObservers();
    }

    /**
     * Does nothing unless the service is connected and the id is new; the id is recorded even when
     * lookup fails, with a null value, so onInfo later retries it.
     */
    public void addUser(String id) {
        // see if this is a known user

        if (ensureService() && (! userInfoCache.containsKey(id)) && service.isConnected()) {
            try {
                service.getVersion(id);
                SametimeContact versionInfo = service.getContact(id);
                if (versionInfo != null) {
                    userInfoCache.put(id, versionInfo);
                }
                else {
                    userInfoCache.put(id, null);
                }
            } catch (Exception ex) {
                logException("add(Id)", ex);
                // remember the id without contact info
                userInfoCache.put(id, null);
            }

            try {
                // make sure we have an updated list of contacts & presence states
                presenceStates = (HashMap<String, Object>) service.getContactsById(null);
            }
            catch (Exception ex) {
                logException("addId(id).getPresenceStates", ex);
            }
        }
    }

    void logException(String where, Object ex) {
        AppLogger.trace("%s.%s exception: %s", this, where, ex);
    }

    /**
     * Looks up the code first by the cached contact's own id, then by the given id, and returns 0
     * when disconnected or unknown; for example a cached "alias" with contact id "c1" and presence
     * {c1: 1} gives 1.
     */
    public int getPresenceCode(String id) {
        if (! ensureService()) {
            return 0;
        }

        Integer code = null;

        if (service.isConnected()) {
            // see if this is a known user

            if (userInfoCache != null && userInfoCache.get(id) != null) {
                // look up the presence state by the contact's id

                code = (Integer)presenceStates.get(userInfoCache.get(id).getId());
            }

            if (code == null && presenceStates.containsKey(id)) {
                code = (Integer)presenceStates.get(id);
            }
        }

        return (code == null) ? 0 : code.intValue();
    }

    /**
     * The photo is fetched from the service on each call rather than from the cache.
     */
    public Bitmap getThumbnail(String id) {
        // go get the thumbnail for the specified user

        if (ensureService() && service.isConnected()) {
            try {
                SametimeContact user = service.getContact(id);
                if (user != null) {
                    return user.getPhoto();
                }
            }
            catch (Exception ex) {
                logException("getThumbnail", ex);
            }
        }

        return null;
    }

    public boolean isOnline(String id) {
        int presenceCode = getPresenceCode(id);
        // Codes 0, 3, 8 and 9 are the unknown and offline entries in the tables above.
        return (presenceCode != 0
                    && presenceCode != 3
                    && presenceCode != 8
                    && presenceCode != 9);
    }

    public boolean isConnected() {
        if (ensureService()) {
            return service.isConnected();
        }
        return false;
    }

    public void addObserver(SametimeStatusListener observer) {
        if (observer != null) {
            observers.add(observer);
        }
    }

    /**
     * Registers the user first so the cached contact id can be used; without cached info the given
     * id is passed to login as is.
     */
    public void startChat(String id) {
        if (! ensureService()) {
            return;
        }

        // see if this is a known user

        addUser(id);

        String idValue = id;
        if (userInfoCache.get(id) != null) {
            idValue = userInfoCache.get(id).getId();
        }
        try {
            service.login(idValue, null, false);
        }
        catch (Exception ex) {
            logException("startChatSession", ex);
        }
    }

    public void removeObserver(SametimeStatusListener observer) {
        if (observer != null) {
            observers.remove(observer);
        }
    }

    public interface SametimeStatusListener {
        void onSametimeStatusChanged();
    }

    /**
     * The icon is set even for code 0, but the view is then hidden.
     */
    public void setStatusIcon(ImageView view, int presenceCode) {
        if (view != null) {
            view.setImageResource(STATUS_ICONS[presenceCode]);
            view.setVisibility((presenceCode == 0) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Prefers the contact's status message, refreshed from the service, but only for ids already
     * cached with contact info; otherwise it shows the fixed text for the code. Code 0 hides the
     * view and leaves its text unchanged.
     */
    public void updateStatusText(TextView view, int presenceCode, String id) {
        if (view != null) {
            LocaleUtil.applyLocale(view, true);
            if (presenceCode != 0) {
                String statusText = null;
                if (userInfoCache.get(id) != null && ensureService()) {
                    // if there is a cached info for this user, use it, and refresh it
                    try {
                        SametimeContact updateInfo = service.getContact(id);
                        if (updateInfo != null) {
                            userInfoCache.put(id, updateInfo);
                            statusText = updateInfo.getStatusMessage();
                        }
                    }
                    catch (Exception ex) {
                        logException("updateStatusText", ex);
                    }
                }

                if (statusText == null) {
                    view.setText(STATUS_TEXT_IDS[presenceCode]);
                }
                else {
                    view.setText(statusText);
                }
            }
            view.setVisibility((presenceCode == 0) ? View.GONE : View.VISIBLE);
        }
    }
}
