// Stand-in for the fir.im crash SDK's HashHelper, written from this app's callers.
package im.fir.sdk.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashHelper {

	/** Lower-case hex MD5 of the UTF-8 bytes of s. */
	public static String hash(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(Charset.forName("UTF-8")))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
