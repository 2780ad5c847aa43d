/*
 * Persists app settings and cached server data in Android SharedPreferences, mostly in one private
 * file named by SHAREPREFENCENAME. The typed string, int and long getters and setters reach that
 * file directly. The entity methods serialize an object or list to JSON with Gson, store the text
 * through setStringValue under a constant prefix joined to a caller key, and read it back through
 * getStringValue and a TypeToken. Saving null writes an empty string, which the matching getter
 * turns back into null. Show flags, the registration id and unread counts use their own files,
 * named by the key or by the Registration and Jpush_num constants.
 */
package com.lantebex.app.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lantebex.app.entity.AllNewBulletin;
import com.lantebex.app.entity.CommunityResp;
import com.lantebex.app.entity.EmployeeRightsEntity;
import com.lantebex.app.entity.HomeList;
import com.lantebex.app.entity.RememberEntity;
import com.lantebex.app.entity.WeatherResp;
import com.ixverel.cas.android.client.model.User;

import java.lang.reflect.Type;
import java.util.List;

public class SharePreferenceHelper {
	public static final String INTRO="Wei_Town";
	/**
	 * Name of the preferences file used by every typed getter and setter below; the entity caches
	 * end up in it too because they write through setStringValue.
	 */
	public static final String SHAREPREFENCENAME="WeiTown";
	public static final String WeiTown_Account="WeiTown_Account";
	public static final String WeiTown_Msg_entity="WEITOWN_MSG_ENTITY";
	/**
	 * The entity, list and history constants are prefixes: the methods append the caller key, so
	 * key "A" with WeiTown_weather_entity gives the entry name "WEITOWN_WEATHER_ENTITYA", one
	 * cached value per key.
	 */
	public static final String WeiTown_community_entitys="WEITOWN_COMMUNITY_ENTITYS";
	public static final String WeiTown_home_card_list="WEITOWN_HOME_CARD_LIST";
	public static final String WeiTown_Bulltin_entity="WEITOWN_BULLTIN_ENTITY";
	public static final String WeiTown_weather_entity="WEITOWN_WEATHER_ENTITY";
	public static final String WeiTown_weather_time="WEITOWN_WEATHER_TIME";
	public static final String WeiTown_RecommendCard_entity="WeiTown_RecommendCard_entity";
	public static final String WeiTown_RecommendCard_time="WEITOWN_RECOMMENDCARD_TIME";
	public static final String WEITOWN_REMEMBER_ENTITY="WeiTown_Remember_Entity";
	public static final String Holder_EmployeeRights_Entity="Holder_EmployeeRights_Entity";
	public static final String Holder_NewEmployeeRights_Entity="Holder_NewEmployeeRights_Entity";
	public static final String SURRUNTDING_HISTORY_KEY="SURRUNTDING_HISTORY_KEY";
	public static final String WeiTown_CONTACT_SEARCH_HISTORY_DATAS="WeiTown_CONTACT_SEARCH_HISTORY_DATAS";
	public final static String CLIENTURLPATH="ClientUrlPath";
	public final static String SERVERVERSIONNUM="ServerVersionNum";
	public final static String LOCALVERSIONNUM="LocalVersionNum";
	public static final String WeiTown_community_entity="WEITOWN_COMMUNITY_ENTITY";
	public static final String Login_TOKEN="WeiTown_Token";
	public static final String Registration="REGISTRATION";
	public static final String Jpush_num="JPUSH_NUM";
	public static final String mDeviceID = "mDeviceID";
	public static final String manage_isshowlist_key = "MANAGE_ISSHOWLIST_KEY";
	private static int appmangecount = 0;
	/**
	 * The flag goes into a preferences file named by the key itself, not the shared file, under
	 * the fixed entry "isshow", so each key gets its own file.
	 */
	public static void setIsShowValue(Context context, String key, Boolean isshow) {
		SharedPreferences pre = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = pre.edit();
		ed.putBoolean("isshow", isshow);
		ed.commit();
	}
	public static Boolean getIsshowValue(Context context, String key){
		SharedPreferences pre = context.getSharedPreferences(key, Context.MODE_PRIVATE);
		// A flag that was never written reads as true, so the default is to show until false is
		// stored.
		Boolean isshow = pre.getBoolean("isshow", true);
		return isshow;
	}
	public static Boolean setStringValue(Context aContext, String key, String value) {
		 		SharedPreferences sharedPreferences =aContext.getSharedPreferences(
		 				SHAREPREFENCENAME, Context.MODE_PRIVATE);
		 		SharedPreferences.Editor editor = sharedPreferences.edit();
		 		editor.putString(key, value);
		 		// commit writes synchronously and returns whether the change reached storage; that
		 		// result is passed back to the caller.
		 		return editor.commit();
		 	}
	public static String getStringValue(Context aContext, String key) {
		SharedPreferences sharedPreferences =aContext.getSharedPreferences(
				SHAREPREFENCENAME, Context.MODE_PRIVATE);
		// A missing key gives the empty string rather than null, which the entity getters use to
		// detect an absent cache.
		return sharedPreferences.getString(key, "");
	}
	public static Boolean setIntValue(Context aContext, String key, int value) {
		SharedPreferences sharedPreferences =aContext.getSharedPreferences(
				SHAREPREFENCENAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(key, value);
		return editor.commit();
	}
	public static int getIntValue(Context aContext, String key) {
		SharedPreferences sharedPreferences =aContext.getSharedPreferences(
				SHAREPREFENCENAME, Context.MODE_PRIVATE);
		// A missing key gives 0, which cannot be told apart from a stored 0.
		return sharedPreferences.getInt(key, 0);
	}
	public static Boolean setLongValue(Context aContext, String key, Long value) {
		SharedPreferences sharedPreferences =aContext.getSharedPreferences(
				SHAREPREFENCENAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong(key, value);
		return editor.commit();
	}
	
	public static Long getLongValue(Context aContext, String key) {
		SharedPreferences sharedPreferences =aContext.getSharedPreferences(
				SHAREPREFENCENAME, Context.MODE_PRIVATE);
		// A missing key gives -1, boxed into the returned Long.
		return sharedPreferences.getLong(key, -1);
	}
	/**
	 * 缓存列表数据
	 * @param aContext
	 * @param key
	 * @param nList
	 */
	public static <T>boolean saveCacheData(Context aContext,String key,List<T> nList) {
		// A null list writes nothing and returns false; any non-null list, even an empty one
		// stored as "[]", returns true whatever the commit result.
		boolean bool=false;
		if(nList!=null){
			Gson gson=new Gson();
			setStringValue(aContext, key, gson.toJson(nList));
			bool=true;
		}
		return bool;
	}
	/**
	 * 是否已登录
	 * @param aContext
	 * @return
	 */
	public static Boolean IsLogin(Context aContext) {
		// Login is judged only by a non-empty value under the "COOKIE" entry of the shared file;
		// no other key is consulted.
		String  con=getStringValue(aContext, "COOKIE");
		if(StringUtils.isEmpty(con)){
			return false;
		}else{
			return true;
		}
	}/**
	 * 保存用户登录帐号
	 * @param aContext
	 * @param aEntity
	 */
	public static boolean saveAccount(Context aContext,User aEntity) {
		Gson gson=new Gson();
		// Saving null blanks the entry so GetAccount later yields null; both branches return true
		// without checking the commit.
		if(aEntity!=null){
			setStringValue(aContext, WeiTown_Account, gson.toJson(aEntity));
		}else{
			setStringValue(aContext, WeiTown_Account, "");
		}
		
		return true;
	}
	/**
	 * 获取用户登录帐号
	 * @param aContext
	 * @return
	 */
	public static User GetAccount(Context aContext) {
		String valueString=SharePreferenceHelper.getStringValue(
				aContext, WeiTown_Account);
		// A missing entry comes back as the empty default from getStringValue; that case skips
		// parsing and returns null.
		if(valueString=="")return null;
		// The TypeToken gives Gson the User type so it can rebuild the object from the JSON
		// written by saveAccount.
		Type type = new TypeToken<User>(){}.getType();
		Gson gson=new Gson();
		User	entity=gson.fromJson(valueString, type);
		return entity;
	}
	
	/**
	 * 保存实体
	 * @param aContext
	 * @param aEntity
	 */
	public static boolean saveRememberEntiy(Context aContext,RememberEntity aEntity) {
		Gson gson=new Gson();
		if(aEntity!=null){
			setStringValue(aContext, WEITOWN_REMEMBER_ENTITY, gson.toJson(aEntity));
		}else{
			setStringValue(aContext, WEITOWN_REMEMBER_ENTITY, "");
		}
		
		return true;
	}
	/**
	 * 获取实体
	 * @param aContext
	 * @return
	 */
	public static RememberEntity GetRememberEntity(Context aContext) {
		String valueString=SharePreferenceHelper.getStringValue(
				aContext, WEITOWN_REMEMBER_ENTITY);
		// As in GetAccount, the empty default for a missing entry returns null before Gson parses
		// anything.
		if(valueString=="")return null;
		Type type = new TypeToken<RememberEntity>(){}.getType();
		Gson gson=new Gson();
		RememberEntity	entity=gson.fromJson(valueString, type);
		return entity;
	}
	
	
	/**
	 * @param aToken
	 */
	public static void updateToken(String aToken,Context context) {
		// A null token is stored as the empty string, so getToken reads "" rather than finding the
		// entry absent.
		if(aToken==null){
			setStringValue(context, Login_TOKEN, "");
		}else{
			setStringValue(context, Login_TOKEN, aToken);
		}
	}
	public static String getToken(Context context){
		String token=getStringValue(context, Login_TOKEN);
		// Callers never receive null here; an unset token comes back as "".
		return token==null?"":token;
	}
	public static boolean saveWeatherResp(Context aContext,WeatherResp aEntity,String key) {
		Gson gson=new Gson();
		
		if(aEntity!=null){
			// The weather cache is kept per key, so two different keys hold two independent JSON
			// snapshots.
			setStringValue(aContext, WeiTown_weather_entity+key, gson.toJson(aEntity));
		}else{
			setStringValue(aContext, WeiTown_weather_entity+key, "");
		}
		
		return true;
	}
	/**
	 * 获取实体
	 * @param aContext
	 * @return
	 */
	public static WeatherResp GetWeatherResp(Context aContext,String key) {
		String valueString=SharePreferenceHelper.getStringValue(
				aContext, WeiTown_weather_entity+key);
		WeatherResp resp =null;
		// Only a value that StringUtils.isEmpty reports as non-empty is parsed; otherwise null is
		// returned, covering both a missing entry and one blanked by saving null.
		if(!StringUtils.isEmpty(valueString)){
			Type type = new TypeToken<WeatherResp>(){}.getType();
			Gson gson=new Gson();
			resp=gson.fromJson(valueString, type);
		}
		return resp;
		
	}
	
	/**
	 * 保存实体
	 * @param aContext
	 * @param aEntity
	 * @return 
	 */
	public static boolean saveAllBulltin(Context aContext,List<AllNewBulletin> aEntity,String key) {
		Gson gson=new Gson();
		if(aEntity!=null){
			setStringValue(aContext, WeiTown_Bulltin_entity +key, gson.toJson(aEntity));
		}else{
			setStringValue(aContext, WeiTown_Bulltin_entity+key, "");
		}
		
		return true;
	}
	/**
	 * 获取实体
	 * @param aContext
	 * @return
	 */
	public static List<AllNewBulletin> GetAllBulltin(Context aContext,String key) {
		String valueString=SharePreferenceHelper.getStringValue(
				aContext, WeiTown_Bulltin_entity+key);
		List<AllNewBulletin> resp =null;
		if(!StringUtils.isEmpty(valueString)){
			// The TypeToken carries the generic element type so Gson builds AllNewBulletin objects
			// instead of untyped maps.
			Type type = new TypeToken<List<AllNewBulletin>>(){}.getType();
			Gson gson=new Gson();
			resp=gson.fromJson(valueString, type);
		}
		return resp;
	}
	
	/**
	 * 保存实体
	 * @param aContext
	 * @param aEntity
	 * @return 
	 */
	public static boolean saveCommunityList(Context aContext,List<CommunityResp> aEntity,String key) {
		Gson gson=new Gson();
		if(aEntity!=null){
			setStringValue(aContext, WeiTown_community_entitys +key, gson.toJson(aEntity));
		}else{
			setStringValue(aContext, WeiTown_community_entitys+key, "");
		}
		
		return true;
	}
	/**
	 * 获取实体
	 * @param aContext
	 * @return
	 */
	public static List<CommunityResp> getCommunityList(Context aContext,String key) {
		String valueString=SharePreferenceHelper.getStringValue(
				aContext, WeiTown_community_entitys+key);
		List<CommunityResp> resp =null;
		if(!StringUtils.isEmpty(valueString)){
			Type type = new TypeToken<List<CommunityResp>>(){}.getType();
			Gson gson=new Gson();
			resp=gson.fromJson(valueString, type);
		}
		return resp;
	}
	
	/**
	 * 保存实体
	 * @param aContext
	 * @param aEntity
	 * @return 
	 */
	public static boolean saveCommunityResp(Context aContext,CommunityResp aEntity,String key) {
		Gson gson=new Gson();
		if(aEntity!=null){
			// The single community object uses the WeiTown_community_entity prefix, while the list
			// methods above use WeiTown_community_entitys.
			setStringValue(aContext, WeiTown_community_entity +key, gson.toJson(aEntity));
		}else{
			setStringValue(aContext, WeiTown_community_entity+key, "");
		}
		
		return true;
	}
	/**
	 * 获取实体
	 * @param aContext
	 * @return
	 */
	public static CommunityResp getCommunityResp(Context aContext,String key) {
		String valueString=SharePreferenceHelper.getStringValue(
				aContext, WeiTown_community_entity+key);
		CommunityResp resp =null;
		if(!StringUtils.isEmpty(valueString)){
			Type type = new TypeToken<CommunityResp>(){}.getType();
			Gson gson=new Gson();
			resp=gson.fromJson(valueString, type);
		}
		return resp;
	}
	
	
	
	

	/**
	 * 保存实体
	 * @param context
	 * @param data
	 * @return 
	 */
	public static boolean saveNewEmployeeRightsEntity(Context context,List<HomeList> data,String key) {
		Gson gson=new Gson();
		if(data!=null){
			// HomeList data is cached under the Holder_NewEmployeeRights_Entity prefix, apart from
			// the EmployeeRightsEntity cache below.
			setStringValue(context, Holder_NewEmployeeRights_Entity +key, gson.toJson(data));
		}else{
			setStringValue(context, Holder_NewEmployeeRights_Entity+key, "");
		}
		return true;
	}
	          /**
	           * 获取实体
	           * @param aContext
	           * @return
	           */
    public static  List<HomeList>  getNewEmployeeRightsEntity(Context aContext,String key) {
		String valueString=SharePreferenceHelper.getStringValue(
				aContext,  Holder_NewEmployeeRights_Entity+key);
		List<HomeList> resp =null;
		if(!StringUtils.isEmpty(valueString)){
			Type type = new TypeToken<List<HomeList> >(){}.getType();
			Gson gson=new Gson();
			resp=gson.fromJson(valueString, type);
		}
		return resp;
	}
    
    /**
	 * 保存实体
	 * @param context
	 * @param data
	 * @return 
	 */
	public static boolean saveEmployeeRightsEntity(Context context,List<EmployeeRightsEntity> data,String key) {
		Gson gson=new Gson();
		if(data!=null){
			setStringValue(context, Holder_EmployeeRights_Entity +key, gson.toJson(data));
		}else{
			setStringValue(context, Holder_EmployeeRights_Entity+key, "");
		}
		return true;
	}
	          /**
	           * 获取实体
	           * @param aContext
	           * @return
	           */
    public static  List<EmployeeRightsEntity>  getEmployeeRightsEntity(Context aContext,String key) {
		String valueString=SharePreferenceHelper.getStringValue(
				aContext,  Holder_EmployeeRights_Entity+key);
		List<EmployeeRightsEntity> resp =null;
		if(!StringUtils.isEmpty(valueString)){
			Type type = new TypeToken<List<EmployeeRightsEntity> >(){}.getType();
			Gson gson=new Gson();
			resp=gson.fromJson(valueString, type);
		}
		return resp;
	}
    /**
	 * 保存实体
	 * @param context
	 * @param key
 * @return 
	 */
	public static boolean saveContactSearchHistoryList(Context context,List<String> aEntity,String key) {
		Gson gson=new Gson();
		if(aEntity!=null){
			// The search history is kept as a JSON array of strings, such as ["a","b"], in the
			// order of the list passed in.
			setStringValue(context, WeiTown_CONTACT_SEARCH_HISTORY_DATAS +key, gson.toJson(aEntity));
		}else{
			setStringValue(context, WeiTown_CONTACT_SEARCH_HISTORY_DATAS+key, "");
		}
		
		return true;
	}
	/**
	 * 获取实体
	 * @param context
	 * @return
	 */
	public static List<String> getContactSearchHistoryList(Context context,String key) {
		String valueString=SharePreferenceHelper.getStringValue(
				context, WeiTown_CONTACT_SEARCH_HISTORY_DATAS+key);
		List<String> resp =null;
		if(!StringUtils.isEmpty(valueString)){
			Type type = new TypeToken<List<String>>(){}.getType();
			Gson gson=new Gson();
			resp=gson.fromJson(valueString, type);
		}
		return resp;
	}
    
		public static void setRegistrationId(String strRegistrationId, Context context) {
			// The registration id lives in its own file named by Registration, under the entry
			// "RegistrationId"; an unset id reads as "".
			SharedPreferences sp = context.getSharedPreferences(Registration, Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = sp.edit();
			ed.putString("RegistrationId", strRegistrationId);
			ed.commit();
		}
		public static String getRegistrationId(Context context) {
			SharedPreferences sp = context.getSharedPreferences(Registration, Context.MODE_PRIVATE);
			String RegistrationId = sp.getString("RegistrationId", "");
			return RegistrationId;
		}
		public static void setJpushNum(String newCaseID, Context context,
				int notificationNum) {
			SharedPreferences sp = context.getSharedPreferences(Jpush_num, Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = sp.edit();
			// Counts are stored per case id in the JPUSH_NUM file, so id "42" uses the entry
			// "unread:42"; a new value replaces the old one instead of adding to it.
			ed.putInt("unread:" + newCaseID, notificationNum);
			ed.commit();
		}
		public static int getJpushUnreadNum(Context context, String newCaseID) {
			SharedPreferences sp = context.getSharedPreferences(Jpush_num, Context.MODE_PRIVATE);
			// An id that was never written reports 0 unread.
			int JpushUnreadNum = sp.getInt("unread:" + newCaseID, 0);
			return JpushUnreadNum;
		}
}
