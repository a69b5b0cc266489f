/*
 * Wraps a native email for S/MIME use. Callers set signing and encryption options, add recipient
 * certificates, and read the sender, headers and signature status of received mail. renderToMime
 * produces the email's MIME text through a temporary mail object that gets PFX data and its
 * password. Failures there go to the listener in ToggleRegistry instead of being thrown.
 */
package cert;

import com.elvatra.CkByteData;
import com.elvatra.CkCert;
import com.elvatra.CkEmail;
import com.elvatra.CkMailMan;
import com.elvatra.CkStringBuilder;

import app.calendar.ToggleRegistry;
import kotlin.jvm.internal.Intrinsics;
import app.smime.CertService;

public final class SecureMail {
   private CkEmail email = new CkEmail();

   public SecureMail() {
   }

   /**
    * The field initializer first creates a fresh CkEmail, which is then replaced by the caller's
    * object.
    */
   public SecureMail(CkEmail ckEmail) {
      this();
      Intrinsics.checkNotNullParameter(ckEmail, "ckEmail");
      this.email = ckEmail;
   }

   public final boolean addEncryptCert(Certificate2 ckCertWrapper) {
      Intrinsics.checkNotNullParameter(ckCertWrapper, "ckCertWrapper");
      return this.email.AddEncryptCert(ckCertWrapper.getNative());
   }

   /**
    * Returns null when the email has no signing certificate; otherwise it wraps the native
    * certificate using the no-arg constructor followed by setCert.
    */
   public final Certificate2 getSignedByCert() {
      CkCert rawCert = this.email.GetSignedByCert();
      if (rawCert == null) {
         return null;
      } else {
         Certificate2 cert = new Certificate2();
         cert.setCert(rawCert);
         return cert;
      }
   }

   public final String getFromAddress() {
      return this.email.fromAddress();
   }

   public final String getHeaderField(String name) {
      return this.email.getHeaderField(name);
   }

   /**
    * A new CkMailMan is built on each call, so the PFX data added here applies only to this
    * render. Opaque signing is switched off before rendering.
    */
   public final String renderToMime(Object p12Data, String password) {
      Intrinsics.checkNotNullParameter(p12Data, "p12Data");
      Intrinsics.checkNotNullParameter(password, "password");
      CkStringBuilder sb = new CkStringBuilder();
      CkMailMan mailman = new CkMailMan();
      mailman.put_OpaqueSigning(false);
      // p12Data must be a CkByteData at runtime, or the cast throws.
      mailman.AddPfxSourceData((CkByteData)p12Data, password);
      CertService.INSTANCE.prepareForRender();
      boolean rendered = mailman.RenderToMimeSb(this.email, sb);
      // When rendering fails, the mailman's error text goes to the registered listener and the
      // caller gets null rather than an exception.
      if (rendered) {
         return sb.asString();
      } else {
         ToggleRegistry.instance.notifyListener("Error calling RenderToMimeSb: " + mailman.lastErrorText());
         return null;
      }
   }

   public final boolean isReceivedSigned() {
      return this.email.get_ReceivedSigned();
   }

   public final boolean areSignaturesValid() {
      return this.email.get_SignaturesValid();
   }

   public final String getLastError() {
      return this.email.lastErrorText();
   }

   /**
    * This and the following setters write straight into the wrapped email that renderToMime passes
    * to RenderToMimeSb, so they must be set before rendering.
    */
   public final void setOaepPadding(boolean value) {
      this.email.put_OaepPadding(value);
   }

   public final void setPkcs7CryptAlg(String newVal) {
      Intrinsics.checkNotNullParameter(newVal, "newVal");
      this.email.put_Pkcs7CryptAlg(newVal);
   }

   public final void setPkcs7KeyLength(int keyLength) {
      this.email.put_Pkcs7KeyLength(keyLength);
   }

   public final void setSendEncrypted(boolean value) {
      this.email.put_SendEncrypted(value);
   }

   public final void setSendSigned(boolean value) {
      this.email.put_SendSigned(value);
   }

   public final void setSigningHashAlg(String newVal) {
      Intrinsics.checkNotNullParameter(newVal, "newVal");
      this.email.put_SigningHashAlg(newVal);
   }
}
