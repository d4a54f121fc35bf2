/*
 * Keeps one shared key-value store for the app, backed by a BaseRecorder named "root_db" and
 * reached through getInstance(). Callers read and write entries under the KEY_ string constants.
 * Every write method treats a null value as a request to delete that key.
 */
package com.common.database;

public class DataManager {
	
	public static final String KEY_USER_NAME = "KEY_USER_NAME";
	public static final String KEY_PASSWORD = "KEY_PASSWORD";
	public static final String KEY_URL = "KEY_URL";
	/**
	 * The stored key string here is "KEY_TRAVELER_REMEMBER", which differs from the constant's
	 * name.
	 */
	public static final String KEY_REMEMBER_TRAVELER = "KEY_TRAVELER_REMEMBER";
	public static final String KEY_TRAVELER_FIRST_INITAL = "KEY_TRAVELER_FIRST_INITAL";
	public static final String KEY_TRAVELER_LAST_NAME = "KEY_TRAVELER_LAST_NAME";
	public static final String KEY_TRAVELER_IDENTIFIER = "KEY_TRAVELER_IDENTIFIER";
	public static final String KEY_WHICH_LOGIN = "KEY_WHICH_LOGIN";
	public static final String KEY_COUNTRY = "KEY_COUNTRY";
	public static final String KEY_EMAIL_ADDR = "KEY_EMAIL_ADDR";
	public static final String KEY_SET_REMEMEBER_COMATA = "KEY_SET_REMEMEBER_COMATA";
	public static final String KEY_COMDATA_LOGIN_CARD_NUM = "KEY_COMDATA_LOGIN_CARD_NUM";
	public static final String KEY_COMDATA_EMPLOOY = "KEY_COMDATA_EMPLOOY";
	public static final String KEY_REMEMBER_MEMBER = "KEY_REMEMBER_MEMBER";
	
	/**
	 * Created when the class loads. The constructor is package-private, so code outside this
	 * package shares this one instance.
	 */
	static DataManager instance = new DataManager();
	
	BaseRecorder recorder = new BaseRecorder("root_db");
	
	public static DataManager getInstance()
	{
		return instance;
	}
	DataManager(){
		
	}
	
	public Object get(String key)
	{
		// A null key returns null without reaching the recorder; getString does the same. The
		// write and delete methods pass the key through unchecked.
		return key!=null?recorder.get(key):null;
	}
	
	public String getString(String key)
	{
		return key!=null?recorder.getStringObject(key):null;
	}
	
	public void putString(String key,String value)
	{
		// A null value removes the key rather than storing null. Both put overloads follow the
		// same rule.
		if(value == null)
			delete(key);
		else
			recorder.putStringObject(key, value);
	}
	
	public void put(String key,String value)
	{
		if(value == null)
			delete(key);
		else
			recorder.put(key, value);
	}
	
	/**
	 * A call whose argument is statically a String binds to the String overload at compile time.
	 * This one receives only other static types.
	 */
	public void put(String key,Object value)
	{
		if(value == null)
			delete(key);
		else
			recorder.put(key, value);
	}
	
	public void delete(String key)
	{
		recorder.remove(key);
	}
	
	public void removeAll()
	{
		recorder.removeAll();
	}
}
