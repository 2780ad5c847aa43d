// Stand-in for the fir.im crash SDK's FirSdk, written from this app's callers.
package im.fir.sdk;

public class FirSdk {
	public static String GENERAL_KEY = "";
}
