/*
 * Holds one PFX container that is loaded from bytes with a password, then queried for its
 * certificate count, single certificates and last error text.
 */
package cert;

import com.elvatra.CkByteData;
import com.elvatra.CkCert;
import com.elvatra.CkPfx;

import kotlin.jvm.internal.Intrinsics;

public final class PfxStore {
   private CkPfx pfx = new CkPfx();

   /**
    * A null native result becomes a wrapper around an empty certificate, so this method never
    * returns null.
    */
   public final Certificate2 getCert(int index) {
      CkCert rawCert = this.pfx.GetCert(index);
      return new Certificate2(rawCert == null ? new CkCert() : rawCert);
   }

   /**
    * ckByteData must be a CkByteData at runtime, or the cast throws.
    */
   public final boolean loadPfxBytes(Object ckByteData, String password) {
      Intrinsics.checkNotNullParameter(ckByteData, "ckByteData");
      Intrinsics.checkNotNullParameter(password, "password");
      return this.pfx.LoadPfxBytes((CkByteData)ckByteData, password);
   }

   public final int getNumCerts() {
      return this.pfx.get_NumCerts();
   }

   public final String getLastError() {
      return this.pfx.lastErrorText();
   }
}
