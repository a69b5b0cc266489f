/*
 * Wraps one native certificate, forwarding loading, export, query and verification calls to it and
 * turning native results into this package's wrapper types. setCert is the only place that
 * replaces the wrapped certificate, and it keeps cert and the untyped rawCert in step. getNative
 * hands the native object to other wrappers, such as SecureMail when it adds an encryption
 * certificate.
 */
package cert;

import com.elvatra.CkByteData;
import com.elvatra.CkCert;
import com.elvatra.CkDateTime;

import kotlin.jvm.internal.Intrinsics;

public final class Certificate2 {
   private Object rawCert;
   private CkCert cert = new CkCert();

   public Certificate2() {
      this.setCert(new CkCert());
   }

   /**
    * The no-arg constructor runs first and installs a fresh certificate, which setCert then
    * replaces with the one given.
    */
   public Certificate2(CkCert ckCert) {
      this();
      Intrinsics.checkNotNullParameter(ckCert, "ckCert");
      this.setCert(ckCert);
   }

   public final CertChain getCertChain() {
      return new CertChain(this.cert.GetCertChain());
   }

   /**
    * Returns null when the native call yields no date; otherwise it copies the native value into a
    * new CkDate through setDateTime.
    */
   public final CkDate getValidFromDate() {
      CkDateTime rawDate = this.cert.GetValidFromDt();
      if (rawDate == null) {
         return null;
      } else {
         CkDate date = new CkDate();
         date.setDateTime(rawDate);
         return date;
      }
   }

   /**
    * Same null handling as getValidFromDate, applied to the end of the validity period.
    */
   public final CkDate getValidToDate() {
      CkDateTime rawDate = this.cert.GetValidToDt();
      if (rawDate == null) {
         return null;
      } else {
         CkDate date = new CkDate();
         date.setDateTime(rawDate);
         return date;
      }
   }

   public final boolean loadPem(String pem) {
      return this.cert.LoadPem(pem);
   }

   /**
    * pfxData is typed Object but must be a CkByteData at runtime, or the cast throws
    * ClassCastException.
    */
   public final boolean loadPfx(Object pfxData, String password) {
      Intrinsics.checkNotNullParameter(pfxData, "pfxData");
      Intrinsics.checkNotNullParameter(password, "password");
      return this.cert.LoadPfxData((CkByteData)pfxData, password);
   }

   /**
    * Passing mask 1 makes verifyWithDefaults drop the vault argument, so verification runs with no
    * vault attached.
    */
   public final boolean verifySignature() {
      return CertVerifyKt.verifyWithDefaults(this.cert, null, 1, null);
   }

   public final String exportPem() {
      return this.cert.exportCertPem();
   }

   public final String exportXml() {
      return this.cert.exportCertXml();
   }

   public final CkCert getNative() {
      return this.cert;
   }

   public final String getPrivateKeyPem() {
      return this.cert.getPrivateKeyPem();
   }

   public final boolean isForSecureEmail() {
      return this.cert.get_ForSecureEmail();
   }

   public final String getLastError() {
      return this.cert.lastErrorText();
   }

   public final void setCert(CkCert value) {
      Intrinsics.checkNotNullParameter(value, "value");
      this.cert = value;
      this.rawCert = value;
   }

   public final String getSubjectAltName() {
      return this.cert.subjectAlternativeName();
   }

   public final String getSubjectEmail() {
      return this.cert.subjectE();
   }
}
