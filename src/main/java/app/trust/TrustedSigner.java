package app.trust;

/**
 * A partner app allowed to send commands: its package name and its signing certificate (base64 DER).
 */
final class TrustedSigner {
  private final String packageName;
  private final String certificate;

  TrustedSigner( String packageName, String certificate )
  {
    this.packageName = packageName;
    this.certificate = certificate;
  }

  String getPackageName()
  {
    return packageName;
  }

  String getCertificate()
  {
    return certificate;
  }
}
