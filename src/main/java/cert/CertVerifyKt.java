/*
 * Checks a certificate's signature after CertService prepares for verification, and can first
 * attach a certificate vault to the certificate.
 */
package cert;

import com.elvatra.CkCert;
import com.elvatra.CkXmlCertVault;

import kotlin.jvm.internal.Intrinsics;
import app.smime.CertService;

public abstract class CertVerifyKt {
   public static final boolean verify(CkCert cert, CkXmlCertVault vault) {
      Intrinsics.checkNotNullParameter(cert, "<this>");
      CertService.INSTANCE.prepareForVerify();
      // A null vault skips UseCertVault, so no vault is attached before VerifySignature runs.
      if (vault != null) {
         cert.UseCertVault(vault);
      }

      return cert.VerifySignature();
   }

   // Bit 0 of the mask means the vault argument was left at its default.
   public static boolean verifyWithDefaults(CkCert cert, CkXmlCertVault vault, int mask, Object marker) {
      // For example, mask 1 replaces any given vault with null, while mask 0 keeps the caller's
      // vault.
      if ((mask & 1) != 0) {
         vault = null;
      }

      return verify(cert, vault);
   }
}
