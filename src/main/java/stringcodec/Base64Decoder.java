/*
 * Decodes standard Base64 text into bytes or a UTF-8 string through a stateless singleton.
 * decodeString turns the text into UTF-8 bytes for decodeBytes, which sizes the output array and
 * then lets decodeBlock fill it; sixBitValue maps each byte to its alphabet index for both the
 * sizing and the decoding.
 */
package stringcodec;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class Base64Decoder {
	public static final Base64Decoder INSTANCE = new Base64Decoder();

	/**
	 * Maps 'A'-'Z' to 0-25, 'a'-'z' to 26-51, '0'-'9' to 52-61, '+' to 62 and '/' to 63. Anything
	 * else gives -1, including '=' and negative bytes, which widen to values above 0xFF.
	 */
	public int sixBitValue(byte b) {
		int i = (char) (((short) b) & 0xFFFF);
		if (Intrinsics.compare(i, 90) <= 0 && Intrinsics.compare(i, 65) >= 0) return i - 65;
		if (Intrinsics.compare(i, 122) <= 0 && Intrinsics.compare(i, 97) >= 0) return i - 71;
		if (Intrinsics.compare(i, 57) <= 0 && Intrinsics.compare(i, 48) >= 0) return i + 4;
		if (i == 43) return 62;
		return i != 47 ? -1 : 63;
	}

	private Base64Decoder() {
	}

	public long decodeBlock(byte[] out, int outOffset, byte[] input, int inOffset, int inLength, int state) {
		Intrinsics.checkNotNullParameter(out, "out");
		Intrinsics.checkNotNullParameter(input, "in");
		// phase says which character of a four-character group comes next, and bits holds the high
		// bits already taken for the next output byte.
		int bits = state >> 8;
		int phase = state & 255;
		int outPos = outOffset;
		while (true) {
			if (inLength <= 0) break;
			inLength--;
			int next = inOffset + 1;
			byte b = input[inOffset];
			// '=' ends decoding at once and clears the pending state.
			if (61 == b) {
				phase = 0;
				bits = 0;
				break;
			}
			int sixBitValue = INSTANCE.sixBitValue((byte) b);
			if (sixBitValue != -1) {
				// Characters that map to -1 are skipped without moving phase. For example, "TWFu"
				// (19, 22, 5, 46) goes as follows: phase 0 keeps 76; phase 1 writes 77 ('M');
				// phase 2 writes 353, truncated to 0x61 ('a'); phase 3 writes 366, truncated to
				// 0x6E ('n'). Setting phase to -1 lets the increment restart it at 0.
				if (phase != 0) {
					if (phase != 1) {
						if (phase != 2) {
							if (phase == 3) {
								bits |= sixBitValue;
								out[outPos] = (byte) bits;
								outPos++;
								phase = -1;
							}
						} else {
							out[outPos] = (byte) ((sixBitValue >> 2) | bits);
							bits = sixBitValue << 6;
							outPos++;
						}
					} else {
						out[outPos] = (byte) ((sixBitValue >> 4) | bits);
						bits = sixBitValue << 4;
						outPos++;
					}
				} else {
					bits = sixBitValue << 2;
				}
				phase++;
			}
			inOffset = next;
		}
		// Packs the number of written bytes with the pending bits (from bit 40) and the phase (from bit 32)
		return (outPos - outOffset) | ((long) bits << 40) | ((long) phase << 32);
	}

	public String decodeString(String str) {
		Intrinsics.checkNotNullParameter(str, "s");
		return StringsKt.decodeToString(decodeBytes(StringsKt.encodeToByteArray(str)));
	}

	public byte[] decodeBytes(byte[] encoded) {
		if (encoded == null || encoded.length == 0) {
			return new byte[0];
		}
		int lastIndex = encoded.length;
		do {
			lastIndex--;
		} while (encoded[lastIndex] == 61);
		int invalidCount = 0;
		if (lastIndex >= 0) {
			int i = 0;
			while (true) {
				if (sixBitValue(encoded[i]) == -1) {
					invalidCount++;
				}
				if (i == lastIndex) {
					break;
				}
				i++;
			}
		}
		// For example, with "TQ==" lastIndex is 1 and no character is invalid, so the size is (24
		// >> 3) - 4 + 2 = 1 byte.
		byte[] decoded = new byte[((((encoded.length - invalidCount) * 6) >> 3) - encoded.length) + lastIndex + 1];
		decodeBlock(decoded, 0, encoded, 0, encoded.length, 0);
		return decoded;
	}
}
