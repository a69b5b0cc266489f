/*
 * Decides whether a calling uid belongs to an accepted package by comparing that package's signing
 * certificates with a fixed registry of package name and certificate pairs, and then with this
 * app's own signing certificates. The static block fills trustedSigners once at class load.
 * isTrustedUid resolves the uid to a package name, reads both sets of signatures from
 * PackageManager, and calls matchesTrustedSigner for each client signature. matchesTrustedSigner
 * records each verified package name and uid pair in uidPackageCache, and isTrustedUid prunes an
 * entry when the uid for that name has changed. getOwnPackageInfo is a separate lookup of this
 * app's own package.
 */
package app.trust;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.util.HashMap;
import java.util.Vector;

/**
 * Provides signature verification services within this package. It tracks which
 * package UIDs were known to be associated with trusted, thus valid signatures.
 **/
public abstract class SignatureVerifier
{
  /**
   * Each TrustedSigner pairs a package name with a certificate written as unpadded, unwrapped
   * Base64 text, the form isTrustedUid produces. A string written with trailing '=' padding would
   * never match. For a 1000-byte certificate the unpadded text is 1334 characters, while padded
   * Base64 would give 1336.
   */
  private static final TrustedSigner engineSigner = new TrustedSigner(
    "com.fenvezo.engine",
    "MIIDrDCCApSgAwIBAgIETvHnaDANBgkqhkiG9w0BAQUFADCBlzELMAkGA1U"
      + "EBhMCVVMxEzARBgNVBAgTCkNhbGlmb3JuaWExEzARBgNVBAcTCkVtZXJ5dm"
      + "lsbGUxNDAyBgNVBAoTK0ludGVybmF0aW9uYWwgQnVzaW5lc3MgTWFjaGluZ"
      + "XMgQ29ycG9yYXRpb24xDzANBgNVBAsTBkJpZ2ZpeDEXMBUGA1UEAxMOTWln"
      + "dWVsIEF6ZXZlZG8wHhcNMTExMjIxMTQwNDI0WhcNMzkwNTA4MTQwNDI0WjC"
      + "BlzELMAkGA1UEBhMCVVMxEzARBgNVBAgTCkNhbGlmb3JuaWExEzARBgNVBA"
      + "cTCkVtZXJ5dmlsbGUxNDAyBgNVBAoTK0ludGVybmF0aW9uYWwgQnVzaW5lc"
      + "3MgTWFjaGluZXMgQ29ycG9yYXRpb24xDzANBgNVBAsTBkJpZ2ZpeDEXMBUG"
      + "A1UEAxMOTWlndWVsIEF6ZXZlZG8wggEiMA0GCSqGSIb3DQEBAQUAA4IBDwA"
      + "wggEKAoIBAQCLXQMhMihKi8WMOBI9vM4lq4Ore0gETBlMD/kxlTbTA7rxJ2"
      + "RC9yRbKXW0WOZRSeBDaLRmhomRCW4wqNw+X+XapcCQAX962JaII+d57j7/J"
      + "tNw9sim0yeGg4e7hkWqG7jmal5itFWtRyrmTv6lfA82yL0D/KMoVSf49Gd6Q"
      + "S4I8U59u1N4oCVFDTqMFN/W+Zv89xMsLuU8ZtPq4vMk8f9CqDVnorSruGDxJ"
      + "Kp2bEXbQr51qNzvOxrNHvvk2V0/RYY2CJ4b+oUApZtq4tIDh4ph0XiO/g6od"
      + "k7Ld9+olTuh8I3CQ/ibxyCSnWEWR9BrIriT8sSLthFPJjib0gjX1tC9AgMBA"
      + "AEwDQYJKoZIhvcNAQEFBQADggEBABQTT2HXHJWfORwIS3N3+6avj6OSkUFu1"
      + "1bKN+7GjYdstN3ZxKQ64fyU9Xe5ydFADoUGrLB+AEaVgDUqsZ67mECNdsD+z"
      + "ul5cHD/p5BRf1Lq3bywJNgTStUMVlMK9cgp1CICw5TB0lIHqqdsFxI3QsfAi"
      + "36I5IfD1dFfzVsAW9fU9n5MCA6Ot5oRSkeKUAIWuR7I5CgFNGpBWGWAY847i"
      + "6EqiObeQ2JEiv/BtD3uRW4lRHfdImffr6LkE/F6VpynHfHi9aH9dEqjg42/V8"
      + "o5aBDxWf/8GBOLCHiKn+fC1MqdSxNpO4319oXkohaJaMtGUd84cHgh/l7xVm"
      + "v2ZgnFA7Y");

  /**
   * Registered under the same package name as engineSigner, so that package is accepted when it is
   * signed with either certificate.
   */
  private static final TrustedSigner androidDebugSigner = new TrustedSigner(
    "com.fenvezo.engine",
    "MIIB5TCCAU6gAwIBAgIET7pQtTANBgkqhkiG9w0BAQUFADA3MQswCQYDVQQG"
      + "EwJVUzEQMA4GA1UEChMHQW5kcm9pZDEWMBQGA1UEAxMNQW5kcm9pZCBEZWJ"
      + "1ZzAeFw0xMjA1MjExNDI3MDFaFw00MjA1MTQxNDI3MDFaMDcxCzAJBgNVBA"
      + "YTAlVTMRAwDgYDVQQKEwdBbmRyb2lkMRYwFAYDVQQDEw1BbmRyb2lkIERlY"
      + "nVnMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDRE2j391KnsR6uFaHX"
      + "2QDjxZ6TM7KSrl/vsXpYXIqD9bxH2d9hMpI43mqG3AkBu+R8bZqh8+ZUbB1B"
      + "r84kc+p1gJ1EBN1/b3mseH8i5dck3nZPp6KBGNKb9ic8aAyIa/QmRcR3mll0"
      + "sg2RH0SMOPlo6J6L2wUhXkmFuwoXX/9gqwIDAQABMA0GCSqGSIb3DQEBBQUA"
      + "A4GBANBUVt9lXyRHjdSfzjCzUwF+rrWqIG0OwrLE2I6MjnEarEFTVb4HXpwO"
      + "H1wILmxbYFiux/u1o6Xn4fOMjspQxZ04VpENK4MYjrbxIGzHJ/VJW8USyztN"
      + "PqRxn964BZgY32PYnmWrp8Tt6/nrCHQDg0cEB/lj7VasNxTFBp92u8OT");

  private static final TrustedSigner agentSigner = new TrustedSigner(
    "com.airwatch.androidagent",
    "MIICUTCCAbqgAwIBAgIES2IHpTANBgkqhkiG9w0BAQUFADBtMRAwDgYDVQQ"
      + "GEwdVbmtub3duMRAwDgYDVQQIEwdVbmtub3duMRAwDgYDVQQHEwdVbmtub3"
      + "duMREwDwYDVQQKEwhBaXJXYXRjaDEQMA4GA1UECxMHVW5rbm93bjEQMA4GA"
      + "1UEAxMHVW5rbm93bjAeFw0xMDAxMjgyMTU0NDVaFw0zNzA2MTUyMTU0NDVa"
      + "MG0xEDAOBgNVBAYTB1Vua25vd24xEDAOBgNVBAgTB1Vua25vd24xEDAOBgN"
      + "VBAcTB1Vua25vd24xETAPBgNVBAoTCEFpcldhdGNoMRAwDgYDVQQLEwdVbm"
      + "tub3duMRAwDgYDVQQDEwdVbmtub3duMIGfMA0GCSqGSIb3DQEBAQUAA4GNA"
      + "DCBiQKBgQCb6dXyXFztqu+0UJrhhQ5JejJokKxntGLeJ/IiTxJzXYMqe13s"
      + "lO8bh5bSvOOCfHTTSakOeaI5E1jBAgs0+5v0s90VGKBkAHk+85/XpfuJar"
      + "f8q66w7aIAc5FtB12SYONLLdCJXSVooOwmWY8bL16OWFH+RHm/gDf1hwXX4d"
      + "EMjQIDAQABMA0GCSqGSIb3DQEBBQUAA4GBAFeiL6z869Z8JVJvdNGOLC05Gn"
      + "ozgceBbxdL9gAIJvW5jZ/J9wRYQiJijhiXG3mhDluhXkncqaT0IA8gjFyoYR"
      + "osKL3S6FN6cT+o4XdfwXjWNGzfJ88jiOd12QaUOC8WAhxOMPr5jYYg72f1+a"
      + "2jcNu9CawhsDWt4HEjSccI7t/M");

  /**
   * clientPrimarySigner and clientSecondarySigner share a package name, so that package has two
   * accepted certificates.
   */
  private static final TrustedSigner clientPrimarySigner = new TrustedSigner(
    "com.Android.Afaria",
    "MIIDPzCCAicCBEyp4lYwDQYJKoZIhvcNAQEEBQAwZDELMAkGA1UEBhMCVVMx"
      + "EDAOBgNVBAgTB0dlb3JnaWExEzARBgNVBAcTCkFscGhhcmV0dGExDDAKBgNV"
      + "BAoTA1NBUDEPMA0GA1UECxMGU3liYXNlMQ8wDQYDVQQDEwZBZmFyaWEwHhcN"
      + "MTAxMDA0MTQxOTAyWhcNMzgwMjE5MTQxOTAyWjBkMQswCQYDVQQGEwJVUzEQ"
      + "MA4GA1UECBMHR2VvcmdpYTETMBEGA1UEBxMKQWxwaGFyZXR0YTEMMAoGA1UE"
      + "ChMDU0FQMQ8wDQYDVQQLEwZTeWJhc2UxDzANBgNVBAMTBkFmYXJpYTCCASIw"
      + "DQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAIBSQaWi/d4FOaXerwuqYjXE"
      + "ncwsEXuyJc66IRxPcRpOSJzmo47ijiTq+FkwcnqqAdeqv/yh/PwSjTISiEED"
      + "SCOjSM1eC2JhEkEFCS+f/FGZ5Y+rW++heB2uXg3/XMLGQ1xnrJcPuUxLEEKk"
      + "dQg2W9caWCvxGFl6Fq5/NSgXhofC3nYwOlXL7tjeNJrJL6cwzDE/ib4c9Vqf"
      + "awHmkDxlbLGIY+JOKYVBzczEaTLczSxL1JVzZr9YxqlfjqudOom8c/ALNSOe"
      + "ZofcINtEEKig9C24LwG8dezuf+SG31DBmgN085nokis4/uiVP46G0puuDQUX"
      + "tUGCy5VTEcy0eUxqaXcCAwEAATANBgkqhkiG9w0BAQQFAAOCAQEAVnWDEMgv"
      + "xOB0ykxUbuqcNVtCtsvlmKjqj6saD1sJoTSVmPWEt7w3DucFHNXXIhPsDvTU"
      + "dapR0+CUskkIpXM0Fyr4AJNQcQxaxyMJkknxVMjMlS1reRN2BEQnEfHeP1JU"
      + "nnFyOXk4gQYB2ey92M1/lA+nhV+Fi5e5g4N5fI2waA4Zwq/MRAjgwRHYU1t"
      + "owJl7LIehGh6oE/iGyMtKxLb2tXmxEtdQDAUs3ZHR1tf48qKupLB0s4FdTyJ"
      + "xxxKoqmPHGOHMBKrXkcRxNJaJM/kNRoQJJru+1fjlZz3bDC8oKq8XubdoaE7"
      + "LGlCDQ27j8n62G4L2pVTQbfX3T5ChKWQZYQ");

  private static final TrustedSigner clientSecondarySigner = new TrustedSigner(
    "com.Android.Afaria",
    "MIIC+DCCArYCBEv2i9gwCwYHKoZIzjgEAwUAMGIxCzAJBgNVBAYTAnVzMQs"
    + "wCQYDVQQIEwJnYTETMBEGA1UEBxMKYWxwaGFyZXR0YTEPMA0GA1UEChMGc3l"
    + "iYXNlMQ8wDQYDVQQLEwZzeWJhc2UxDzANBgNVBAMTBnN5YmFzZTAeFw0xMDA"
    + "1MjExMzM0MTZaFw0xMDA4MTkxMzM0MTZaMGIxCzAJBgNVBAYTAnVzMQswCQYD"
    + "VQQIEwJnYTETMBEGA1UEBxMKYWxwaGFyZXR0YTEPMA0GA1UEChMGc3liYXNlM"
    + "Q8wDQYDVQQLEwZzeWJhc2UxDzANBgNVBAMTBnN5YmFzZTCCAbcwggEsBgcqhk"
    + "jOOAQBMIIBHwKBgQD9f1OBHXUSKVLfSpwu7OTn9hG3UjzvRADDHj+AtlEmaUV"
    + "dQCJR+1k9jVj6v8X1ujD2y5tVbNeBO4AdNG/yZmC3a5lQpaSfn+gEexAiwk+7"
    + "qdf+t8Yb+DtX58aophUPBPuD9tPFHsMCNVQTWhaRMvZ1864rYdcq7/IiAxmd0"
    + "UgBxwIVAJdgUI8VIwvMspK5gqLrhAvwWBz1AoGBAPfhoIXWmz3ey7yrXDa4V7l"
    + "5lK+7+jrqgvlXTAs9B4JnUVlXjrrUWU/mcQcQgYC0SRZxI+hMKBYTt88JMozIp"
    + "uE8FnqLVHyNKOCjrh4rs6Z1kW6jfwv6ITVi8ftiegEkO8yk8b6oUZCJqIPf4Vr"
    + "lnwaSi2ZegHtVJWQBTDv+z0kqA4GEAAKBgHlCJqL9NLqiSus20M4pqt5zp90me"
    + "hHs8nshpseuBL2yJb4X6btGvI7L22/4Au/PW2Tmx0jrZhAnG4OPBaEauYPKXeh"
    + "0VhsObV3PoxABonoQCngMY+pyQtTMVNbut2sxWeLkUhZg8SJrUguW5RkForwzT"
    + "UBP3+W74rsr4/Lp6L0AMAsGByqGSM44BAMFAAMvADAsAhQKPbdv1VPx8EwtnzF"
    + "8LTtlJZTMlAIUHIsrrI4qfB7YSRNHrQKJhxaRJSw");

  /**
   * Carries the same certificate text as agentSigner under a different package name. One
   * certificate can serve several packages, but each package needs its own entry because matching
   * also checks the name.
   */
  private static final TrustedSigner workspaceSigner = new TrustedSigner(
    "com.airwatch.workspace",
    "MIICUTCCAbqgAwIBAgIES2IHpTANBgkqhkiG9w0BAQUFADBtMRAwDgYDVQQ"
      + "GEwdVbmtub3duMRAwDgYDVQQIEwdVbmtub3duMRAwDgYDVQQHEwdVbmtub3"
      + "duMREwDwYDVQQKEwhBaXJXYXRjaDEQMA4GA1UECxMHVW5rbm93bjEQMA4GA"
      + "1UEAxMHVW5rbm93bjAeFw0xMDAxMjgyMTU0NDVaFw0zNzA2MTUyMTU0NDVa"
      + "MG0xEDAOBgNVBAYTB1Vua25vd24xEDAOBgNVBAgTB1Vua25vd24xEDAOBgN"
      + "VBAcTB1Vua25vd24xETAPBgNVBAoTCEFpcldhdGNoMRAwDgYDVQQLEwdVbm"
      + "tub3duMRAwDgYDVQQDEwdVbmtub3duMIGfMA0GCSqGSIb3DQEBAQUAA4GNA"
      + "DCBiQKBgQCb6dXyXFztqu+0UJrhhQ5JejJokKxntGLeJ/IiTxJzXYMqe13s"
      + "lO8bh5bSvOOCfHTTSakOeaI5E1jBAgs0+5v0s90VGKBkAHk+85/XpfuJar"
      + "f8q66w7aIAc5FtB12SYONLLdCJXSVooOwmWY8bL16OWFH+RHm/gDf1hwXX4d"
      + "EMjQIDAQABMA0GCSqGSIb3DQEBBQUAA4GBAFeiL6z869Z8JVJvdNGOLC05Gn"
      + "ozgceBbxdL9gAIJvW5jZ/J9wRYQiJijhiXG3mhDluhXkncqaT0IA8gjFyoYR"
      + "osKL3S6FN6cT+o4XdfwXjWNGzfJ88jiOd12QaUOC8WAhxOMPr5jYYg72f1+a"
      + "2jcNu9CawhsDWt4HEjSccI7t/M");

  private static final TrustedSigner profilerSigner = new TrustedSigner(
    "de.midpoints.mobile.profiler",
    "MIICazCCAdSgAwIBAgIEU0GLNzANBgkqhkiG9w0BAQUFADB5MQswCQYDVQQ"
      + "GEwJERTEMMAoGA1UECBMDTlJXMREwDwYDVQQHEwhNZXNjaGVkZTEXMBUGA1"
      + "UEChMObWlkcG9pbnRzIEdtYkgxETAPBgNVBAsTCGludGVybmFsMR0wGwYDV"
      + "QQDExRtaWRwb2ludHMgQVBLLVNpZ25lcjAgFw0xNDA0MDYxNzEzMjdaGA8y"
      + "MTE0MDMxMzE3MTMyN1oweTELMAkGA1UEBhMCREUxDDAKBgNVBAgTA05SVzE"
      + "RMA8GA1UEBxMITWVzY2hlZGUxFzAVBgNVBAoTDm1pZHBvaW50cyBHbWJIMR"
      + "EwDwYDVQQLEwhpbnRlcm5hbDEdMBsGA1UEAxMUbWlkcG9pbnRzIEFQSy1Ta"
      + "WduZXIwgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBAMDKKSJb8EJdd9eYk"
      + "ZuKItVfzy/WJh4r3QrPa7Rix8ZGHzAcggiGIoBjF5DiaxOdsFziZDy271utO"
      + "MsIV4NHOLiwKs79V1X4CJda+pUgK90VQMjvbBijy6uf3EPZzJNlNOBSFI6t+"
      + "ykrf7p6QEdgYGZR3cf0IE0T7tYgHxtJrNyFAgMBAAEwDQYJKoZIhvcNAQEFB"
      + "QADgYEAix2BWkI5edQH9OwXgZXr4vTjoFU/AmwDbtdUcbxicFJ7eg407Lu1+"
      + "rdf3HJqj5DWHluhurUkGgHlwLbtTrpMMj/dRrPXTttKvYyW/77Ptl293PM83"
      + "ZWSm7AK17xEJfQMa+EBX2l9wrj6zs8h/2SfSFmYtBRoTQIjWK8QkNz4cOw");

  private static final TrustedSigner mobileClientSigner = new TrustedSigner(
    "com.rim.mobilefusion.client",
    "MIIBlzCCAQCgAwIBAgIETh78FjANBgkqhkiG9w0BAQUFADAQMQ4wDAYDVQQDE"
      + "wVSZWdlbjAeFw0xMTA3MTQxNDI0MjJaFw00MTA3MDYxNDI0MjJaMBAxDjAMBg"
      + "NVBAMTBVJlZ2VuMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCylub4yY"
      + "vaOe+eDgZLNfM3bCtQNEbklak77655/a0RYxxVxcDZYtL0/v8dPXwqpaQuEsO"
      + "bZ/J+P/sJQbMHwY1UYND3GoyL+tlKpcs+CtB9VuM7vk+IprFqgQUNpF/dL3oH"
      + "3MtvSCeE9OzR3f6LzfMG1p2/2a5Zz0DESAqLTrj7sQIDAQABMA0GCSqGSIb3D"
      + "QEBBQUAA4GBAHfM7VvKEE8m+tCRLAbnpd8F8zx+99zgCaYhbHv98+J1rZrRLY"
      + "sezn+SrK2H/HQvd3iuGXsxdbM4vkNXaf5pHJVa2RKbKI6AqPy0dfC0vk5H/7t"
      + "WlzQmD6GE8zGyjOH/MY1llguiAE4BruIwX8AokvOBfJcBix6+GTyUfKieP0jC");

  private static final TrustedSigner extensionSigner = new TrustedSigner(
    "rim.com.emaextension",
    "MIIDDTCCAfWgAwIBAgIERC9XsjANBgkqhkiG9w0BAQsFADA3MQswCQYDVQQG"
      + "EwJVUzEQMA4GA1UEChMHQW5kcm9pZDEWMBQGA1UEAxMNQW5kcm9pZCBEZWJ1"
      + "ZzAeFw0xMzEwMDkxNjE5MTdaFw00MzEwMDIxNjE5MTdaMDcxCzAJBgNVBAYT"
      + "AlVTMRAwDgYDVQQKEwdBbmRyb2lkMRYwFAYDVQQDEw1BbmRyb2lkIERlYnVn"
      + "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAlJGc5tJsU+SZNn0p"
      + "TUHlV5vPyqYxk8wJy7+s+gd9Rjm5GdRvswRiGufxpx2roWm6XkQegb4xoOG5"
      + "CoVByBuKVdUndyOdIZjGdXQOWMVldLT5A6ntlroZQTGvlN0N5Ws9zmafJHcI"
      + "F59oaXblGmZ+w7qbw5NocenPIiCvVPSnQgNyCYoi7YcAoIwUu2Ykqpw7BUWS"
      + "UYDWHaK5sBUKOa7SqV95C/w+BT0slINwqyY5taeJbaRHsYH9Jc/RF42NbwjE"
      + "T6QXCX0QhwKfVLGL48s2SoUpHLdWW7S76zS5GSuDfOHSeJtBWNTeXBFX5QGY"
      + "4S7vi8qH/Opvk1mKaQg+FYS1mwIDAQABoyEwHzAdBgNVHQ4EFgQUwIpr0KSB"
      + "9eOji5ZwaH4zyya7DVMwDQYJKoZIhvcNAQELBQADggEBABk9LELmqP67fBsu"
      + "pZLQn/kbZ4oFxzY95MKSXC3dItkK/KrnqGdap/+4wU4xIm2b5vI2syh0nVq9"
      + "qwkwGZntOj7NPWbLbcYZ7AnFlhcfqn5y5Q19+IEnLRcH3H9fx6C41HTMgRX0"
      + "8Q/6AWkyrtzGZSXSeM2XNS3Z8lYid4VzpHPFdwQEo5nN20hQouYnlyuWHSlo"
      + "ksom5Z140Tla/PMWoVZ8mii1q/vB18k7H8+WvapU8vazYMNDykGULBxTSH2D"
      + "4c2b4QXRfmiah13QxEzkr9Pjzxf9B+mrnqZD9qk5MY78qMm489q4jvibYlOj"
      + "7hAM6pph8qvZzdmmWwX56KnVoSw");

  /**
   * Registry scanned by matchesTrustedSigner. It is a raw Vector filled only in the static block
   * and holds nothing but TrustedSigner objects, which the cast in matchesTrustedSigner relies on.
   */
  private static final Vector trustedSigners = new Vector();

  /**
   * Maps a package name to the Integer uid last verified through the registry.
   * matchesTrustedSigner writes it and isTrustedUid prunes it. Matches against this app's own
   * certificates are not recorded here.
   */
  private static final HashMap uidPackageCache = new HashMap();

  /**
   * Runs once at class load, before any static method can read trustedSigners. A new signer must
   * be declared above and also added here, or it is never consulted. The order of the adds is the
   * scan order.
   */
  static
  {
    trustedSigners.add( engineSigner );
    trustedSigners.add( androidDebugSigner );
    trustedSigners.add( agentSigner );
    trustedSigners.add( clientPrimarySigner );
    trustedSigners.add( clientSecondarySigner );
    trustedSigners.add( workspaceSigner );
    trustedSigners.add( profilerSigner );
    trustedSigners.add( mobileClientSigner );
    trustedSigners.add( extensionSigner );
  }

  /**
   * Returns true when the package behind uid is signed by a signer registered for that package
   * name, or by the same certificate as this app. A NameNotFoundException from either lookup
   * yields false. Signatures are read on every call.
   */
  public static boolean isTrustedUid( Context context, int uid )
  {
    PackageManager pm = context.getPackageManager();

    boolean result = false;

    String packageName;
    try
    {
      // Resolves the uid to the name used both as the cache key and for the signature lookup
      // below. A NameNotFoundException from the lookups below lands in the catch and yields false.
      packageName = pm.getNameForUid( uid );

      // The cache maps package name to uid. An entry whose uid has changed is dropped. Every
      // caller goes through a full signature check, since a uid may pass to another package.
      if ( uidPackageCache.containsKey( packageName ) )
      {
        // Unboxes the Integer stored by matchesTrustedSigner. For example, if the cache holds the
        // name mapped to 10123 and this call passes 10140, the entry is removed and comes back
        // only if this check matches the registry again.
        if ( ( (Integer)uidPackageCache.get( packageName ) )
          .intValue() != uid )
        {
          // The cached uid is stale; it is only stored again once verified
          uidPackageCache.remove( packageName );
        }
      }

      // GET_SIGNATURES asks for the signatures array that the loop below reads; without this flag
      // there would be nothing to compare.
      PackageInfo packageInfo = pm.getPackageInfo( packageName,
        PackageManager.GET_SIGNATURES );

      // This app's own signatures are read on every call, even when the registry matches the first
      // client signature.
      PackageInfo ownPackageInfo = pm.getPackageInfo( context
        .getPackageName(), PackageManager.GET_SIGNATURES );

      // Now, check whether the certificate of the client matches the one we
      // trust for this component
      for ( Signature clientSignature : packageInfo.signatures )
      {
        // NO_PADDING | NO_WRAP produces one line with no '=' characters, so the string can be
        // compared directly with the registry text.
        String encodedSignature = Base64.encodeToString(
          clientSignature.toByteArray(), Base64.NO_PADDING
            | Base64.NO_WRAP );
        // Passes packageInfo.packageName, the name of the package whose signatures were just read.
        // Both the package name and the certificate must match a single entry.
        if ( matchesTrustedSigner( uid, packageInfo.packageName,
          encodedSignature ) )
        {
          return true;
        }
        else
        {
          // Fallback that accepts any package signed with a certificate identical to one of this
          // app's, whatever its package name. Both sides use the same encoding, so equal text
          // means equal signature bytes.
          for ( Signature signature : ownPackageInfo.signatures )
          {
            if ( Base64.encodeToString( clientSignature.toByteArray(),
              Base64.NO_PADDING | Base64.NO_WRAP ).equals(
              Base64.encodeToString( signature.toByteArray(),
                Base64.NO_PADDING | Base64.NO_WRAP ) ) )
            {
              // This path leaves uidPackageCache untouched.
              return true;
            }
          }
        }
      }
    }
    catch ( PackageManager.NameNotFoundException e )
    {
    }

    // Still false at this point. Every acceptance returns early above, so reaching here means no
    // client signature matched or a lookup threw.
    return result;
  }

  /**
   * Looks up this app's own PackageInfo with flag 0, so no signature data is requested. Returns
   * null if the lookup throws NameNotFoundException.
   */
  public static PackageInfo getOwnPackageInfo( Context context )
  {
    PackageInfo retVal = null;

    try
    {
      retVal = context.getPackageManager().getPackageInfo(
        context.getPackageName(), 0 );
    }
    catch ( PackageManager.NameNotFoundException e )
    {
    }

    return retVal;
  }

  /**
   * Scans trustedSigners in add order and stops at the first entry whose package name and
   * certificate both equal the arguments. On a hit it also records packageName to uid in
   * uidPackageCache, replacing any earlier uid. An empty registry, or a certificate registered
   * only under another package, returns false.
   */
  protected static boolean matchesTrustedSigner( int uid,
    String packageName, String certificate )
  {
    boolean result = false;

    for ( TrustedSigner signer : (Vector<TrustedSigner>)trustedSigners )
    {
      if ( signer.getPackageName().equals( packageName )
        && signer.getCertificate().equals( certificate ) )
      {
        // The uid is autoboxed to Integer, the type isTrustedUid casts back to when it reads the
        // cache.
        uidPackageCache.put( packageName, uid );
        result = true;
        break;
      }
    }

    return result;
  }
}
