package com.ralsadex.account.sdkapi;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * It is the User object of the account verification service.
 */
public class User implements Serializable {

    /**
     * Changing this value stops earlier serialized User objects from deserializing.
     */
    private static final long serialVersionUID = 1L;
    
    // Keys for object string
    private static final String EMAIL_KEY = "email";
    private static final String ACCOUNT_NAME_KEY = "account_name";
    private static final String ACTIVATED_KEY = "activated";
    private static final String ACCOUNT_TYPE_KEY = "account_from_type";
    private static final String HEAD_ICON_KEY = "headIcon";
    private static final String NICK_NAME = "nickName";
    private static final String PHONE_KEY = "phone";

    /**
     * The account is registered locally with the account service
     */
    public static final int ACCOUNT_FROM_SELF = 0;

    /**
     * The account is from Weibo.
     */
    public static final int ACCOUNT_FROM_WEIBO = 1;

    /**
     * The account is from QQ
     */
    public static final int ACCOUNT_FROM_QQ = 2;
    
    /**
     * The account is from Weixin
     */
    public static final int ACCOUNT_FROM_WEIXIN = 3;
    
    /**
     * The account is from Facebook
     */
    public static final int ACCOUNT_FROM_FB = 4;
    
    /**
     * The account is from Twitter
     */
    public static final int ACCOUNT_FROM_TWITTER = 5;
    
    /**
     * The account is from Google
     */
    public static final int ACCOUNT_FROM_GOOGLE = 6;
    
    /**
     * The account is from Lewa
     */
    public static final int ACCOUNT_FROM_LEWA = 7;

    /**
     * The account name of the user
     */
    public final String accountName;

    /**
     * The user account source, see {@link #ACCOUNT_FROM_WEIBO},
     * {@link #ACCOUNT_FROM_QQ}.
     */
    public final int accountFromType;

    /**
     * The nick name of the account.
     */
    public final String nickName;
    /**
     * The registered email of the account.
     */
    public final String email;

    /**
     * The registered phone number of the account.
     */
    public final String phone;

    /**
     * Whether the account has been activated.
     */
    public final boolean isActivated;
    
    /**
     * The head icon url of the account.
     */
    public final String headIconUrl;
    
    public User(String accountName, int accountFromType, String email, String phone,
            boolean isActivated, String headIconUrl, String nickName) {
        this.accountName = accountName;
        this.accountFromType = accountFromType;
        this.email = email;
        this.phone = phone;
        this.isActivated = isActivated;
        this.headIconUrl = headIconUrl;
        this.nickName =   nickName;
    }

    static User createFrom(JSONObject jo){
    	
    	// opt* readers never throw: a missing key gives "" for strings, false for activated and 0,
    	// which is ACCOUNT_FROM_SELF, for the type.
    	String accountName = jo.optString(ACCOUNT_NAME_KEY);
    	String email = jo.optString(EMAIL_KEY);
        String phone = jo.optString(PHONE_KEY);
        boolean isActivated = jo.optBoolean(ACTIVATED_KEY);
        // The value is kept as given; a number outside the ACCOUNT_FROM constants is not rejected.
        int accountFromType = jo.optInt(ACCOUNT_TYPE_KEY);
        String headIconUrl = jo.optString(HEAD_ICON_KEY);
        String nickName = jo.optString(NICK_NAME);
        
        return new User(accountName, accountFromType, email, phone, isActivated, headIconUrl,nickName);
    	
    }
    
    /**
     * The output uses the same keys createFrom reads, so a user can be rebuilt from this string. A
     * null field is left out by JSONObject.put and comes back as "".
     */
    @Override
    public String toString(){
    	JSONObject jo = new JSONObject();
    	// "{}" is what gets returned if building the JSON fails.
    	String jsonStr = "{}";
    	
    	try {
			jo.put(ACCOUNT_NAME_KEY, accountName);
			jo.put(EMAIL_KEY, email);
			jo.put(PHONE_KEY, phone);
			jo.put(ACTIVATED_KEY, isActivated);
			jo.put(ACCOUNT_TYPE_KEY, accountFromType);
			jo.put(HEAD_ICON_KEY, headIconUrl);
			jo.put(NICK_NAME, nickName);
			
			jsonStr = jo.toString();
		} catch (JSONException e) {
		}
        
        return jsonStr;
    }
}
