/*
 * Wraps one native secrets object in a Java class and forwards each call to chilkatJNI with the
 * stored native address and the wrapper. Each request is described by a CkJsonObject passed by its
 * native address. Each retrieve, update, list and delete operation comes as a blocking method
 * returning a boolean plus an Async twin returning a CkTask. The no-argument constructor owns a
 * new native object, delete frees it at most once, and swigRelease hands the address out without
 * freeing it.
 */
package com.elvatra;

public class CkSecrets {
  /**
   * Native address of the secrets object; becomes 0 after delete, and every forwarding method
   * passes it unchanged, even when it is 0.
   */
  private transient long swigCPtr;
  /**
   * Ownership flag: delete calls the native free only when this is true, and it is cleared first
   * so the free happens once.
   */
  protected transient boolean swigCMemOwn;

  /**
   * Adopts an existing address; the public constructor uses it with ownership true.
   */
  protected CkSecrets(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Static so a possibly null instance can be passed; null maps to address 0. SetBootstrapSecret
   * uses it on its secrets argument.
   */
  protected static long getCPtr(CkSecrets obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Releases ownership to the caller: it returns the address, but because the flag is cleared
   * before delete, the native object stays alive while this wrapper's pointer is zeroed. Throws
   * for a non-owning wrapper; null gives 0.
   */
  protected static long swigRelease(CkSecrets obj) {
    long ptr = 0;
    if (obj != null) {
      if (!obj.swigCMemOwn)
        throw new RuntimeException("Cannot release ownership as memory is not owned");
      ptr = obj.swigCPtr;
      obj.swigCMemOwn = false;
      obj.delete();
    }
    return ptr;
  }

  /**
   * Frees the native object during finalization when delete was never called; otherwise delete
   * finds a zero address and returns.
   */
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so a finalizer thread and an explicit call cannot both see a nonzero owned
   * address and free it twice; later calls see 0 and return.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        chilkatJNI.delete_CkSecrets(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Allocates a new native object that this wrapper owns.
   */
  public CkSecrets() {
    this(chilkatJNI.new_CkSecrets(), true);
  }

  public boolean DeleteSecret(CkJsonObject json) {
    return chilkatJNI.CkSecrets_DeleteSecret(swigCPtr, this, CkJsonObject.getCPtr(json), json);
  }

  /**
   * Starts the delete as a CkTask instead of blocking. The task wrapper owns its native object,
   * and a 0 address from the native side comes back as null, so callers must null-check before
   * using the task.
   */
  public CkTask DeleteSecretAsync(CkJsonObject json) {
    long cPtr = chilkatJNI.CkSecrets_DeleteSecretAsync(swigCPtr, this, CkJsonObject.getCPtr(json), json);
    return (cPtr == 0) ? null : new CkTask(cPtr, true);
  }

  /**
   * The Bd, Json, Sb and Str getters differ only in the output holder passed by native address,
   * here a CkBinData.
   */
  public boolean GetSecretBd(CkJsonObject json, CkBinData bd) {
    return chilkatJNI.CkSecrets_GetSecretBd(swigCPtr, this, CkJsonObject.getCPtr(json), json, CkBinData.getCPtr(bd), bd);
  }

  public CkTask GetSecretBdAsync(CkJsonObject json, CkBinData bd) {
    long cPtr = chilkatJNI.CkSecrets_GetSecretBdAsync(swigCPtr, this, CkJsonObject.getCPtr(json), json, CkBinData.getCPtr(bd), bd);
    return (cPtr == 0) ? null : new CkTask(cPtr, true);
  }

  public boolean GetSecretJson(CkJsonObject json, CkJsonObject jsonOut) {
    return chilkatJNI.CkSecrets_GetSecretJson(swigCPtr, this, CkJsonObject.getCPtr(json), json, CkJsonObject.getCPtr(jsonOut), jsonOut);
  }

  public CkTask GetSecretJsonAsync(CkJsonObject json, CkJsonObject jsonOut) {
    long cPtr = chilkatJNI.CkSecrets_GetSecretJsonAsync(swigCPtr, this, CkJsonObject.getCPtr(json), json, CkJsonObject.getCPtr(jsonOut), jsonOut);
    return (cPtr == 0) ? null : new CkTask(cPtr, true);
  }

  public boolean GetSecretSb(CkJsonObject json, CkStringBuilder sb) {
    return chilkatJNI.CkSecrets_GetSecretSb(swigCPtr, this, CkJsonObject.getCPtr(json), json, CkStringBuilder.getCPtr(sb), sb);
  }

  public CkTask GetSecretSbAsync(CkJsonObject json, CkStringBuilder sb) {
    long cPtr = chilkatJNI.CkSecrets_GetSecretSbAsync(swigCPtr, this, CkJsonObject.getCPtr(json), json, CkStringBuilder.getCPtr(sb), sb);
    return (cPtr == 0) ? null : new CkTask(cPtr, true);
  }

  /**
   * GetSecretStr passes a CkString holder, while getSecretStr and secretStr return a String
   * directly.
   */
  public boolean GetSecretStr(CkJsonObject json, CkString str) {
    return chilkatJNI.CkSecrets_GetSecretStr(swigCPtr, this, CkJsonObject.getCPtr(json), json, CkString.getCPtr(str), str);
  }

  /**
   * Unlike the other Async methods, this one takes no output holder, only the request JSON.
   */
  public CkTask GetSecretStrAsync(CkJsonObject json) {
    long cPtr = chilkatJNI.CkSecrets_GetSecretStrAsync(swigCPtr, this, CkJsonObject.getCPtr(json), json);
    return (cPtr == 0) ? null : new CkTask(cPtr, true);
  }

  public void LastErrorHtml(CkString str) {
    chilkatJNI.CkSecrets_LastErrorHtml(swigCPtr, this, CkString.getCPtr(str), str);
  }

  public void LastErrorText(CkString str) {
    chilkatJNI.CkSecrets_LastErrorText(swigCPtr, this, CkString.getCPtr(str), str);
  }

  public void LastErrorXml(CkString str) {
    chilkatJNI.CkSecrets_LastErrorXml(swigCPtr, this, CkString.getCPtr(str), str);
  }

  /**
   * jsonOut is forwarded by its native address; a null jsonOut gives 0.
   */
  public boolean ListSecrets(CkJsonObject json, CkJsonObject jsonOut) {
    return chilkatJNI.CkSecrets_ListSecrets(swigCPtr, this, CkJsonObject.getCPtr(json), json, CkJsonObject.getCPtr(jsonOut), jsonOut);
  }

  public CkTask ListSecretsAsync(CkJsonObject json, CkJsonObject jsonOut) {
    long cPtr = chilkatJNI.CkSecrets_ListSecretsAsync(swigCPtr, this, CkJsonObject.getCPtr(json), json, CkJsonObject.getCPtr(jsonOut), jsonOut);
    return (cPtr == 0) ? null : new CkTask(cPtr, true);
  }

  /**
   * Takes a second CkSecrets and passes both this object's address and its address. A null secrets
   * argument becomes 0, and no ownership changes hands because only getCPtr, not swigRelease, is
   * used.
   */
  public boolean SetBootstrapSecret(CkJsonObject json, CkSecrets secrets) {
    return chilkatJNI.CkSecrets_SetBootstrapSecret(swigCPtr, this, CkJsonObject.getCPtr(json), json, CkSecrets.getCPtr(secrets), secrets);
  }

  public boolean UpdateSecretBd(CkJsonObject json, CkBinData bd) {
    return chilkatJNI.CkSecrets_UpdateSecretBd(swigCPtr, this, CkJsonObject.getCPtr(json), json, CkBinData.getCPtr(bd), bd);
  }

  /**
   * Like every Async method here, wraps a nonzero result in a CkTask built with ownership true, so
   * the task, not this object, frees that native task.
   */
  public CkTask UpdateSecretBdAsync(CkJsonObject json, CkBinData bd) {
    long cPtr = chilkatJNI.CkSecrets_UpdateSecretBdAsync(swigCPtr, this, CkJsonObject.getCPtr(json), json, CkBinData.getCPtr(bd), bd);
    return (cPtr == 0) ? null : new CkTask(cPtr, true);
  }

  public boolean UpdateSecretJson(CkJsonObject json, CkJsonObject jsonSecret) {
    return chilkatJNI.CkSecrets_UpdateSecretJson(swigCPtr, this, CkJsonObject.getCPtr(json), json, CkJsonObject.getCPtr(jsonSecret), jsonSecret);
  }

  public CkTask UpdateSecretJsonAsync(CkJsonObject json, CkJsonObject jsonSecret) {
    long cPtr = chilkatJNI.CkSecrets_UpdateSecretJsonAsync(swigCPtr, this, CkJsonObject.getCPtr(json), json, CkJsonObject.getCPtr(jsonSecret), jsonSecret);
    return (cPtr == 0) ? null : new CkTask(cPtr, true);
  }

  public boolean UpdateSecretSb(CkJsonObject json, CkStringBuilder sb) {
    return chilkatJNI.CkSecrets_UpdateSecretSb(swigCPtr, this, CkJsonObject.getCPtr(json), json, CkStringBuilder.getCPtr(sb), sb);
  }

  public CkTask UpdateSecretSbAsync(CkJsonObject json, CkStringBuilder sb) {
    long cPtr = chilkatJNI.CkSecrets_UpdateSecretSbAsync(swigCPtr, this, CkJsonObject.getCPtr(json), json, CkStringBuilder.getCPtr(sb), sb);
    return (cPtr == 0) ? null : new CkTask(cPtr, true);
  }

  /**
   * The string value goes straight to native with no Java-side conversion; the Async twin below
   * takes the same two arguments.
   */
  public boolean UpdateSecretStr(CkJsonObject json, String inStr) {
    return chilkatJNI.CkSecrets_UpdateSecretStr(swigCPtr, this, CkJsonObject.getCPtr(json), json, inStr);
  }

  public CkTask UpdateSecretStrAsync(CkJsonObject json, String inStr) {
    long cPtr = chilkatJNI.CkSecrets_UpdateSecretStrAsync(swigCPtr, this, CkJsonObject.getCPtr(json), json, inStr);
    return (cPtr == 0) ? null : new CkTask(cPtr, true);
  }

  public String debugLogFilePath() {
    return chilkatJNI.CkSecrets_debugLogFilePath(swigCPtr, this);
  }

  public String getSecretStr(CkJsonObject json) {
    return chilkatJNI.CkSecrets_getSecretStr(swigCPtr, this, CkJsonObject.getCPtr(json), json);
  }

  /**
   * AutoSplit and Compression are boolean properties read and written through the native object
   * with no Java-side copy.
   */
  public boolean get_AutoSplit() {
    return chilkatJNI.CkSecrets_get_AutoSplit(swigCPtr, this);
  }

  public boolean get_Compression() {
    return chilkatJNI.CkSecrets_get_Compression(swigCPtr, this);
  }

  public void get_DebugLogFilePath(CkString str) {
    chilkatJNI.CkSecrets_get_DebugLogFilePath(swigCPtr, this, CkString.getCPtr(str), str);
  }

  public void get_LastErrorHtml(CkString str) {
    chilkatJNI.CkSecrets_get_LastErrorHtml(swigCPtr, this, CkString.getCPtr(str), str);
  }

  public void get_LastErrorText(CkString str) {
    chilkatJNI.CkSecrets_get_LastErrorText(swigCPtr, this, CkString.getCPtr(str), str);
  }

  public void get_LastErrorXml(CkString str) {
    chilkatJNI.CkSecrets_get_LastErrorXml(swigCPtr, this, CkString.getCPtr(str), str);
  }

  public boolean get_LastMethodSuccess() {
    return chilkatJNI.CkSecrets_get_LastMethodSuccess(swigCPtr, this);
  }

  public void get_Location(CkString str) {
    chilkatJNI.CkSecrets_get_Location(swigCPtr, this, CkString.getCPtr(str), str);
  }

  public void get_UncommonOptions(CkString str) {
    chilkatJNI.CkSecrets_get_UncommonOptions(swigCPtr, this, CkString.getCPtr(str), str);
  }

  public boolean get_VerboseLogging() {
    return chilkatJNI.CkSecrets_get_VerboseLogging(swigCPtr, this);
  }

  public void get_Version(CkString str) {
    chilkatJNI.CkSecrets_get_Version(swigCPtr, this, CkString.getCPtr(str), str);
  }

  public String lastErrorHtml() {
    return chilkatJNI.CkSecrets_lastErrorHtml(swigCPtr, this);
  }

  public String lastErrorText() {
    return chilkatJNI.CkSecrets_lastErrorText(swigCPtr, this);
  }

  public String lastErrorXml() {
    return chilkatJNI.CkSecrets_lastErrorXml(swigCPtr, this);
  }

  public String location() {
    return chilkatJNI.CkSecrets_location(swigCPtr, this);
  }

  public void put_AutoSplit(boolean newVal) {
    chilkatJNI.CkSecrets_put_AutoSplit(swigCPtr, this, newVal);
  }

  public void put_Compression(boolean newVal) {
    chilkatJNI.CkSecrets_put_Compression(swigCPtr, this, newVal);
  }

  public void put_DebugLogFilePath(String newVal) {
    chilkatJNI.CkSecrets_put_DebugLogFilePath(swigCPtr, this, newVal);
  }

  /**
   * Registers a CkBaseProgress by native address only; this wrapper stores no Java field for it,
   * so nothing here keeps it reachable after the call returns.
   */
  public void put_EventCallbackObject(CkBaseProgress progress) {
    chilkatJNI.CkSecrets_put_EventCallbackObject(swigCPtr, this, CkBaseProgress.getCPtr(progress), progress);
  }

  public void put_LastMethodSuccess(boolean newVal) {
    chilkatJNI.CkSecrets_put_LastMethodSuccess(swigCPtr, this, newVal);
  }

  /**
   * put_Location forwards the value; location() and get_Location read it back as a String or
   * through a CkString.
   */
  public void put_Location(String newVal) {
    chilkatJNI.CkSecrets_put_Location(swigCPtr, this, newVal);
  }

  public void put_UncommonOptions(String newVal) {
    chilkatJNI.CkSecrets_put_UncommonOptions(swigCPtr, this, newVal);
  }

  public void put_VerboseLogging(boolean newVal) {
    chilkatJNI.CkSecrets_put_VerboseLogging(swigCPtr, this, newVal);
  }

  /**
   * Takes the same request JSON as getSecretStr and returns a String, through a separately named
   * native entry point.
   */
  public String secretStr(CkJsonObject json) {
    return chilkatJNI.CkSecrets_secretStr(swigCPtr, this, CkJsonObject.getCPtr(json), json);
  }

  public String uncommonOptions() {
    return chilkatJNI.CkSecrets_uncommonOptions(swigCPtr, this);
  }

  public String version() {
    return chilkatJNI.CkSecrets_version(swigCPtr, this);
  }

}
