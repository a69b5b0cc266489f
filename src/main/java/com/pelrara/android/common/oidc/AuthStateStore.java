/*
 * Keeps an OIDC AuthState for each user, saved as JSON in shared preferences and cached in memory.
 * Companion.getInstance picks the store for the current default uuid from a shared map and creates
 * it on first use. Reads go through getAuthState, which loads from preferences once and then
 * caches the result. Every update path changes or replaces the state, writes it back and refreshes
 * the cache while holding the store's reentrant lock.
 */
package com.pelrara.android.common.oidc;

import android.content.SharedPreferences;

import com.pelrara.android.common.LotusApplication;
import com.pelrara.android.common.logging.AppLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.text.StringsKt;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.TokenResponse;

public final class AuthStateStore {
   public static final Companion Companion = new Companion();

   // one store per user uuid
   private static Map sessions = new ConcurrentHashMap();

   /**
    * Each store reads and writes the single "auth_state" key in the preferences obtained when it
    * was constructed.
    */
   private final SharedPreferences preferences;
   /**
    * Must be reentrant, because the updateWith methods hold it while calling getAuthState and
    * updateAuthState, which lock it again.
    */
   private final ReentrantLock lock;
   /**
    * Null until the first getAuthState or updateAuthState call; after that it holds the live
    * AuthState instance that callers receive and may mutate.
    */
   private final AtomicReference cachedAuthState;

   private AuthStateStore() {
      this.preferences = LotusApplication.getSharedPreferences();
      this.lock = new ReentrantLock();
      this.cachedAuthState = new AtomicReference();
   }

   public static AuthStateStore getInstance() {
      return Companion.getInstance();
   }

   public static final Map getSessions() {
      return sessions;
   }

   /**
    * Never returns null. A missing entry, a null result or any deserialization failure gives a
    * fresh empty AuthState. A corrupt stored value stays in preferences until the next
    * storeAuthState call overwrites it.
    */
   private final AuthState loadAuthState() {
      String jsonString = this.preferences.getString("auth_state", null);
      AuthState authState;

      try {
         authState = jsonString != null ? AuthState.jsonDeserialize(jsonString) : null;
         if (authState == null) {
            authState = new AuthState();
         }
      } catch (Throwable t) {
         AppLogger.Companion.traceMessage("Failed to deserialize stored auth state - discarding");
         authState = new AuthState();
      }

      return authState;
   }

   /**
    * Null removes the key. apply() makes the write asynchronous, while the caller updates the
    * in-memory cache at once.
    */
   private final void storeAuthState(AuthState authState) {
      SharedPreferences.Editor editor = this.preferences.edit();
      if (authState == null) {
         editor.remove("auth_state");
      } else {
         editor.putString("auth_state", authState.jsonSerializeString());
      }

      editor.apply();
   }

   /**
    * Holding the lock makes the load-and-cache step happen only once. Later calls return the same
    * cached instance, so a caller's changes to it are visible to other callers even before they
    * are stored.
    */
   public final AuthState getAuthState() {
      ReentrantLock lock = this.lock;
      lock.lock();

      AuthState it;
      try {
         it = (AuthState)this.cachedAuthState.get();
         if (it == null) {
            AuthState loaded = this.loadAuthState();
            this.cachedAuthState.compareAndSet((AuthState)null, loaded);
            it = (AuthState)this.cachedAuthState.get();
         }
      } finally {
         lock.unlock();
      }

      return it;
   }

   /**
    * Logs only the first four characters of the default uuid and the last four of the access
    * token; a token "abcdef123" logs as "f123", and a missing token logs as null. The state must
    * be non-null, since getAccessToken is called on it before anything is stored.
    */
   public final AuthState updateAuthState(AuthState state) {
      ReentrantLock lock = this.lock;
      lock.lock();

      try {
         String uuid = StringsKt.take(LotusApplication.getDefaultUuid(), 4);
         String accessToken = state.getAccessToken();
         String tokenSuffix;
         if (accessToken != null) {
            tokenSuffix = StringsKt.takeLast(accessToken, 4);
         } else {
            tokenSuffix = null;
         }

         AppLogger.Companion.traceMessage("OIDC: uuid=" + uuid + " replace AuthState with accessToken=" + tokenSuffix);
         this.storeAuthState(state);
         this.cachedAuthState.set(state);
      } finally {
         lock.unlock();
      }

      return state;
   }

   /**
    * Performs read, update and store within one lock hold, so no other update can run between
    * reading the cached state and saving it.
    */
   public final AuthState updateWithAuthorization(AuthorizationResponse response, AuthorizationException error) {
      ReentrantLock lock = this.lock;
      lock.lock();

      try {
         AuthState authState = this.getAuthState();
         authState.update(response, error);
         return this.updateAuthState(authState);
      } finally {
         lock.unlock();
      }
   }

   /**
    * Same locked read-modify-write as updateWithAuthorization, applied to a token response.
    */
   public final AuthState updateWithTokenResponse(TokenResponse response, AuthorizationException error) {
      ReentrantLock lock = this.lock;
      lock.lock();

      try {
         AuthState authState = this.getAuthState();
         authState.update(response, error);
         return this.updateAuthState(authState);
      } finally {
         lock.unlock();
      }
   }

   public static final class Companion {
      private Companion() {
      }

      /**
       * The uuid is read before synchronizing, so the lookup uses whichever user is the default at
       * call time. Synchronizing on the companion means at most one store is created per uuid.
       */
      public final AuthStateStore getInstance() {
         String uuid = LotusApplication.getDefaultUuid();
         synchronized (this) {
            AuthStateStore store = (AuthStateStore)this.getSessions().get(uuid);
            if (store == null) {
               store = new AuthStateStore();
               AuthStateStore.Companion.getSessions().put(uuid, store);
            }

            return store;
         }
      }

      public final Map getSessions() {
         return AuthStateStore.getSessions();
      }
   }
}
