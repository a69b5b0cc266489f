/*
 * Wraps one native smart-card object in a Java class that holds its address as a long and forwards
 * each operation and property call to a matching static method on chilkatJNI, passing that address
 * and the wrapper itself. The no-argument constructor creates the native object and owns it.
 * delete frees it at most once, and finalize and swigRelease both go through delete. Arguments
 * that are other wrapper objects are turned into their own native addresses with their getCPtr
 * before the call. Several string properties come both as a get_ method filling a CkString and as
 * a lowercase method returning a String.
 */
package com.elvatra;

public class CkScMinidriver {
  /**
   * Address of the native object, or 0 once delete has run; transient so serialization never
   * carries it.
   */
  private transient long swigCPtr;
  /**
   * True while this wrapper is responsible for freeing the native object; delete and swigRelease
   * clear it, so this wrapper frees the object at most once.
   */
  protected transient boolean swigCMemOwn;

  /**
   * Adopts an existing native address; cMemoryOwn decides whether delete will later free it, so
   * pass false for an object owned elsewhere.
   */
  protected CkScMinidriver(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Lets other wrappers hand this object's address to native calls; a null wrapper maps to 0
   * rather than throwing.
   */
  protected static long getCPtr(CkScMinidriver obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Transfers ownership out of the wrapper: it returns the address but clears the flag before
   * delete, so the native object is not freed, while delete still zeroes swigCPtr. A null wrapper
   * yields 0, and a non-owning one throws because it has no ownership to hand over.
   */
  protected static long swigRelease(CkScMinidriver obj) {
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
   * Frees the native object when the garbage collector finalizes the wrapper, unless delete
   * already ran; the annotation silences the warning for the deprecated finalize.
   */
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized and idempotent: the first call frees the native object only if it is owned, then
   * zeroes the address, so a second call, or finalize after an explicit delete, does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Cleared before the native free so no later call can reach the free again.
        swigCMemOwn = false;
        chilkatJNI.delete_CkScMinidriver(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Creates a fresh native object and owns it, so this wrapper must free it through delete or
   * finalize.
   */
  public CkScMinidriver() {
    this(chilkatJNI.new_CkScMinidriver(), true);
  }

  /**
   * Passing this alongside swigCPtr keeps the wrapper reachable for the whole native call, so
   * finalize cannot free the object mid-call; the other forwarding methods follow the same
   * pattern.
   */
  public boolean AcquireContext(String password) {
    return chilkatJNI.CkScMinidriver_AcquireContext(swigCPtr, this, password);
  }

  public boolean CardDeleteFile(String folder, String name) {
    return chilkatJNI.CkScMinidriver_CardDeleteFile(swigCPtr, this, folder, name);
  }

  /**
   * CkCert.getCPtr turns targetCert into its native address; a null certificate becomes 0 and is
   * passed on as such.
   */
  public boolean DeleteCert(CkCert targetCert, boolean includePrivateKey) {
    return chilkatJNI.CkScMinidriver_DeleteCert(swigCPtr, this, CkCert.getCPtr(targetCert), targetCert, includePrivateKey);
  }

  public boolean DeleteContext() {
    return chilkatJNI.CkScMinidriver_DeleteContext(swigCPtr, this);
  }

  public boolean DeleteKeyContainer(int keyIndex) {
    return chilkatJNI.CkScMinidriver_DeleteKeyContainer(swigCPtr, this, keyIndex);
  }

  public boolean EnumFiles(String card_folder, CkStringTable stList) {
    return chilkatJNI.CkScMinidriver_EnumFiles(swigCPtr, this, card_folder, CkStringTable.getCPtr(stList), stList);
  }

  public boolean FindCert(String issuer, String subject, CkCert outCert) {
    return chilkatJNI.CkScMinidriver_FindCert(swigCPtr, this, issuer, subject, CkCert.getCPtr(outCert), outCert);
  }

  public boolean GenerateKey(int keySpec, String csp_friendly_name, String password, int keySize, String container_name) {
    return chilkatJNI.CkScMinidriver_GenerateKey(swigCPtr, this, keySpec, csp_friendly_name, password, keySize, container_name);
  }

  public boolean GetCardProperties(CkJsonObject json) {
    return chilkatJNI.CkScMinidriver_GetCardProperties(swigCPtr, this, CkJsonObject.getCPtr(json), json);
  }

  public boolean GetCert(int certIdx, String password, CkCert outCert) {
    return chilkatJNI.CkScMinidriver_GetCert(swigCPtr, this, certIdx, password, CkCert.getCPtr(outCert), outCert);
  }

  /**
   * Both key objects are passed by native address, outSSKey first and outSEKey second, each
   * preceded by its own address.
   */
  public boolean GetContainerKeys(int keyIndex, CkPublicKey outSSKey, CkPublicKey outSEKey) {
    return chilkatJNI.CkScMinidriver_GetContainerKeys(swigCPtr, this, keyIndex, CkPublicKey.getCPtr(outSSKey), outSSKey, CkPublicKey.getCPtr(outSEKey), outSEKey);
  }

  public boolean GetCspContainerMap(CkJsonObject json) {
    return chilkatJNI.CkScMinidriver_GetCspContainerMap(swigCPtr, this, CkJsonObject.getCPtr(json), json);
  }

  public boolean ImportCert(CkCert inCert, int keySpec, String password, String container_name) {
    return chilkatJNI.CkScMinidriver_ImportCert(swigCPtr, this, CkCert.getCPtr(inCert), inCert, keySpec, password, container_name);
  }

  public boolean ImportKey(int keySpec, String csp_friendly_name, CkPrivateKey pkey, String password) {
    return chilkatJNI.CkScMinidriver_ImportKey(swigCPtr, this, keySpec, csp_friendly_name, CkPrivateKey.getCPtr(pkey), pkey, password);
  }

  /**
   * Unlike lastErrorText, which returns a String, these three pass a caller-supplied CkString by
   * its native address and return nothing.
   */
  public void LastErrorHtml(CkString str) {
    chilkatJNI.CkScMinidriver_LastErrorHtml(swigCPtr, this, CkString.getCPtr(str), str);
  }

  public void LastErrorText(CkString str) {
    chilkatJNI.CkScMinidriver_LastErrorText(swigCPtr, this, CkString.getCPtr(str), str);
  }

  public void LastErrorXml(CkString str) {
    chilkatJNI.CkScMinidriver_LastErrorXml(swigCPtr, this, CkString.getCPtr(str), str);
  }

  public boolean ListCerts(String password, CkStringTable certs) {
    return chilkatJNI.CkScMinidriver_ListCerts(swigCPtr, this, password, CkStringTable.getCPtr(certs), certs);
  }

  /**
   * Returns the native int unchanged, unlike the boolean methods around it; PinAuthenticateHex and
   * PinChange do the same.
   */
  public int PinAuthenticate(String password, String csp_container_map_name) {
    return chilkatJNI.CkScMinidriver_PinAuthenticate(swigCPtr, this, password, csp_container_map_name);
  }

  public int PinAuthenticateHex(String password, String csp_container_map_name) {
    return chilkatJNI.CkScMinidriver_PinAuthenticateHex(swigCPtr, this, password, csp_container_map_name);
  }

  public int PinChange(String oldPin, String newPin, String csp_container_map_id) {
    return chilkatJNI.CkScMinidriver_PinChange(swigCPtr, this, oldPin, newPin, csp_container_map_id);
  }

  public boolean PinDeauthenticate(String inStr) {
    return chilkatJNI.CkScMinidriver_PinDeauthenticate(swigCPtr, this, inStr);
  }

  public boolean ReadFile(String folder, String name, CkBinData outData) {
    return chilkatJNI.CkScMinidriver_ReadFile(swigCPtr, this, folder, name, CkBinData.getCPtr(outData), outData);
  }

  public boolean SignData(int keySpec, String csp_friendly_name, String password, CkBinData inData, CkBinData outSig) {
    return chilkatJNI.CkScMinidriver_SignData(swigCPtr, this, keySpec, csp_friendly_name, password, CkBinData.getCPtr(inData), inData, CkBinData.getCPtr(outSig), outSig);
  }

  public boolean WriteFile(String folder, String name, CkBinData inData) {
    return chilkatJNI.CkScMinidriver_WriteFile(swigCPtr, this, folder, name, CkBinData.getCPtr(inData), inData);
  }

  public String atr() {
    return chilkatJNI.CkScMinidriver_atr(swigCPtr, this);
  }

  public String cardName() {
    return chilkatJNI.CkScMinidriver_cardName(swigCPtr, this);
  }

  public String debugLogFilePath() {
    return chilkatJNI.CkScMinidriver_debugLogFilePath(swigCPtr, this);
  }

  /**
   * get_Atr passes a caller's CkString to the native side, while atr returns a String directly;
   * the same pairing holds for the other get_ string properties that have a lowercase twin.
   */
  public void get_Atr(CkString str) {
    chilkatJNI.CkScMinidriver_get_Atr(swigCPtr, this, CkString.getCPtr(str), str);
  }

  public void get_CardName(CkString str) {
    chilkatJNI.CkScMinidriver_get_CardName(swigCPtr, this, CkString.getCPtr(str), str);
  }

  public void get_DebugLogFilePath(CkString str) {
    chilkatJNI.CkScMinidriver_get_DebugLogFilePath(swigCPtr, this, CkString.getCPtr(str), str);
  }

  public void get_LastErrorHtml(CkString str) {
    chilkatJNI.CkScMinidriver_get_LastErrorHtml(swigCPtr, this, CkString.getCPtr(str), str);
  }

  public void get_LastErrorText(CkString str) {
    chilkatJNI.CkScMinidriver_get_LastErrorText(swigCPtr, this, CkString.getCPtr(str), str);
  }

  public void get_LastErrorXml(CkString str) {
    chilkatJNI.CkScMinidriver_get_LastErrorXml(swigCPtr, this, CkString.getCPtr(str), str);
  }

  /**
   * get_LastMethodSuccess and put_LastMethodSuccess pass straight through to the native object
   * with no Java-side field, so each read reflects the native state at that moment.
   */
  public boolean get_LastMethodSuccess() {
    return chilkatJNI.CkScMinidriver_get_LastMethodSuccess(swigCPtr, this);
  }

  public int get_MaxContainers() {
    return chilkatJNI.CkScMinidriver_get_MaxContainers(swigCPtr, this);
  }

  public void get_RsaPaddingHash(CkString str) {
    chilkatJNI.CkScMinidriver_get_RsaPaddingHash(swigCPtr, this, CkString.getCPtr(str), str);
  }

  public void get_RsaPaddingScheme(CkString str) {
    chilkatJNI.CkScMinidriver_get_RsaPaddingScheme(swigCPtr, this, CkString.getCPtr(str), str);
  }

  public void get_UncommonOptions(CkString str) {
    chilkatJNI.CkScMinidriver_get_UncommonOptions(swigCPtr, this, CkString.getCPtr(str), str);
  }

  public boolean get_VerboseLogging() {
    return chilkatJNI.CkScMinidriver_get_VerboseLogging(swigCPtr, this);
  }

  public void get_Version(CkString str) {
    chilkatJNI.CkScMinidriver_get_Version(swigCPtr, this, CkString.getCPtr(str), str);
  }

  public String lastErrorHtml() {
    return chilkatJNI.CkScMinidriver_lastErrorHtml(swigCPtr, this);
  }

  public String lastErrorText() {
    return chilkatJNI.CkScMinidriver_lastErrorText(swigCPtr, this);
  }

  public String lastErrorXml() {
    return chilkatJNI.CkScMinidriver_lastErrorXml(swigCPtr, this);
  }

  /**
   * Setters forward the new value with no checks in Java; null strings and any range rules are
   * left to the native side.
   */
  public void put_DebugLogFilePath(String newVal) {
    chilkatJNI.CkScMinidriver_put_DebugLogFilePath(swigCPtr, this, newVal);
  }

  public void put_LastMethodSuccess(boolean newVal) {
    chilkatJNI.CkScMinidriver_put_LastMethodSuccess(swigCPtr, this, newVal);
  }

  public void put_RsaPaddingHash(String newVal) {
    chilkatJNI.CkScMinidriver_put_RsaPaddingHash(swigCPtr, this, newVal);
  }

  public void put_RsaPaddingScheme(String newVal) {
    chilkatJNI.CkScMinidriver_put_RsaPaddingScheme(swigCPtr, this, newVal);
  }

  public void put_UncommonOptions(String newVal) {
    chilkatJNI.CkScMinidriver_put_UncommonOptions(swigCPtr, this, newVal);
  }

  public void put_VerboseLogging(boolean newVal) {
    chilkatJNI.CkScMinidriver_put_VerboseLogging(swigCPtr, this, newVal);
  }

  public String rsaPaddingHash() {
    return chilkatJNI.CkScMinidriver_rsaPaddingHash(swigCPtr, this);
  }

  public String rsaPaddingScheme() {
    return chilkatJNI.CkScMinidriver_rsaPaddingScheme(swigCPtr, this);
  }

  public String uncommonOptions() {
    return chilkatJNI.CkScMinidriver_uncommonOptions(swigCPtr, this);
  }

  public String version() {
    return chilkatJNI.CkScMinidriver_version(swigCPtr, this);
  }

}
