/*
 * Static HTTP helpers: a comma-separated locale list built from the default locale, a textual MIME
 * type check, URL normalizing through OkHttp's HttpUrl, and lowercase hex encoding of bytes.
 */
package app.http;

import android.text.TextUtils;

import com.pelrara.android.common.logging.AppLogger;

import java.util.Locale;

import okhttp3.HttpUrl;

public abstract class HttpUtils {

	private static void appendLocale(StringBuilder sb, Locale locale) {
		String language = locale.getLanguage();
		String country = locale.getCountry();
		
        // A Norwegian Bokmål locale gets an extra "no" entry first, so nb_NO yields "no, nb-NO".
        if ("nb".equalsIgnoreCase(language) && "NO".equalsIgnoreCase(country)) {
            // Norwegian 'nb' is also advertised as 'no'
            sb.append("no, ");
        }
		
		sb.append(language);
		sb.append('-');
		sb.append(country);
	}
	
	/** 
	 * Returns true if the specified MIME type is known to be textual.
	 */
	public static boolean isTextualContentType(String contentType) {
		if (!TextUtils.isEmpty(contentType)) {
			// Lower-cases and substring-matches, so "application/json; charset=utf-8" is textual;
			// null or empty gives false.
			String lowerContentType = contentType.toLowerCase(Locale.ENGLISH);
			return lowerContentType.contains("text") || lowerContentType.contains("json") || 
					lowerContentType.contains("xml") || lowerContentType.contains("urlencoded");
		}
		return false;
	}
	
	public static String getDefaultLocaleHeader() {
		return buildLocaleHeader(Locale.getDefault());
	}

	static String buildLocaleHeader(Locale defaultLocale) {

		StringBuilder localesSb = new StringBuilder(16);
		appendLocale(localesSb, defaultLocale);
		
		// The default locale comes first and US is added unless it is the default: de_DE gives
		// "de-DE, en-US", while en_US gives just "en-US".
		if (!defaultLocale.equals(Locale.US)){
			if (localesSb.length() > 0) {
				localesSb.append(", ");
			}
			appendLocale(localesSb, Locale.US);
		}

		return localesSb.toString();
	}

	public static String normalizeUrl(String url) {
		if (url != null){
			try {
				// Yields HttpUrl's canonical form; input it cannot parse throws
				// IllegalArgumentException, which is logged and mapped to null like null input.
				return HttpUrl.get(url).toString();
                } catch (IllegalArgumentException e) {
				AppLogger.trace("url \"%s\" is not well-formed: %s", url, e.getMessage());
				return null;
			}
		}

		AppLogger.trace("url is null");
		return null;
	}

	public static String toHex(byte... bytes){
		
		char[] hexArray = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

		StringBuilder sb = new StringBuilder(bytes.length << 1);  //two hex characters per byte
		for(byte b : bytes){
			
			// High nibble first; masking before the shift keeps negative bytes from producing a
			// negative index, so (byte) 0xAB becomes "ab".
			sb.append(hexArray[(b & 0xF0) >> 4]);
			sb.append(hexArray[b & 0x0F]);
		}
		
		return sb.toString();
	}
}
