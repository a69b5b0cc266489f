package stringcodec;

import java.util.ArrayList;
import java.util.Locale;

import app.calendar.ToggleRegistry;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

public final class ObfuscatedStringCodec {

	public static final ObfuscatedStringCodec INSTANCE = new ObfuscatedStringCodec();
	private ObfuscatedStringCodec() {}

	/** Calls decode2, using Base64Decoder as decoder when bit 2 of the mask is set. */
	public static String decode2$default(ObfuscatedStringCodec codec, String str, Function1 decoder, int mask, Object marker) {
		if ((mask & 2) != 0) {
			decoder = input -> Base64Decoder.INSTANCE.decodeString((String) input);
		}
		return codec.decode2(str, decoder);
	}

	/**
	 * Undoes encode2's insertion. Hex payload is uppercase 0-9A-F, so the first 'O' is the noise
	 * marker. It is followed by one hex digit giving half the noise length, and the 5-character
	 * "{enc}" prefix is dropped.
	 */
	private String extractPayload(String str) {
		int markerIndex = StringsKt.indexOf(str, 'O', 0, false);
		if (markerIndex <= 0) {
			return str;
		}
		int noiseLength = CharsKt.digitToInt(str.charAt(markerIndex + 1), 16) * 2;
		String substring = str.substring(5, markerIndex);
		Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
		String substring2 = str.substring(markerIndex + 2 + noiseLength);
		Intrinsics.checkNotNullExpressionValue(substring2, "substring(...)");
		return substring + substring2;
	}

	/** Calls encode2, using StringEncoder as encoder when bit 2 of the mask is set. */
	public static String encode2$default(ObfuscatedStringCodec codec, String str, Function1 encoder, int mask, Object marker) {
		if ((mask & 2) != 0) {
			encoder = input -> StringEncoder.INSTANCE.encode((String) input);
		}
		return codec.encode2(str, encoder);
	}

	/**
	 * Every word takes a fixed 8-character slot, which decode2 reads back eight at a time.
	 */
	private String formatHexWord(int value, int radix) {
		String hex = Integer.toUnsignedString(value, radix);
		while (hex.length() < 8) {
			hex = "0" + hex;
		}
		return hex;
	}

	public String decode2(String str, Function1 decoder) {
		Intrinsics.checkNotNullParameter(str, "value");
		Intrinsics.checkNotNullParameter(decoder, "decoder");
		if (!StringsKt.startsWith(str, "{enc}", false)) {
			return str;
		}

		StringBuilder sb = new StringBuilder(str.length() / 2);
		String extractPayload = extractPayload(str);
		new ArrayList<>();

		try {
			int i = 0;
			// A payload length that is not a multiple of 8 throws in substring, and the catch
			// below turns that into "".
			while (i < extractPayload.length()) {
				int end = i + 8;
				String substring = extractPayload.substring(i, end);
				Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
				long word = Long.parseUnsignedLong(substring, 16);
				// Rotate the 32-bit word left by 3 bits, then read its four bytes
				long high = (word >>> 29);
				long rotated = (word << 3);
				rotated = (high | rotated);
				// Zero bytes are dropped; encode2 leaves them in the unused high bytes of a final
				// partial word.
				char c1 = (char) (((short) (int) (rotated & 0xffL)) & 0xffff);
				if (c1 != 0) {
					sb.append(c1);
				}
				char c2 = (char) (((short) (int) ((rotated >>> 8) & 0xffL)) & 0xffff);
				if (c2 != 0) {
					sb.append(c2);
				}
				char c3 = (char) (((short) (int) ((rotated >>> 16) & 0xffL)) & 0xffff);
				if (c3 != 0) {
					sb.append(c3);
				}
				char c4 = (char) (((short) (int) ((rotated >>> 24) & 0xffL)) & 0xffff);
				if (c4 != 0) {
					sb.append(c4);
				}
				i = end;
			}
			String sb2 = sb.toString();
			Intrinsics.checkNotNullExpressionValue(sb2, "toString(...)");
			return (String) decoder.invoke(sb2);
		} catch (Exception e) {
			ToggleRegistry toggleRegistry = ToggleRegistry.instance;
			toggleRegistry.notifyListener("trying to parse obfuscated string " + str + ", but got an exception: " + e.getMessage());
			return "";
		}
	}

	public String createNoisePrefix(String str) {
		Intrinsics.checkNotNullParameter(str, "seed");
		// Pads seed plus marker and digit to a multiple of 32. For a 40-character seed, 32 - 42 %
		// 32 = 22, and the digit is 11 ("B").
		int length = 32 - ((str.length() + 2) % 32);
		StringBuilder sb = new StringBuilder(32);
		sb.append('O');
		String lengthDigit = Integer.toString(length / 2, CharsKt.checkRadix(16));
		Intrinsics.checkNotNullExpressionValue(lengthDigit, "toString(...)");
		sb.append(lengthDigit);
		for (int i = 0; i < length; i++) {
			// Noise is derived from the seed, so the same input always encodes the same way.
			String noiseDigit = Integer.toString((str.charAt(i % str.length()) + i) & 15, CharsKt.checkRadix(16));
			Intrinsics.checkNotNullExpressionValue(noiseDigit, "toString(...)");
			sb.append(noiseDigit);
		}
		String sb2 = sb.toString();
		Intrinsics.checkNotNullExpressionValue(sb2, "toString(...)");
		String upperCase = sb2.toUpperCase(Locale.ROOT);
		Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
		return upperCase;
	}

	public String encode2(String str, Function1 encoder) {
		Intrinsics.checkNotNullParameter(str, "value");
		Intrinsics.checkNotNullParameter(encoder, "encoder");
		// Empty input returns without "{enc}", and decode2 passes such strings through unchanged.
		if (str.length() == 0) {
			return str;
		}
		byte[] bytes = StringsKt.encodeToByteArray((String) encoder.invoke(str));
		StringBuilder sb = new StringBuilder(str.length() * 2);
		for (int i = 0; i < bytes.length; i += 4) {
			// Packs up to four bytes little-endian; decode2 reads the low byte first, which
			// restores the order. The right rotation below is undone by decode2's left rotation by
			// 3.
			int word = (bytes[i]);
			if (i + 1 < bytes.length) {
				word = (word | ((bytes[i + 1]) << 8));
			}
			if (i + 2 < bytes.length) {
				word = (word | ((bytes[i + 2]) << 16));
			}
			if (i + 3 < bytes.length) {
				word = (word | ((bytes[i + 3]) << 24));
			}
			// Rotate the 32-bit word right by 3 bits
			int low = (word >>> 3);
			sb.append(formatHexWord(((word << 29) | low), 16));
		}
		// First byte times 123, modulo the hex length, so the noise lands at a position from 0 to
		// length-1.
		int insertAt = (int) Long.remainderUnsigned((((bytes[0]) & 0xFFFFFFFFL) * 123L),
				(sb.length()));
		String sb4 = sb.toString();
		Intrinsics.checkNotNullExpressionValue(sb4, "toString(...)");
		sb.insert(insertAt, createNoisePrefix(sb4));
		String sb5 = sb.toString();
		Intrinsics.checkNotNullExpressionValue(sb5, "toString(...)");
		String upperCase = sb5.toUpperCase(Locale.ROOT);
		Intrinsics.checkNotNullExpressionValue(upperCase, "toUpperCase(...)");
		return "{enc}" + upperCase;
	}

}
