/*
 * Wraps the HTTP endpoints for red packet balances, bank cards, payment passwords, transfer orders
 * and income and expense history, and turns each JSON reply into plain values or entity lists for
 * callback listeners. Every public method follows one path. It fetches a token from TokenHelper,
 * appends it to a fixed endpoint URL, sends a GET, POST or DELETE through AsyncHttpServiceHelper,
 * and parses the reply in an anonymous JsonHttpResponseHandler. A reply whose "code" is the string
 * "0" counts as success and its "content" is read; any other code passes the server's "message" to
 * onFailed. Parse errors become the json_analysis_wrong resource text and transport failures
 * become network_connections_wrong, both looked up through the inherited context. Every callback
 * is guarded by a null check, so a null listener only sends the request.
 */
package com.lantebex.app.wcf;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.melrivex.colourlifepm.ui.contacts.ContactsEntity;
import com.melrivex.colourlifepmnew.activity.R;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lantebex.app.entity.BankCard;
import com.lantebex.app.entity.BonusEntity;
import com.lantebex.app.entity.BonusRecordDetailEntity;
import com.lantebex.app.entity.RedpacketsShareHistoryEntity;
import com.lantebex.app.entity.ThreeElementsEntity;
import com.lantebex.app.entity.TransferCZYRecordEntity;
import com.lantebex.app.helper.TokenHelper;
import com.lantebex.app.wcf.listener.GetFourRecordListener;
import com.lantebex.app.wcf.listener.GetOneRecordListener;
import com.lantebex.app.wcf.listener.GetThreeRecordListener;
import com.lantebex.app.wcf.listener.GetTwoRecordListener;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 红包相关服务
 */
public class RedpacketsService extends BaseService {
	
	/**
	 * Hands the Context to the base class. Each method below uses that inherited context twice: to
	 * fetch the token before sending, and later inside the reply callbacks to look up the failure
	 * texts. So it is read after the method that used it has already returned.
	 */
	public RedpacketsService(Context context) {
		super(context);
	}
	
	/**
	 * 获取余额和手续费描述内容
	 */
	public void getBalance(final GetTwoRecordListener<Double,List<ThreeElementsEntity>> listener){
		// The token is fetched before anything else. If the fetch throws, the listener gets the
		// token_wrong text and the method returns before any request is built or sent.
		String token="";
		try{token=TokenHelper.FetchColourToken(context,true);}catch(Exception ex){
			if(listener!=null){
				listener.onFailed(context.getResources().getString(R.string.token_wrong));
			}
			return;
		}
		// The token is joined straight onto the endpoint path with no separator. Whatever the
		// token text holds therefore becomes the tail of the URL that the server receives.
		String url = "http://api.payments.example:8081/v1/hongbao/getBalance"+token;

		// Replacing the token with an empty string keeps it out of the log line, while the request
		// itself still uses the full URL.
		Log.i("getBalance", url.replace(token, ""));
		// The anonymous handler captures the final listener and runs only when the reply arrives,
		// after getBalance has already returned to its caller.
		AsyncHttpServiceHelper.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {

				super.onSuccess(statusCode, headers, response);
				try {

					Log.i("getBalance", response.toString());

					// Both keys are read before the code is checked. A reply missing either "code"
					// or "message" therefore throws here and ends in the parse-failure text.
					String code = response.getString("code");
					String message = response.getString("message");

					if ("0".equals(code)) {
						JSONObject oo=response.getJSONObject("content");
						// getDouble accepts a JSON number or a numeric string and throws on
						// anything else, which sends the call to the catch block below.
						Double balance = oo.getDouble("balance");
						String activityInfo ="";
						// isNull is true both when "activityInfo" is absent and when it is JSON
						// null. In either case the fixed three-entry default below is used, so a
						// successful reply always yields a non-empty list here.
						if(!oo.isNull("activityInfo")){
							activityInfo = oo.getString("activityInfo");
						}else{
							// The default entries use the same "title" and "describe" keys as
							// server data, so Gson maps them onto ThreeElementsEntity in exactly
							// the same way.
							activityInfo ="[{\"title\":\"给同事发饭票\",\"describe\":\"红包互转，轻松自在\"},{\"title\":\"转到悦邻账户\",\"describe\":\"在悦邻平台支出红包无需扣税\"},{\"title\":\"提现到我的银行卡\",\"describe\":\"提现到银行卡将扣除个人所得税\"}]";
						}
						
						// The TypeToken subclass keeps the generic List<ThreeElementsEntity> type
						// at runtime, so Gson builds entity objects rather than generic maps. gson
						// is the instance inherited from the base class.
						Type listType=new TypeToken<List<ThreeElementsEntity>>(){}.getType();
						List<ThreeElementsEntity> resps = gson.fromJson(activityInfo, listType);
						Log.i("getBalance", "balance = "+balance);
						if(listener!=null){
							// The balance and the parsed list arrive together in a single onFinish
							// call, so the caller never sees one without the other.
							listener.onFinish(balance, resps);
						}
						
					}else{
						if(listener!=null){
							listener.onFailed(message);
						}
					}
				} catch (Exception e) {
					// Any exception inside the try ends here with the json_analysis_wrong text.
					// This includes a missing key, a non-numeric balance and malformed
					// activityInfo JSON.
					if(listener!=null){
						listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
					}
				}
			}
			// The library calls this overload when a failed reply body is not a JSON object, such
			// as a plain text error page. The listener gets only the generic network text, without
			// the status code or the body.
			@Override
			public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
			// This overload receives failures whose body did parse as a JSON object. It reports
			// the same generic network text, so callers cannot tell the two failure kinds apart.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
		});
	}
	
	/**
	 * 获取提现订单接口
	 * @param pagesize 每页多少条
	 * @param page 第几页
	 */
	public void getTiXianOrderList(int pagesize, int page,final GetOneRecordListener<List<HashMap<String, String>>> listener){
		String token="";
		try{token=TokenHelper.FetchColourToken(context,true);}catch(Exception ex){
			if(listener!=null){
				listener.onFailed(context.getResources().getString(R.string.token_wrong));
			}
			return;
		}
		// page and pagesize follow the token as "&page=...&pagesize=...". For example, page 2 with
		// pagesize 20 ends the URL with "&page=2&pagesize=20". Neither number is checked here, so
		// zero or negative values reach the server as given.
		String url = "http://api.payments.example:8081/v1/hongbao/tiXianOrderList"+token+"&page="+page+"&pagesize="+pagesize;
		
		Log.i("getTiXianOrderList", url.replace(token, ""));
		AsyncHttpServiceHelper.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {

				super.onSuccess(statusCode, headers, response);
				try {

					Log.i("getTiXianOrderList", response.toString());

					String code = response.getString("code");
					String message = response.getString("message");

					if ("0".equals(code)) {
						JSONObject result = response.getJSONObject("content");
						List<HashMap<String, String>> dataList = new ArrayList<HashMap<String, String>>();
						// getJSONArray throws when "orderList" is missing or is not an array. Such
						// a reply therefore ends in the parse-failure text rather than an empty
						// list.
						JSONArray firstArray = result.getJSONArray("orderList");
						// An empty orderList skips the loop, and the empty dataList is still
						// passed to onFinish. Several methods below report an empty page as a
						// failure instead.
						if(firstArray != null && firstArray.length() > 0){
							for(int i=0;i<firstArray.length();i++){
								JSONObject item = firstArray.getJSONObject(i);
								// Each order becomes its own HashMap whose keys are the JSON field
								// names, so screens read "payTime", "orderSn" and the rest
								// directly. getString turns numbers into text, so a payAmount of
								// 100.5 becomes "100.5".
								HashMap<String, String> mm = new HashMap<String, String>();
								// All eight fields are required. One order missing any of them
								// aborts the whole page with the parse-failure text.
								mm.put("payTime", item.getString("payTime"));
								mm.put("orderSn", item.getString("orderSn"));
								mm.put("payAmount", item.getString("payAmount"));
								mm.put("statusName", item.getString("statusName"));
								mm.put("bank_name", item.getString("bank_name"));
								mm.put("card_holder", item.getString("card_holder"));
								mm.put("card_num", item.getString("card_num"));
								mm.put("real_money", item.getString("real_money"));
								
								dataList.add(mm);
							}
						}
						
						if(listener!=null){
							listener.onFinish(dataList);
						}
					}else{
						if(listener!=null){
							listener.onFailed(message);
						}
					}
				} catch (Exception e) {
					if(listener!=null){
						listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
		});
	}
	
	/**
	 * 绑定账户接口
	 * @param customer_id id
	 * @param mobile 手机号
	 */
	public void bindColourLife(String customer_id,String mobile,final GetOneRecordListener<String> listener){
		// The customer id and mobile number go as POST form fields, while the token still travels
		// in the URL.
		RequestParams params = new RequestParams();
		params.put("customer_id", customer_id);
		params.put("mobile", mobile);// 手机号

		String token="";
		try{token=TokenHelper.FetchColourToken(context,true);}catch(Exception ex){
			if(listener!=null){
				listener.onFailed(context.getResources().getString(R.string.token_wrong));
			}
			return;
		}
		String url = "http://api.payments.example:8081/v1/hongbao/bindColourLife"+token;
		
		// This method logs under the "getTiXianOrderList" tag, so filtering logs by that tag shows
		// its entries together with the order list's.
		Log.i("getTiXianOrderList", url.replace(token, ""));
		AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
				
				super.onSuccess(statusCode, headers, response);
				try {
					
					Log.i("getTiXianOrderList", response.toString());
					
					String code = response.getString("code");
					String message = response.getString("message");
					
					if ("0".equals(code)) {
						JSONObject result = response.getJSONObject("content");
						String ok = result.getString("ok");
						if(ok != null){
							// Only the string "1" in content.ok counts as success. Any other value
							// gets a fixed bind-failure text instead of the server message.
							if("1".equals(ok)){
								// The id is read only on the success branch, so a failure reply
								// does not need to carry it.
								String id = result.getString("id");
								if(listener!=null){
									listener.onFinish(id);
								}
							}else{
								if(listener!=null){
									listener.onFailed("绑定失败");
								}
							}
						}else{
							if(listener!=null){
								listener.onFailed("暂无数据");
							}
						}
					}else{
						if(listener!=null){
							listener.onFailed(message);
						}
					}
				}
				catch (Exception e) {
					if(listener!=null){
						listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
					}
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
		});
	}
	
	/**
	 * 获取绑定银行卡列表接口
	 */
	public void bindBankList(final GetOneRecordListener<List<BankCard>> listener){
		String token="";
		try{token=TokenHelper.FetchColourToken(context,true);}catch(Exception ex){
			if(listener!=null){
				listener.onFailed(context.getResources().getString(R.string.token_wrong));
			}
			return;
		}
		String url = "http://api.payments.example:8081/v1/hongbao/bindBankList"+token;
		
		Log.i("bindBankList", url.replace(token, ""));
		AsyncHttpServiceHelper.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
				
				super.onSuccess(statusCode, headers, response);
				try {
					
					Log.i("bindBankList", response.toString());
					
					String code = response.getString("code");
					String message = response.getString("message");
					
					if ("0".equals(code)) {
						JSONObject result = response.getJSONObject("content");
						// "bankCardList" must be an array inside content. When it is empty, the
						// loop is skipped and an empty list is still delivered through onFinish.
						JSONArray firstArray = result.getJSONArray("bankCardList");
						ArrayList<BankCard> bankCardList = new ArrayList<BankCard>();
						
						if(firstArray != null && firstArray.length() > 0){
							for(int i=0;i<firstArray.length();i++){
								JSONObject item = firstArray.getJSONObject(i);
								BankCard bankCard = new BankCard();
								// id and bank_id are read with getInt, which accepts integers and
								// numeric strings. A non-numeric value throws and fails the whole
								// card list.
								int bankCardId = item.getInt("id");
								int bankId =item.getInt("bank_id");
								String bankName =item.getString("bankName");
								String cardNum =item.getString("card_num");
								String cardholder = item.getString("card_holder");
								// The JSON names differ from the BankCard setters: "id" goes to
								// bankCardId, "bank_id" to bankCode, "card_num" to cardNo and
								// "card_holder" to userName.
								bankCard.setBankCardId(bankCardId);
								bankCard.setBankCode(bankId);
								bankCard.setBankName(bankName);
								bankCard.setCardNo(cardNum);
								bankCard.setUserName(cardholder);
								
								bankCardList.add(bankCard);
							}
						}
						
						if(listener!=null){
							listener.onFinish(bankCardList);
						}
					}else{
						if(listener!=null){
							listener.onFailed(message);
						}
					}
				} catch (Exception e) {
					if(listener!=null){
						listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
		});
	}
	
	/**
	 * 删除绑定银行卡接口
	 * @param id cardid
	 */
	public void bankDelete(String id,final GetOneRecordListener<String> listener){
		String token="";
		try{token=TokenHelper.FetchColourToken(context,true);}catch(Exception ex){
			if(listener!=null){
				listener.onFailed(context.getResources().getString(R.string.token_wrong));
			}
			return;
		}
		// The card id becomes a path segment in front of the token, so id "15" gives
		// ".../bankDelete/15" followed by the token text. The id is concatenated exactly as
		// passed.
		String url = "http://api.payments.example:8081/v1/hongbao/bankDelete/"+id+token;
		
		Log.i("bankDelete", url.replace(token, ""));
		// Sent as an HTTP DELETE with no body. Only the path and the token identify the card.
		AsyncHttpServiceHelper.delete(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
				
				super.onSuccess(statusCode, headers, response);
				try {
					
					Log.i("bankDelete", response.toString());
					
					String code = response.getString("code");
					String message = response.getString("message");
					
					if ("0".equals(code)) {
						JSONObject result = response.getJSONObject("content");
						String ok = result.getString("ok");
						if(ok != null){
							// On success the listener receives the constant "pwdCorrect" rather
							// than data from the reply, so callers learn only that the delete went
							// through.
							if("1".equals(ok)){
								if(listener!=null){
									listener.onFinish("pwdCorrect");
								}
							}else{
								if(listener!=null){
									// Any value of content.ok other than "1" gets a fixed
									// delete-failure text, even though the top-level code was "0".
									listener.onFailed("删除失败");
								}
							}
						}else{
							if(listener!=null){
								listener.onFailed("暂无数据");
							}
						}
					}else{
						if(listener!=null){
							listener.onFailed(message);
						}
					}
				} catch (Exception e) {
					if(listener!=null){
						listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
		});
	}
	
	
	
	/**
	 * 解除账户绑定接口
	 * @param id id
	 */
	public void bindColourLifeDelete(String id,final GetOneRecordListener<String> listener){
		String token="";
		try{token=TokenHelper.FetchColourToken(context,true);}catch(Exception ex){
			if(listener!=null){
				listener.onFailed(context.getResources().getString(R.string.token_wrong));
			}
			return;
		}
		// Uses the same layout as bankDelete, with the id as a path segment before the token. For
		// example, id "7" gives ".../bindColourLifeDelete/7" plus the token.
		String url = "http://api.payments.example:8081/v1/hongbao/bindColourLifeDelete/"+id+token;
		
		Log.i("bindColourLifeDelete", url.replace(token, ""));
		AsyncHttpServiceHelper.delete(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
				
				super.onSuccess(statusCode, headers, response);
				try {
					
					Log.i("bindColourLifeDelete", response.toString());
					
					String code = response.getString("code");
					String message = response.getString("message");
					
					if ("0".equals(code)) {
						JSONObject result = response.getJSONObject("content");
						String ok = result.getString("ok");
						if(ok != null){
							if("1".equals(ok)){
								if(listener!=null){
									// On success the listener receives the constant "ok". Any
									// other value of content.ok gets a fixed unbind-failure text.
									listener.onFinish("ok");
								}
							}else{
								if(listener!=null){
									listener.onFailed("解绑失败");
								}
							}
						}else{
							if(listener!=null){
								listener.onFailed("暂无数据");
							}
						}
					}else{
						if(listener!=null){
							listener.onFailed(message);
						}
					}
				} catch (Exception e) {
					if(listener!=null){
						listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
		});
	}
	
	/**
	 * 计算转账的实到金额的接口
	 * @param amount 金额
	 */
	public void getRealMoney(String amount,final GetOneRecordListener<String> listener){
		String token="";
		try{token=TokenHelper.FetchColourToken(context,true);}catch(Exception ex){
			if(listener!=null){
				listener.onFailed(context.getResources().getString(R.string.token_wrong));
			}
			return;
		}
		// amount is appended raw after "&amount=", so "100" ends the URL with "&amount=100". The
		// realMoney in the reply is only reformatted here before it reaches the listener.
		String url = "http://api.payments.example:8081/v1/hongbao/getRealMoney"+token+"&amount="+amount;
		
		Log.i("getRealMoney", url.replace(token, ""));
		AsyncHttpServiceHelper.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
				
				super.onSuccess(statusCode, headers, response);
				try {
					
					Log.i("getRealMoney", response.toString());
					
					String code = response.getString("code");
					String message = response.getString("message");
					
					if ("0".equals(code)) {
						JSONObject result = response.getJSONObject("content");
						// getString also converts a JSON number to its text form, so a reply value
						// of 12.3 arrives as "12.3" and takes the decimal branch.
						String realMoney = result.getString("realMoney");
						// 如果有小数
						if(realMoney.contains(".")){
							// The string is split at the first dot. s1 keeps the integer part and
							// s2 keeps the dot plus the decimals, so "12.345" gives s1 "12" and s2
							// ".345".
							int pointIndex = realMoney.indexOf(".");
							String s1 = realMoney.substring(0, pointIndex);
							String s2 = realMoney.substring(pointIndex, realMoney.length());
							// More than two decimals are cut to two without rounding. ".345"
							// becomes ".34", so both "12.345" and "12.349" display as "12.34".
							// ".34" has length 3 and is kept unchanged.
							if(s2.length()>2){
								s2 = s2.substring(0, 3);
							}else if(s2.length()==2){
								// A single decimal digit gets a trailing zero, so "12.3" becomes
								// "12.30". A bare dot, as in "12.", matches neither branch and is
								// left as it is.
								s2 = s2 + "0";
							}
							realMoney = s1 + s2;
							// 如果没有小数
						}else{
							// Whole numbers pass through DecimalFormat "#.00", which always prints
							// two decimals, so "5" becomes "5.00". A non-numeric string makes
							// parseDouble throw and ends in the parse-failure text.
							DecimalFormat df = new DecimalFormat("#.00");    
							realMoney = df.format(Double.parseDouble(realMoney));
							// The "#" prints nothing for a zero integer part, so "0" formats as
							// ".00". Prepending "0" turns it into "0.00".
							if(".".equals(realMoney.substring(0, 1))){
								realMoney = "0" + realMoney;
							}
						}
					
						if(listener!=null){
							// The listener always receives formatted text, never a number, so
							// callers can display it without further rounding.
							listener.onFinish(realMoney);
						}
					}else{
						if(listener!=null){
							listener.onFailed(message);
						}
					}
				} catch (Exception e) {
					if(listener!=null){
						listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
		});
	}
	
	/**
	 * 获取当前用户的红包余额
	 */
	public void getHBUserList(final GetThreeRecordListener<String, Double,Double> listener){
		String token="";
		try{token=TokenHelper.FetchColourToken(context,true);}catch(Exception ex){
			if(listener!=null){
				listener.onFailed(context.getResources().getString(R.string.token_wrong));
			}
			return;
		}
		// A plain GET carrying only the token. Nothing from the caller goes into the request.
		String url = "http://api.payments.example:8081/v1/hongbao/getHBUserList"+token;
		
		Log.i("getHBUserList", url.replace(token, ""));
		AsyncHttpServiceHelper.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
				
				super.onSuccess(statusCode, headers, response);
				try {
					
					Log.i("getHBUserList", response.toString());
					
					String code = response.getString("code");
					String message = response.getString("message");
					
					if ("0".equals(code)) {
						JSONObject result = response.getJSONObject("content");
						// place, balance and fee are all required. balance and fee use getDouble,
						// so a missing or non-numeric value fails the whole reply with the
						// parse-failure text.
						String place = result.getString("place");
						Double balance = result.getDouble("balance");
						Double fee = result.getDouble("fee");
						
						if(listener!=null){
							// The values are delivered in the order place, balance, fee, matching
							// the listener's String, Double, Double slots.
							listener.onFinish(place ,balance, fee);
						}
					}else{
						if(listener!=null){
							listener.onFailed(message);
						}
					}
				} catch (Exception e) {
					if(listener!=null){
						listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
		});
	}
	
	/**
	 * 查看某月的红包奖金明细
	 * @param year 年
	 * @param month 月
	 */
	public void getHBJtDetails(String uriType,String year, String month,final GetThreeRecordListener<String, String, List<BonusRecordDetailEntity>> listener){
		// year and month go as POST form fields. They are logged in plain text; only the token is
		// stripped, and only from the URL log line.
		RequestParams params = new RequestParams();
		params.put("year", year);
		params.put("month", month);
		
		Log.i("getHBJtDetails", "year = "+year+" ，month = "+month);
		
		String token="";
		try{token=TokenHelper.FetchColourToken(context,true);}catch(Exception ex){
			if(listener!=null){
				listener.onFailed(context.getResources().getString(R.string.token_wrong));
			}
			return;
		}
		// uriType "team" selects the getHBJtDetails endpoint. Every other value, including null,
		// selects getHBDetails. Both URLs end with an empty "login_username=" parameter.
		String url = "";
		if("team".equals(uriType)){
			url = "http://api.payments.example:8081/v1/hongbao/getHBJtDetails"+token+"&login_username=";
		}else{
			url = "http://api.payments.example:8081/v1/hongbao/getHBDetails"+token+"&login_username=";
		}
		
		Log.i("getHBJtDetails", url.replace(token, ""));
		// uriType is read again inside the callback. Java allows this because the parameter is
		// never reassigned and so is effectively final.
		AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
				
				super.onSuccess(statusCode, headers, response);
				try {
					
					Log.i("getHBJtDetails", response.toString());
					
					String code = response.getString("code");
					String message = response.getString("message");
					
					if ("0".equals(code)) {
						JSONObject result = response.getJSONObject("content");
						List<BonusRecordDetailEntity> bonusRecordDetailEntities = new ArrayList<BonusRecordDetailEntity>();
						// "list" is read as text and parsed again. This works both when the server
						// sends a real JSON array and when it sends the array inside a string. It
						// runs before flag is checked, so a list that cannot be parsed fails the
						// call even when flag is "0".
						JSONArray firstArray = new JSONArray(result.getString("list"));
						
						// A flag of "0" takes the server's "msg" and leaves the entity list empty.
						// Any other flag value converts every list entry.
						String flag = result.getString("flag");
						String msg = "";
						if("team".equals(uriType)){
							
							if("0".equals(flag)){
								msg = result.getString("msg");
							}else{
								 for(int i=0;i<firstArray.length();i++){
										JSONObject item = firstArray.getJSONObject(i);
										BonusRecordDetailEntity re = new BonusRecordDetailEntity();
										
										String date = item.getString("time");
										String description = item.getString("title");
										String amount = item.getString("money");
										
										re.setDate(date);
										re.setDescription(description);
										// An item flag of "0" adds a minus sign to the amount, so
										// money "50" is stored as "-50". Any other item flag keeps
										// the amount as sent.
										if("0".equals(item.getString("flag"))){
											re.setAmount("-"+amount);
										}else{
											re.setAmount(amount);
										}
										
										bonusRecordDetailEntities.add(re);
									}
							}
							
						}else{
							
							// The non-team branch applies exactly the same flag and item rules as
							// the team branch. Both uriType values therefore yield entities of the
							// same shape.
							if("0".equals(flag)){
								msg = result.getString("msg");
							}else{
								 for(int i=0;i<firstArray.length();i++){
										JSONObject item = firstArray.getJSONObject(i);
										BonusRecordDetailEntity re = new BonusRecordDetailEntity();
										
										String date = item.getString("time");
										String description = item.getString("title");
										String amount = item.getString("money");
										
										re.setDate(date);
										re.setDescription(description);
										if("0".equals(item.getString("flag"))){
											re.setAmount("-"+amount);
										}else{
											re.setAmount(amount);
										}
										
										bonusRecordDetailEntities.add(re);
									}
							}
						}
						
						if(listener!=null){
							// flag is passed through so the caller can tell the empty case ("0"
							// with msg) from a filled list, in which msg stays the empty string.
							listener.onFinish(flag ,msg, bonusRecordDetailEntities);
						}
					}else{
						if(listener!=null){
							listener.onFailed(message);
						}
					}
				} catch (Exception e) {
					if(listener!=null){
						listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
		});
	}
	
	
	/**
	 * 获取数据月的红包奖金
	 */
	public void getHBDetails(String uriType,final GetOneRecordListener<List<BonusEntity>> listener){
		String token="";
		try{token=TokenHelper.FetchColourToken(context,true);}catch(Exception ex){
			if(listener!=null){
				listener.onFailed(context.getResources().getString(R.string.token_wrong));
			}
			return;
		}
		String url = "";
		if("team".equals(uriType)){
			// Uses the same endpoint choice as getHBJtDetails, but sends no year or month and no
			// trailing login_username parameter.
			url = "http://api.payments.example:8081/v1/hongbao/getHBJtDetails"+token;
		}else{
			url = "http://api.payments.example:8081/v1/hongbao/getHBDetails"+token;
		}
		
		Log.i("getHBDetails", url.replace(token, ""));
		// A POST with no form parameters. Only the token in the URL identifies the user.
		AsyncHttpServiceHelper.post(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				
				super.onSuccess(statusCode, headers, response);
				try {
					
					Log.i("getHBDetails", response.toString());
					
					String code = response.getString("code");
					String message = response.getString("message");
					
					if ("0".equals(code)) {
						JSONObject result = response.getJSONObject("content");
						// As in getHBJtDetails, "list" is read as text and parsed again into an
						// array, so both array and string-wrapped array replies work.
						JSONArray firstArray = new JSONArray(result.getString("list"));
						ArrayList<BonusEntity> bonusEntities = new ArrayList<BonusEntity>();
						
						// An empty list goes to onFailed with a fixed no-more-data text rather
						// than to onFinish with an empty list.
						if(firstArray != null && firstArray.length() > 0){
							for(int i=0;i<firstArray.length();i++){
								JSONObject item = firstArray.getJSONObject(i);
								BonusEntity be = new BonusEntity();
								
								String year = item.getString("year");
								String month = item.getString("month");
								// The display date joins the year and month with a unit character
								// after each. The two raw parts are also stored separately on the
								// entity.
								String date = year+"年"+month+"月";
								
								be.setYear(year);
								be.setMonth(month);
								be.setDate(date);
								
								// Team entries carry three amounts, "jthbfee", "jthbactfee" and
								// "jtkk", stored as total, increase and decrease. Personal entries
								// carry only "hbfee", stored as increase, and leave total and
								// decrease unset.
								if("team".equals(uriType)){
									String totalBonus = item.getString("jthbfee");
									String increase = item.getString("jthbactfee");
									String decrease = item.getString("jtkk");
									be.setTotalBonus(totalBonus);
									be.setIncrease(increase);
									be.setDecrease(decrease);
								}else{
									String increase = item.getString("hbfee");
									be.setIncrease(increase);
								}
								
								bonusEntities.add(be);
							}
							if(listener!=null){
								listener.onFinish(bonusEntities);
							}
						}else{
							if(listener!=null){
								listener.onFailed("暂无更多数据");
							}
						}
					}else{
						if(listener!=null){
							listener.onFailed(message);
						}
					}
				} catch (Exception e) {
					if(listener!=null){
						listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
		                Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
		});
	}

	
	/**
	 * 转账发红包接口时候判断是否在发红包白名单里面
	 * @param contactsEntities 通讯录里面的联系人
	 */
	public void checkSendPacket(final List<ContactsEntity> contactsEntities,final GetOneRecordListener<List<ContactsEntity>> listener){
		// Phone numbers are collected in the same order as contactsEntities. The reply's
		// sendStatus array is matched back to contacts by position, so this order must hold. The
		// list must not be null; an empty list sends "[]".
		JSONArray phone = new JSONArray();
		for(int i=0;i<contactsEntities.size();i++){
			phone.put(contactsEntities.get(i).getPhoneNumber());
		}
		
		RequestParams params = new RequestParams();
		// The whole array goes as one form field holding its JSON text, for example ["111","222"],
		// rather than as repeated parameters.
		params.put("phone", phone.toString());
		Log.i("checkSendPacket", "phone = "+phone.toString());
		
		String token="";
		try{token=TokenHelper.FetchColourToken(context,true);}catch(Exception ex){
			if(listener!=null){
				listener.onFailed(context.getResources().getString(R.string.token_wrong));
			}
			return;
		}
		String url = "http://api.payments.example:8081/v1/hongbao/checkSendPacket"+token;
		
		Log.i("checkSendPacket", url.replace(token, ""));
		AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
				
				super.onSuccess(statusCode, headers, response);
				try {
					
					Log.i("checkSendPacket", response.toString());
					
					String code = response.getString("code");
					String message = response.getString("message");
					
					if ("0".equals(code)) {
						JSONObject result = response.getJSONObject("content");
						List<ContactsEntity> contactsTemp = new ArrayList<ContactsEntity>();
						// The method works on a copy, so the caller's list is never changed. The
						// listener receives the filtered copy.
						contactsTemp.addAll(contactsEntities);
						String ok = result.getString("ok");
						
						// When content.ok is not "1", no filtering happens and the full copy, with
						// every contact, is returned.
						if("1".equals(ok)){
							JSONArray jsonArr = result.getJSONArray("sendStatus");
							// sendStatus is walked from the end so that removing one index never
							// shifts entries still to be visited. For example, contacts [A,B,C]
							// with sendStatus [1,0,0] remove index 2 and then 1, leaving [A].
							for(int i=jsonArr.length()-1;i>=0;i--){
								// A status of 0 drops the contact at that position and any other
								// integer keeps it. A sendStatus longer than the contact list
								// makes remove throw, and the call ends in the parse-failure text.
								if(jsonArr.getInt(i) == 0){
									contactsTemp.remove(i);
								}
							}
						}
						
						if(listener!=null){
							listener.onFinish(contactsTemp);
						}
					}else{
						if(listener!=null){
							listener.onFailed(message);
						}
					}
				} catch (Exception e) {
					if(listener!=null){
						listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
		});
	}

	/**
	 * 发红包查询客户信息
	 * @param mobile 手机号
	 */
	public void getCustomerInfo(String mobile, final GetThreeRecordListener<String, String, String> listener){
		RequestParams params = new RequestParams();
		// The mobile number is the only form field; the token is carried in the URL as usual.
		params.put("mobile", mobile);// 手机号

		String token="";
		try{token=TokenHelper.FetchColourToken(context,true);}catch(Exception ex){
			if(listener!=null){
				listener.onFailed(context.getResources().getString(R.string.token_wrong));
			}
			return;
		}
		String url = "http://api.payments.example:8081/v1/hongbao/getCustomerInfo"+token;
		
		Log.i("getCustomerInfo", url.replace(token, ""));
		AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
				
				super.onSuccess(statusCode, headers, response);
				try {
					
					Log.i("getCustomerInfo", response.toString());
					
					String code = response.getString("code");
					String message = response.getString("message");
					
					if ("0".equals(code)) {
						JSONObject result = response.getJSONObject("content");
						// ok is read with getInt, so a number or numeric string both work. Any
						// value other than 1 reports the top-level message through onFailed, even
						// though code was "0".
						int ok = result.getInt("ok");
						if(ok == 1){
							// result is reassigned to the nested customerInfo object, and name,
							// community and id are read from it.
							result = result.getJSONObject("customerInfo");
							String userName = result.getString("name");
							String community = result.getString("community");
							String customer_id = result.getString("id");
							if(listener!=null){
								// The values are delivered as name, community, then customer id,
								// matching the listener's three String slots.
								listener.onFinish(userName ,community ,customer_id);
							}
						}else{
							if(listener!=null){
								listener.onFailed(message);
							}
						}
					}else{
						if(listener!=null){
							listener.onFailed(message);
						}
					}
				}
				catch (Exception e) {
					if(listener!=null){
						listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
		});
	}
	
	/**
	 * 发红包查询同事信息
	 * @param mobile 同事用户名
	 */
	public void getEmployeeInfo(String mobile, final GetFourRecordListener<String, String, String, String> listener){
		RequestParams params = new RequestParams();
		// Despite the parameter's name, its value is sent as the "username" form field.
		params.put("username", mobile);

		String token="";
		try{token=TokenHelper.FetchColourToken(context,true);}catch(Exception ex){
			if(listener!=null){
				listener.onFailed(context.getResources().getString(R.string.token_wrong));
			}
			return;
		}
		String url = "http://api.payments.example:8081/v1/hongbao/getEmployeeInfo"+token;
		
		Log.i("getEmployeeInfo", url.replace(token, ""));
		AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
				
				super.onSuccess(statusCode, headers, response);
				try {
					
					Log.i("getEmployeeInfo", response.toString());
					
					String code = response.getString("code");
					String message = response.getString("message");
					
					if ("0".equals(code)) {
						JSONObject result = response.getJSONObject("content");
						int ok = result.getInt("ok");
						if(ok == 1){
							// result is swapped for the nested employeeInfo object. Its four
							// fields are delivered as name, username, mobile, then id.
							result = result.getJSONObject("employeeInfo");
							String name = result.getString("name");
							String userName = result.getString("username");
							String mobileNumber = result.getString("mobile");
							String oa_id = result.getString("id");
							if(listener!=null){
								listener.onFinish(name, userName, mobileNumber, oa_id);
							}
						}else{
							if(listener!=null){
								listener.onFailed(message);
							}
						}
					}else{
						if(listener!=null){
							listener.onFailed(message);
						}
					}
				}
				catch (Exception e) {
					if(listener!=null){
						listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
		});
	}
	
	/**
	 * 获取红包分享的历史记录
	 */
	public void carryList(String page, final GetOneRecordListener<List<RedpacketsShareHistoryEntity>> listener){
		String token="";
		try{token=TokenHelper.FetchColourToken(context,true);}catch(Exception ex){
			if(listener!=null){
				listener.onFailed(context.getResources().getString(R.string.token_wrong));
			}
			return;
		}
		// The page size is fixed at 10; only the page number comes from the caller, as text. Page
		// "3" ends the URL with "&page=3&pagesize=10".
		String url = "http://api.payments.example:8081/v1/hongbao/carryList"+token+"&page="+page+"&pagesize=10";
		
		Log.i("carryList", url.replace(token, ""));
		AsyncHttpServiceHelper.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
				
				super.onSuccess(statusCode, headers, response);
				try {
					
					Log.i("carryList", response.toString());
					
					String code = response.getString("code");
					String message = response.getString("message");
					
					if ("0".equals(code)) {
						JSONObject result = response.getJSONObject("content");
						
						// A missing or JSON-null CarryJsonList reports a fixed no-data text
						// instead of an empty list.
						if(!result.isNull("CarryJsonList")){
							ArrayList<RedpacketsShareHistoryEntity> entityList = new ArrayList<RedpacketsShareHistoryEntity>();
							
							String carryJsonList = result.getString("CarryJsonList");
							// The empty array text "[]" has length exactly 2, so this check treats
							// an empty page as no data without parsing it.
							if(carryJsonList.length()>2){
								Type type = new TypeToken<ArrayList<RedpacketsShareHistoryEntity>>(){}.getType();
								// Gson fills one RedpacketsShareHistoryEntity per element by field
								// name, and the TypeToken keeps the element type. The list created
								// above is simply replaced.
								entityList = gson.fromJson(carryJsonList, type);
								
								if(listener!=null){
									listener.onFinish(entityList);
								}
							}else{
								if(listener!=null){
									listener.onFailed("暂无数据");
								}
							}
						}else{
							if(listener!=null){
								listener.onFailed("暂无数据");
							}
						}
						
                    }else{
                    	if(listener!=null){
							listener.onFailed(message);
						}
                    }
				} catch (Exception e) {
					if(listener!=null){
						listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
		});
	}
	
	/**
	 * 红包支出明细
	 * @param page 分页
	 * @param pagesize 每页多少条
	 */
	public void redPacketExpend(String page, String pagesize,final GetOneRecordListener<List<TransferCZYRecordEntity>> listener){
		String token="";
		try{token=TokenHelper.FetchColourToken(context,true);}catch(Exception ex){
			if(listener!=null){
				listener.onFailed(context.getResources().getString(R.string.token_wrong));
			}
			return;
		}
		// This is the same endpoint as the other redPacketExpend overload. The two differ in
		// listener type and result shape: this one returns filtered entities, the other returns
		// every row as a map.
		String url = "http://api.payments.example:8081/v1/hongbao/redPacketExpend"+token+"&page="+page+"&pagesize="+pagesize;
		
		Log.i("redPacketExpend", url.replace(token, ""));
		AsyncHttpServiceHelper.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
				
				super.onSuccess(statusCode, headers, response);
				try {
					
					Log.i("redPacketExpend", response.toString());
					
					String code = response.getString("code");
					String message = response.getString("message");
					
					if ("0".equals(code)) {
						
						// A new formatter is built for each reply inside the callback, using the
						// device's default time zone.
						SimpleDateFormat sdf = new SimpleDateFormat("HH:mm yyyy-MM-dd");
						List<TransferCZYRecordEntity> data = new ArrayList<TransferCZYRecordEntity>();
						JSONObject result = response.getJSONObject("content");
						JSONArray res = result.getJSONArray("expend");
						// getJSONArray throws if "expend" is missing. An empty array reports a
						// fixed no-data failure.
						if(res!=null&&res.length()>0){
							  for(int i = 0;i<=res.length()-1;i ++){
								  JSONObject oo = res.getJSONObject(i);
								  String to_type = oo.getString("to_type");
								  // Only entries whose to_type is "3" become entities. A page with
								  // none of them still calls onFinish, with an empty list.
								  if("3".equals(to_type)){
									  TransferCZYRecordEntity ee = new TransferCZYRecordEntity();
									  
									  // 格式为"HH:mm yyyy-MM-dd"，前5位是时间，第7位起是日期
									  String timeComplete = sdf.format(new Date(Long.parseLong(oo.getString("create_time")) * 1000L));
									  // create_time is in seconds and is scaled by 1000L, a long
									  // multiply, into the milliseconds that Date expects. A
									  // non-numeric create_time makes parseLong throw and fails
									  // the page.
									  String time = timeComplete.subSequence(0, 5).toString();
									  String date = timeComplete.subSequence(6, timeComplete.length()).toString();
									  // typeName, sum, remark and sn are required only on kept
									  // entries. Entries skipped by the to_type check are never
									  // read further.
									  String title = oo.getString("typeName");
									  String amount = oo.getString("sum");
									  String greetings = oo.getString("remark");
									  String sn = oo.getString("sn");
									  
									  ee.setTime(time);
									  ee.setDate(date);
									  ee.setTitle(title);
									  ee.setAmount(amount);
									  ee.setGreetings(greetings);
									  ee.setSn(sn);
									  
									  data.add(ee);
								  }
							  }
							  
							  if(listener!=null){
									listener.onFinish(data);
								}
						}else{
							if(listener!=null){
								listener.onFailed("暂无数据");
							}
						}
					}else{
						if(listener!=null){
							listener.onFailed(message);
						}
					}
				} catch (Exception e) {
					if(listener!=null){
						listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
		});
	}
	
	/**
	 * 红包支出总额
	 */
	public void redPacketExpendTotal(final GetOneRecordListener<String> listener){
		String token="";
		try{token=TokenHelper.FetchColourToken(context,true);}catch(Exception ex){
			if(listener!=null){
				listener.onFailed(context.getResources().getString(R.string.token_wrong));
			}
			return;
		}
		String url = "http://api.payments.example:8081/v1/hongbao/redPacketExpendTotal"+token;
		
		Log.i("redPacketExpendTotal", url.replace(token, ""));
		AsyncHttpServiceHelper.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
				
				super.onSuccess(statusCode, headers, response);
				try {
					
					Log.i("redPacketExpendTotal", response.toString());
					
					String code = response.getString("code");
					String message = response.getString("message");
					
					if ("0".equals(code)) {
						JSONObject result = response.getJSONObject("content");
						if(listener!=null){
							// content.balance is returned as text. A numeric value is converted by
							// getString, so 88.5 arrives as "88.5".
							listener.onFinish(result.getString("balance"));
						}
					}else{
						if(listener!=null){
							listener.onFailed(message);
						}
					}
				} catch (Exception e) {
					if(listener!=null){
						listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
		});
	}
	
	/**
	 * 红包收入明细
	 * @param page 分页
	 * @param pagesize 每页多少条
	 */
	public void redPacketReceive(String page, String pagesize,final GetTwoRecordListener<List<Map<String,String>>,String> listener){
		String token="";
		try{token=TokenHelper.FetchColourToken(context,true);}catch(Exception ex){
			if(listener!=null){
				listener.onFailed(context.getResources().getString(R.string.token_wrong));
			}
			return;
		}
		String url = "http://api.payments.example:8081/v1/hongbao/redPacketReceive"+token+"&page="+page+"&pagesize="+pagesize;
		
		Log.i("redPacketReceive", url.replace(token, ""));
		AsyncHttpServiceHelper.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
				
				super.onSuccess(statusCode, headers, response);
				try {
					
					Log.i("redPacketReceive", response.toString());
					
					String code = response.getString("code");
					String message = response.getString("message");
					
					if ("0".equals(code)) {
						JSONObject result = response.getJSONObject("content");
						// The pattern puts a line break between the time and the date, plus a
						// trailing space, so each "time" value displays on two lines.
						SimpleDateFormat sdf = new SimpleDateFormat("HH:mm \n yyyy-MM-dd ");
						List<Map<String,String>> listReceive = new ArrayList<Map<String,String>>();
						String totalReceive = "";
						JSONArray res = result.getJSONArray("receive");
						if(res!=null&&res.length()>0){
							  for(int i = 0;i<=res.length()-1;i ++){
								  JSONObject oo = res.getJSONObject(i);
								  Map<String,String> m = new HashMap<String,String>();
								  
								  m.put("id", oo.getString("id"));
								  // create_time is in seconds and is scaled to milliseconds with a
								  // long multiply before formatting in the default time zone.
								  m.put("time", sdf.format(new Date(Long.parseLong(oo.getString("create_time")) * 1000L)));
								  m.put("detail", oo.getString("typeName"));
								  // Amounts get a leading "+" and a trailing unit character, so
								  // sum "20" is shown as "+20" followed by the unit.
								  m.put("money", "+"+oo.getString("sum")+"元");
								
								  listReceive.add(m);
								  // totalReceive is overwritten on every item, so the value
								  // delivered is the "total" of the last entry on the page. Every
								  // entry must still carry "total", or parsing fails.
								  totalReceive = oo.getString("total");
							  }
							  if(listener!=null){
									listener.onFinish(listReceive,totalReceive);
								}
						}else{
							if(listener!=null){
								// An empty "receive" array reports a fixed no-more-data text
								// rather than an empty list.
								listener.onFailed("暂无更多数据");
							}
						}
					}else{
						if(listener!=null){
							listener.onFailed(message);
						}
					}
				} catch (Exception e) {
					if(listener!=null){
						listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
		});
	}
	
	/**
	 * 红包支出明细
	 * @param page 分页
	 * @param pagesize 每页多少条
	 */
	public void redPacketExpend(String page, String pagesize,final GetTwoRecordListener<List<Map<String,String>>,String> listener){
		String token="";
		try{token=TokenHelper.FetchColourToken(context,true);}catch(Exception ex){
			if(listener!=null){
				listener.onFailed(context.getResources().getString(R.string.token_wrong));
			}
			return;
		}
		String url = "http://api.payments.example:8081/v1/hongbao/redPacketExpend"+token+"&page="+page+"&pagesize="+pagesize;
		
		Log.i("redPacketExpend", url.replace(token, ""));
		AsyncHttpServiceHelper.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
				
				super.onSuccess(statusCode, headers, response);
				try {
					
					Log.i("redPacketExpend", response.toString());
					
					String code = response.getString("code");
					String message = response.getString("message");
					
					if ("0".equals(code)) {
						JSONObject result = response.getJSONObject("content");
						SimpleDateFormat sdf = new SimpleDateFormat("HH:mm \n yyyy-MM-dd ");
						List<Map<String,String>> listExpend = new ArrayList<Map<String,String>>();
						String totalExpend = "";
						JSONArray res = result.getJSONArray("expend");
						if(res!=null&&res.length()>0){
							  for(int i = 0;i<=res.length()-1;i ++){
								  JSONObject oo = res.getJSONObject(i);
								  Map<String,String> m = new HashMap<String,String>();
								  
								  m.put("id", oo.getString("id"));
								  m.put("time", sdf.format(new Date(Long.parseLong(oo.getString("create_time")) * 1000L)));
								  m.put("detail", oo.getString("typeName"));
								  // Amounts get a leading "-" and the unit character, so "20"
								  // becomes "-20" plus the unit. Unlike the receive rows, each map
								  // here also carries "sn".
								  m.put("money", "-"+oo.getString("sum")+"元");
								  m.put("sn", oo.getString("sn"));
								
								  listExpend.add(m);
								  // As with receive, the delivered total comes from the last entry
								  // on the page, and every entry must carry "total".
								  totalExpend = oo.getString("total");
							  }
							  if(listener!=null){
									listener.onFinish(listExpend,totalExpend);
								}
						}else{
							if(listener!=null){
								listener.onFailed("暂无更多数据");
							}
						}
					}else{
						if(listener!=null){
							listener.onFailed(message);
						}
					}
				} catch (Exception e) {
					if(listener!=null){
						listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
		});
	}
	
	/**
	 * 查询是否设置支付密码
	 * @param position 位置
	 */
	public void isSetPwd(int position, final GetOneRecordListener<JSONObject> listener){
		RequestParams params = new RequestParams();
		// position goes as an integer form field, exactly as the caller supplies it.
		params.put("position", position);

		String token="";
		try{token=TokenHelper.FetchColourToken(context,true);}catch(Exception ex){
			if(listener!=null){
				listener.onFailed(context.getResources().getString(R.string.token_wrong));
			}
			return;
		}
		String url = "http://api.payments.example:8081/v1/hongbao/isSetPwd"+token;
		
		Log.i("isSetPwd", url.replace(token, ""));
		AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
				
				super.onSuccess(statusCode, headers, response);
				try {
					
					Log.i("isSetPwd", response.toString());
					
					String code = response.getString("code");
					String message = response.getString("message");
					
					if ("0".equals(code)) {
						JSONObject result = response.getJSONObject("content");
						if(listener!=null){
							// The whole content object is handed over unparsed, so the caller
							// decides which keys to read.
							listener.onFinish(result);
						}
					}else{
						if(listener!=null){
							listener.onFailed(message);
						}
					}
				}
				catch (Exception e) {
					if(listener!=null){
						listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
		});
	}
	
	/**
	 * 设置支付密码
	 * @param pwd 支付密码
	 */
	public void setPwd(String pwd,final GetOneRecordListener<String> listener){
		RequestParams params = new RequestParams();
		// The password travels as a POST form field, not in the URL, so the token-stripped log
		// line never contains it.
		params.put("password", pwd);

		String token="";
		try{token=TokenHelper.FetchColourToken(context,true);}catch(Exception ex){
			if(listener!=null){
				listener.onFailed(context.getResources().getString(R.string.token_wrong));
			}
			return;
		}
		String url = "http://api.payments.example:8081/v1/hongbao/setPwd"+token;
		
		Log.i("setPwd", url.replace(token, ""));
		AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
				
				super.onSuccess(statusCode, headers, response);
				try {
					
					Log.i("setPwd", response.toString());
					
					String code = response.getString("code");
					String message = response.getString("message");
					
					if ("0".equals(code)) {
						JSONObject result = response.getJSONObject("content");
						String state = result.getString("state");
						// Only a state of "ok" counts as success. Any other state falls back to
						// the top-level message, even though code was "0".
						if("ok".equals(state)){
							if(listener!=null){
								listener.onFinish(state);
							}
						}else{
							if(listener!=null){
								listener.onFailed(message);
							}
						}
					}else{
						if(listener!=null){
							listener.onFailed(message);
						}
					}
				}
				catch (Exception e) {
					if(listener!=null){
						listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
		});
	}
	
	/**
	 * 校验支付密码是否正确
	 * @param pwd 支付密码
	 */
	public void checkPayPwd(String pwd, final GetOneRecordListener<String> listener){
		
		String token="";
		try{token=TokenHelper.FetchColourToken(context,true);}catch(Exception ex){
			if(listener!=null){
				listener.onFailed(context.getResources().getString(R.string.token_wrong));
			}
			return;
		}
		String baseUrl = "http://api.payments.example:8081/v1/hongbao/checkPayPwd"+token;
		// Uri.encode percent-escapes reserved characters so the password cannot break the query
		// string; for example, "a&b" is sent as "a%26b".
		String url = baseUrl+"&password="+Uri.encode(pwd);
		
		// 日志中不输出密码和令牌
		Log.i("checkPayPwd", baseUrl.replace(token, ""));
		AsyncHttpServiceHelper.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
				
				super.onSuccess(statusCode, headers, response);
				try {
					
					Log.i("checkPayPwd", response.toString());
					
					String code = response.getString("code");
					String message = response.getString("message");
					
					if ("0".equals(code)) {
						JSONObject result = response.getJSONObject("content");
						String state = result.getString("state");
						// state has three outcomes: "ok" succeeds, "no" gets a fixed
						// wrong-password text, and anything else forwards the server's message.
						if("ok".equals(state)){
							if(listener!=null){
								listener.onFinish(state);
							}
						}else if("no".equals(state)){
							if(listener!=null){
								listener.onFailed("密码错误");
							}
						}else{
							if(listener!=null){
								listener.onFailed(message);
							}
						}
					}else{
						if(listener!=null){
							listener.onFailed(message);
						}
					}
				}
				catch (Exception e) {
					if(listener!=null){
						listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
		});
	}
	
	/**
	 * 绑定银行卡
	 * @param card_holder 持卡人姓名
	 * @param bank_id 银行编码
	 * @param card_num 银行卡卡号
	 */
	public void bindBank(String card_holder,String bank_id,String card_num, final GetTwoRecordListener<String,String> listener){
		RequestParams params = new RequestParams();
		params.put("card_holder", card_holder);// 持卡人姓名
		params.put("bank_id", bank_id);// 银行编码
		// Spaces are removed from the card number before sending, so "1234 5678 9012" goes as
		// "123456789012". The holder name and bank id are sent unchanged.
		params.put("card_num", card_num.replace(" ", ""));// 卡号

		String token="";
		try{token=TokenHelper.FetchColourToken(context,true);}catch(Exception ex){
			if(listener!=null){
				listener.onFailed(context.getResources().getString(R.string.token_wrong));
			}
			return;
		}
		String url = "http://api.payments.example:8081/v1/hongbao/bindBank"+token;
		
		Log.i("bindBank", url.replace(token, ""));
		AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
				
				super.onSuccess(statusCode, headers, response);
				try {
					
					Log.i("bindBank", response.toString());
					
					String code = response.getString("code");
					String message = response.getString("message");
					
					if ("0".equals(code)) {
						JSONObject result = response.getJSONObject("content");
						// The status key is the capitalised "Status". id is read before the status
						// check, so a reply without id fails parsing even when the bind itself
						// failed. rate is read only on success.
						String state = result.getString("Status");
						String id = result.getString("id");
						if("ok".equals(state)){
							String rate = result.getString("rate");
							if(listener!=null){
								// The values are delivered as rate first and the new card id
								// second, matching the listener's two String slots.
								listener.onFinish(rate,id);
							}
						}else{
							if(listener!=null){
								listener.onFailed(message);
							}
						}
					}else{
						if(listener!=null){
							listener.onFailed(message);
						}
					}
				}
				catch (Exception e) {
					if(listener!=null){
						listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
		});
	}
	
	/**
	 * 获取银行列表
	 */
	public void bankList(final GetOneRecordListener<List<HashMap<String, String>>> listener){
		
		String token="";
		try{token=TokenHelper.FetchColourToken(context,true);}catch(Exception ex){
			if(listener!=null){
				listener.onFailed(context.getResources().getString(R.string.token_wrong));
			}
			return;
		}
		String url = "http://api.payments.example:8081/v1/hongbao/bankList"+token;
		
		Log.i("bankList", url.replace(token, ""));
		AsyncHttpServiceHelper.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
				
				super.onSuccess(statusCode, headers, response);
				try {
					
					Log.i("bankList", response.toString());
					
					String code = response.getString("code");
					String message = response.getString("message");
					
					if ("0".equals(code)) {
						// Here "content" is itself a JSON array rather than an object, so it is
						// read with getJSONArray directly.
						JSONArray result = response.getJSONArray("content");
						List<HashMap<String,String>> bankNameList = new ArrayList<HashMap<String,String>>();
						// An empty bank array reports the server's top-level message as a failure
						// rather than returning an empty list.
						if(result != null && result.length() > 0){
							for(int i=0;i<result.length();i++){
								JSONObject item = result.getJSONObject(i);
								HashMap<String,String> map = new HashMap<String,String>();
								// Each bank becomes a map holding only "id" and "name" as strings.
								// A missing key in any entry fails the whole list.
								map.put("id", item.getString("id"));
								map.put("name", item.getString("name"));
								bankNameList.add(map);
							}
							
							if(listener!=null){
								listener.onFinish(bankNameList);
							}
						}else{
							if(listener!=null){
								listener.onFailed(message);
							}
						}
					}else{
						if(listener!=null){
							listener.onFailed(message);
						}
					}
				}catch (Exception e) {
					if(listener!=null){
						listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
		});
	}
	
	/**
	 * 获取OA红包收入分页信息
	 * @param page 分页
	 * @param pagesize 每页多少条
	 */
	public void redPacketReceiveOnOA(String page, String pagesize,final GetOneRecordListener<List<Map<String,String>>> listener){
		String token="";
		try{token=TokenHelper.FetchColourToken(context,true);}catch(Exception ex){
			if(listener!=null){
				listener.onFailed(context.getResources().getString(R.string.token_wrong));
			}
			return;
		}
		String url = "http://api.payments.example:8081/v1/hongbao/redPacketReceiveOnOA"+token+"&page="+page+"&pagesize="+pagesize;
		
		Log.i("redPacketReceiveOnOA", url.replace(token, ""));
		AsyncHttpServiceHelper.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
				
				super.onSuccess(statusCode, headers, response);
				try {
					
					Log.i("redPacketReceiveOnOA", response.toString());
					
					String code = response.getString("code");
					String message = response.getString("message");
					
					if ("0".equals(code)) {
						JSONObject result = response.getJSONObject("content");
						JSONArray res = result.getJSONArray("receive");
						if(res!=null&&res.length()>0){
							// The list is created only when there is data. An empty page reports a
							// fixed no-more-data text instead.
							List<Map<String,String>> listReceive = new ArrayList<Map<String,String>>();
							for(int i = 0;i<=res.length()-1;i ++){
								JSONObject oo = res.getJSONObject(i);
								Map<String,String> m = new HashMap<String,String>();
								  
								m.put("id", oo.getString("id"));
								m.put("sn", oo.getString("sn"));
								m.put("date", oo.getString("date"));
								// A missing or JSON-null note is replaced with a fixed greeting
								// text, so every map carries a "note" entry.
								if(!oo.isNull("note")){
									m.put("note", oo.getString("note"));
								}else{
									m.put("note", "恭喜发财");
								}
								
								// Money gets a leading "+" and the unit character. employeeName,
								// employeeOA and employeeMobile are required on every row.
								m.put("money", "+"+oo.getString("money")+"元");
								m.put("employeeName", oo.getString("employeeName"));
								m.put("employeeOA", oo.getString("employeeOA"));
								m.put("employeeMobile", oo.getString("employeeMobile"));
								  
								listReceive.add(m);
							}
							  
							if(listener!=null){
								listener.onFinish(listReceive);
							}
						}else{
							if(listener!=null){
								listener.onFailed("暂无更多数据");
							}
						}
					}else{
						if(listener!=null){
							listener.onFailed(message);
						}
					}
				} catch (Exception e) {
					if(listener!=null){
						listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
		});
	}
	
	/**
	 * 获取OA红包支出分页信息
	 * @param page 分页
	 * @param pagesize 每页多少条
	 */
	public void redPacketExpendOnOA(String page, String pagesize,final GetOneRecordListener<List<Map<String,String>>> listener){
		String token="";
		try{token=TokenHelper.FetchColourToken(context,true);}catch(Exception ex){
			if(listener!=null){
				listener.onFailed(context.getResources().getString(R.string.token_wrong));
			}
			return;
		}
		String url = "http://api.payments.example:8081/v1/hongbao/redPacketExpendOnOA"+token+"&page="+page+"&pagesize="+pagesize;
		
		Log.i("redPacketExpendOnOA", url.replace(token, ""));
		AsyncHttpServiceHelper.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
				
				super.onSuccess(statusCode, headers, response);
				try {
					
					Log.i("redPacketExpendOnOA", response.toString());
					
					String code = response.getString("code");
					String message = response.getString("message");
					
					if ("0".equals(code)) {
						JSONObject result = response.getJSONObject("content");
						JSONArray res = result.getJSONArray("expend");
						// The same rule as the receive variant applies: an empty "expend" array
						// reports a fixed no-more-data failure.
						if(res!=null&&res.length()>0){
							List<Map<String,String>> listExpend = new ArrayList<Map<String,String>>();
							for(int i = 0;i<=res.length()-1;i ++){
								JSONObject oo = res.getJSONObject(i);
								Map<String,String> m = new HashMap<String,String>();
								  
								m.put("id", oo.getString("id"));
								m.put("sn", oo.getString("sn"));
								m.put("date", oo.getString("date"));
								if(!oo.isNull("note")){
									m.put("note", oo.getString("note"));
								}else{
									m.put("note", "恭喜发财");
								}
								// Money gets a leading "-" and the unit character. The rows carry
								// receiver fields where the receive variant carries employee
								// fields, and note has the same fixed default.
								m.put("money", "-"+oo.getString("money")+"元");
								m.put("receiverName", oo.getString("receiverName"));
								m.put("receiverUserName", oo.getString("receiverUserName"));
								m.put("receiverMobile", oo.getString("receiverMobile"));
								  
								listExpend.add(m);
							}
							if(listener!=null){
								listener.onFinish(listExpend);
							}
						}else{
							if(listener!=null){
								listener.onFailed("暂无更多数据");
							}
						}
					}else{
						if(listener!=null){
							listener.onFailed(message);
						}
					}
				} catch (Exception e) {
					if(listener!=null){
						listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
		});
	}
	
	/**
	 * 创建转账/发红包/提现订单
	 * @param params 订单参数
	 * @param transferTo colleague、czy 或 bank
	 */
	public void carryOrderCreate(RequestParams params, String transferTo,final GetOneRecordListener<String> listener){
		
		String token="";
		try{token=TokenHelper.FetchColourToken(context,true);}catch(Exception ex){
			if(listener!=null){
				listener.onFailed(context.getResources().getString(R.string.token_wrong));
			}
			return;
		}
		String url = "";
		// "colleague" and "czy" both post to carryOrderCreate, and "bank" posts to orderCreate.
		// Any other value leaves url empty, so the request goes to the bare token text.
		if("colleague".equals(transferTo) || "czy".equals(transferTo)){
			url = "http://api.payments.example:8081/v1/hongbao/carryOrderCreate";
		}else if("bank".equals(transferTo)){
			url = "http://api.payments.example:8081/v1/hongbao/orderCreate";
		}
		// The token is appended after the endpoint is chosen, so both branches share this single
		// suffix step.
		url = url + token;
		
		Log.i("carryOrderCreate", url.replace(token, ""));
		// The caller's params are posted as they are; this method adds no fields of its own.
		AsyncHttpServiceHelper.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
				
				super.onSuccess(statusCode, headers, response);
				try {
					
					Log.i("carryOrderCreate", response.toString());
					
					String code = response.getString("code");
					String message = response.getString("message");
					
					if ("0".equals(code)) {
						JSONObject result = response.getJSONObject("content");
						String ok = result.getString("ok");
						// Success hands back the string "1" taken from content.ok.
						if("1".equals(ok)){
							if(listener!=null){
								listener.onFinish(ok);
							}
						}else{
							// The failure text depends on transferTo: one text for colleague,
							// another for czy and a withdrawal text for bank. With any other
							// transferTo and ok not "1", neither onFinish nor onFailed is called.
							if("colleague".equals(transferTo)){
								if(listener!=null){
									listener.onFailed("发红包失败");
								}
							}else if("czy".equals(transferTo)){
								if(listener!=null){
									listener.onFailed("转账失败");
								}
							}else if("bank".equals(transferTo)){
								if(listener!=null){
									listener.onFailed("提现失败");
								}
							}
						}
					}else{
						if(listener!=null){
							listener.onFailed(message);
						}
					}
				} catch (Exception e) {
					if(listener!=null){
						listener.onFailed(context.getResources().getString(R.string.json_analysis_wrong));
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				if(listener!=null){
					listener.onFailed(context.getResources().getString(R.string.network_connections_wrong));
				}
			}
		});
	}
	
}
