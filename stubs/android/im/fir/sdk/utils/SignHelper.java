// Stand-in for the fir.im crash SDK's SignHelper, written from this app's callers.
package im.fir.sdk.utils;

public class SignHelper {

	/** The request signature: HashHelper.hash of the timestamp followed by the key. */
	public static String sign(String ts, String key) {
		return HashHelper.hash(ts + key);
	}
}
