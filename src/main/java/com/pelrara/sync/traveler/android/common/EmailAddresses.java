/*
 * Converts e-mail addresses and comma-separated address lists between Unicode and ASCII (Punycode)
 * domain forms. The list methods split the input on commas that lie outside double quotes, pass
 * each entry through a function object bound to the singleton, trim it, and rejoin the entries
 * with ", ". Each entry is parsed with Rfc822Tokenizer and rebuilt so that IDN converts only the
 * domain after the first '@'. An entry with no '@' passes through unchanged.
 */
package com.pelrara.sync.traveler.android.common;

import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class EmailAddresses {
  public static final EmailAddresses INSTANCE = new EmailAddresses();

  private EmailAddresses() {
  }

  /**
   * Static bridges that take the instance explicitly; the bound function objects ToPunyFunction
   * and PunyToUnicodeFunction call these to reach the private converters.
   */
  public static final String convertFromUnicodeToPuny(EmailAddresses instance, String emailAddress) {
    return instance.toAsciiAddress(emailAddress);
  }

  public static final String punyToUnicode(EmailAddresses instance, String emailAddress) {
    return instance.toUnicodeAddress(emailAddress);
  }

  /**
   * Uses only the first token from Rfc822Tokenizer and rebuilds it, so any other tokens in the
   * entry are dropped. A display name is re-quoted: Jos <jos@host> becomes "Jos" <jos@D>, where D
   * is the converted host, while a bare address gives just jos@D.
   */
  private final String convertAddress(String emailAddress, Function1 domainConversionFunction) {
    Rfc822Token[] parsedAddress = Rfc822Tokenizer.tokenize(emailAddress);
    boolean hasNoName = false;
    String address = String.valueOf(parsedAddress[0].getAddress());
    // The '@' is searched again in the tokenized address, not the raw input, and the local part
    // and domain are split around its first occurrence.
    int at = indexOfAt(address);
    String name = parsedAddress[0].getName();
    if (name != null) {
      if (name.length() != 0) {
        hasNoName = false;
      } else {
        hasNoName = true;
      }
    } else {
      hasNoName = true;
    }

    // A name that is null or empty counts as absent, so no quotes or angle brackets are added.
    String unparsedAddressPrefix = (hasNoName) ? "" : "\"" + parsedAddress[0].getName() + "\" <";
    String unparsedAddressSuffix = (hasNoName) ? "" : ">";
    String initialSubstring = localPart(address, at);
    String convertedDomain = (String)domainConversionFunction.invoke(domainPart(address, at));
    return unparsedAddressPrefix + initialSubstring + "@" + convertedDomain + unparsedAddressSuffix;
  }

  private final String joinTrimmedAddresses(String[] addresses, Function1 conversionFunction) {
    StringBuilder builder = new StringBuilder();

    for (String address : addresses) {
      if (builder.length() > 0) {
        builder.append(", ");
      }

      String convertedAddress = (String)conversionFunction.invoke(address);
      // trim characters up to and including the space from both ends
      int end = convertedAddress.length() - 1;
      int start = 0;
      boolean startFound = false;

      // Scans forward until a non-blank character fixes start, then backward to move end. For an
      // all-blank entry, start passes end and the result is empty.
      while (start <= end) {
        boolean isBlank = Intrinsics.compare(convertedAddress.charAt(!startFound ? start : end), 32) <= 0;

        if (!startFound) {
          if (!isBlank) {
            startFound = true;
            continue;
          }

          ++start;
          continue;
        }

        if (!isBlank) {
          break;
        }

        --end;
      }

      // end is inclusive, hence the + 1. For example, "  a@b " gives start 2 and end 4, and the
      // substring is "a@b".
      String trimmedAddress = convertedAddress.subSequence(start, end + 1).toString();
      builder.append(trimmedAddress);
    }

    return String.valueOf(builder);
  }

  private final String toAsciiAddress(String emailAddress) {
    int at = indexOfAt(emailAddress);
    // A raw entry without '@' is returned as is, without tokenizing.
    return at < 0 ? emailAddress : convertAddress(emailAddress, ToAsciiFunction.INSTANCE);
  }

  private final int indexOfAt(String address) {
    return StringsKt.indexOf((CharSequence)address, '@', 0, false);
  }

  private final String domainPart(String address, int atIndex) {
    return address.substring(atIndex + 1);
  }

  private final String localPart(String address, int atIndex) {
    return address.substring(0, atIndex);
  }

  private final String toUnicodeAddress(String emailAddress) {
    int at = indexOfAt(emailAddress);
    return at < 0 ? emailAddress : convertAddress(emailAddress, ToUnicodeFunction.INSTANCE);
  }

  public final String toPunyAddressList(String commaSeparatedEmailAddressList) {
    Intrinsics.checkNotNullParameter(commaSeparatedEmailAddressList, "commaSeparatedEmailAddressList");
    // Splits at each comma, together with the whitespace after it, when an even number of double
    // quotes follows up to the end of the string, which means the comma is outside any quoted
    // name. So "Doe, Jane" <j@x>, k@y gives two entries. A limit of 0 puts no cap on the count.
    return this.joinTrimmedAddresses((String[])(new Regex(",(\\s*)(?=([^\"]*\"[^\"]*\")*[^\"]*$)")).split(commaSeparatedEmailAddressList, 0).toArray(new String[0]), (Function1)(new ToPunyFunction(this)));
  }

  public final String toUnicodeAddressList(String commaSeparatedEmailAddressList) {
    Intrinsics.checkNotNullParameter(commaSeparatedEmailAddressList, "commaSeparatedEmailAddressList");
    // Uses the same quote-aware split as toPunyAddressList, but each entry's domain goes through
    // IDN.toUnicode.
    return this.joinTrimmedAddresses((String[])(new Regex(",(\\s*)(?=([^\"]*\"[^\"]*\")*[^\"]*$)")).split(commaSeparatedEmailAddressList, 0).toArray(new String[0]), (Function1)(new PunyToUnicodeFunction(this)));
  }
}
