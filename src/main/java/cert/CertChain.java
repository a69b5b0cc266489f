/*
 * Wraps a native certificate chain so callers can count its certificates and fetch each one as a
 * Certificate2. Both constructors go through setChain, which keeps the typed chain field and the
 * untyped rawChain field on the same object.
 */
package cert;

import com.elvatra.CkCert;
import com.elvatra.CkCertChain;

import kotlin.jvm.internal.Intrinsics;

public final class CertChain {
   private Object rawChain;
   private CkCertChain chain;

   public CertChain() {
      this.setChain(new CkCertChain());
   }

   public CertChain(CkCertChain chain) {
      this();
      this.setChain(chain);
   }

   /**
    * Throws a null-pointer error, instead of returning null, when no chain is set or the native
    * lookup yields no certificate for the index.
    */
   public final Certificate2 getCert(int index) {
      CkCertChain chain = this.chain;
      Intrinsics.checkNotNull(chain);
      CkCert rawCert = chain.GetCert(index);
      Intrinsics.checkNotNullExpressionValue(rawCert, "GetCert(...)");
      return new Certificate2(rawCert);
   }

   /**
    * A null chain counts as zero certificates, unlike getCert, which throws in that case.
    */
   public final int getNumCerts() {
      CkCertChain chain = this.chain;
      return chain != null ? chain.get_NumCerts() : 0;
   }

   public final void setChain(CkCertChain value) {
      this.chain = value;
      this.rawChain = value;
   }
}
