// Stand-in for the fir.im crash SDK's JsonHttpResponseHandler (loopj's handler), written from this app's callers.
package im.fir.sdk.http;

public class JsonHttpResponseHandler extends com.loopj.android.http.JsonHttpResponseHandler {
}
