package stringcodec;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Base64 encoder, the inverse of Base64Decoder: the default encoder of ObfuscatedStringCodec.encode2. */
public final class StringEncoder {
	public static final StringEncoder INSTANCE = new StringEncoder();

	private StringEncoder() {
	}

	public String encode(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}
}
