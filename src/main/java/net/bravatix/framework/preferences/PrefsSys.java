/*
 * Keeps app-wide settings in one Android SharedPreferences file through static getter and setter
 * pairs, each pair bound to one key constant declared at the top. init must run first: it opens
 * the named private preferences file and creates the single Editor that every setter reuses. Until
 * then both static fields are null and any accessor throws NullPointerException. Each setter puts
 * one value into that shared editor and then calls an editCommit overload, which commits
 * synchronously, so the value is on disk before the setter returns. Getters read straight from the
 * SharedPreferences object and return a per-key default when the key is absent.
 */
package net.bravatix.framework.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsSys {
	private static final String TAG = PrefsSys.class.getSimpleName();

	/**
	 * Set only by init; every getter reads through it, so it must be non-null before any get call.
	 */
	private static SharedPreferences mPrefsSys = null;
	/**
	 * One Editor shared by all setters and by clearPrefsSysData. Puts accumulate in it until the
	 * next commit, and because every setter commits right away, nothing stays pending between
	 * calls.
	 */
	private static SharedPreferences.Editor mEditorSys = null;
	private static final boolean ISDEBUG = false;

	/**
	 * These strings are the key names written into the file. Renaming one orphans values already
	 * saved under the old name, and the matching getter then falls back to its default.
	 */
	private static final String PREFERENCES_VER = "version";
	private static final String PREFERENCES_ISFIRSTRUN = "firstrun";
	private static final String PREFERENCES_SESSIONID = "sessionid";
	private static final String PREFERENCES_LOGIN = "login";
	private static final String PREFERENCES_JSON = "json";
	private static final String PREFERENCES_BINARY = "binary";
	private static final String PREFERENCES_USERNAME = "username";
	private static final String PREFERENCES_LOGINNAME = "loginname";
	private static final String PREFERENCES_PASSWORD = "password";
	private static final String PREFERENCES_ISWEBLOGIN = "isweblogin";
	private static final String PREFERENCES_ISOFFLINELOGIN = "isofflinelogin";
	private static final String PREFERENCES_ISLOGINCHECK = "islogincheck";
	private static final String PREFERENCES_AUTOLOGIN = "autologin";

	private static final String PREFERENCES_PHOTOWIDTH = "photowidth";
	private static final String PREFERENCES_PHOTOHEIGHT = "photoheight";
	private static final String PREFERENCES_PHOTOSOUND = "photosound";
	private static final String PREFERENCES_PHOTOFLASH = "photoflash";
	private static final String PREFERENCES_ISYAXONCAMERA = "isyaxoncamera";
	private static final String PREFERENCES_ISCHANGEUSERNAME = "ischangeusername";
	private static final String PREFERENCES_ISBIND = "isbind";
	private static final String PREFERENCES_ISCHECKED = "ischecked";
	/**
	 * groupId and orgId use mixed case while the other keys are lower case; keys are
	 * case-sensitive, so they must be spelled exactly as shown to reach saved values.
	 */
	private static final String PREFERENCES_GROUPID = "groupId";
	private static final String PREFERENCES_PROVINCEID = "provinceid";
	private static final String PREFERENCES_ORGID = "orgId";
	private static final String PREFERENCES_ORGNAME = "orgName";
	
	private static final String PREFERENCES_HIRE = "hire";
	private static final String PREFERENCES_CITY = "city";
	private static final String PREFERENCES_PROVINCE = "province";
	private static final String PREFERENCES_INDUSTRY = "industry";
	private static final String PREFERENCES_QQ = "qq";
	
	/**
	 * Keys with the re_ prefix back the re-prefixed accessor pairs below; each one holds text.
	 */
	private static final String PREFERENCES_RE_NAME = "re_name";
	private static final String PREFERENCES_RE_UPWORKEP = "re_upworkep";
	private static final String PREFERENCES_RE_ESALARY = "re_esalary";
	private static final String PREFERENCES_RE_CITY = "re_city";
	private static final String PREFERENCES_RE_CSALARY = "re_csalary";
	private static final String PREFERENCES_RE_INDUSTRY = "re_industry";
	private static final String PREFERENCES_RE_PROPERTY = "re_property";
	private static final String PREFERENCES_RE_STATE = "re_state";
	private static final String PREFERENCES_RE_UPEDEP = "re_upedep";
	private static final String PREFERENCES_RE_UPAWARDCER = "re_upawardcer";
	private static final String PREFERENCES_RE_WORKCER = "re_workcer";
	private static final String PREFERENCES_RE_COMPUTERLE = "re_computerle";
	private static final String PREFERENCES_RE_ENGLISHLE = "re_englishle";
	private static final String PREFERENCES_RE_MAJOR = "re_major";
	private static final String PREFERENCES_RE_GRADUATE = "re_graduate";
	private static final String PREFERENCES_RE_SCHOOL = "re_school";
	private static final String PREFERENCES_RE_ED = "re_ed";
	private static final String PREFERENCES_RE_BIRTH = "re_birth";
	private static final String PREFERENCES_RE_SEX = "re_sex";
	private static final String PREFERENCES_RE_MARRIAGE = "re_marriage";
	private static final String PREFERENCES_RE_TEL = "re_tel";
	private static final String PREFERENCES_RE_EMAIL = "re_email";
	private static final String PREFERENCES_RE_PHONEISOPEN = "re_phoneisopen";
	private static final String PREFERENCES_RE_EMAILISOPEN = "re_emailisopen";
	private static final String PREFERENCES_RE_QQISOPEN = "re_qqisopen";
	private static final String PREFERENCES_RE_NAMEISOPEN = "re_nameisopen";
	private static final String PREFERENCES_RE_SELFVALUE = "re_selfvalue";
	private static final String PREFERENCES_RE_QQ = "re_qq";
	private static final String PREFERENCES_RE_POLITIC = "re_politicstatus";
	private static final String PREFERENCES_RE_HOMETOWN = "re_hometown";
	private static final String PREFERENCES_RE_HEIGHT = "re_height";
	private static final String PREFERENCES_RE_GOODAT = "re_goodat";
    //gps
	private static final String PREFERENCES_GPSTIME = "gpstime";
    private static final String PREFERENCES_LAT = "gpslat";
    private static final String PREFERENCES_LON = "gpslon";
    private static final String PREFERENCES_NAME = "nickname";
    private static final String PREFERENCES_ADDR = "address";
    private static final String PREFERENCES_AREA = "area";
    private static final String PREFERENCES_GPSINTERVAL = "gpsinterval";

    private static final String PREFERENCES_ISGPS = "isgps";
    /**
     * Returns the empty string, not null, when no value has been saved, so callers can't tell an
     * unset value from one saved as empty.
     */
    public static String getProvinceid(){
    	return mPrefsSys.getString(PREFERENCES_PROVINCEID, "");
    }

	public static void setProvinceid(String value) {
		// SharedPreferences treats a null value in putString as removing the key, so after
		// setProvinceid(null) the getter returns its empty default again.
		mEditorSys.putString(PREFERENCES_PROVINCEID, value);
		PrefsSys.editCommit(value);
	}
    public static String getIndustry(){
    	return mPrefsSys.getString(PREFERENCES_INDUSTRY, "");
    }

	public static void setIndustry(String value) {
		mEditorSys.putString(PREFERENCES_INDUSTRY, value);
		PrefsSys.editCommit(value);
	}
	public static String getHire(){
    	return mPrefsSys.getString(PREFERENCES_HIRE, "");
    }
	public static void setHire(String value) {
		mEditorSys.putString(PREFERENCES_HIRE, value);
		PrefsSys.editCommit(value);
	}
    public static String getCity(){
    	return mPrefsSys.getString(PREFERENCES_CITY, "");
    }
	public static void setCity(String value) {
		mEditorSys.putString(PREFERENCES_CITY, value);
		PrefsSys.editCommit(value);
	}
	public static String getProvince(){
    	return mPrefsSys.getString(PREFERENCES_PROVINCE, "");
    }

	public static void setProvince(String value) {
		mEditorSys.putString(PREFERENCES_PROVINCE, value);
		PrefsSys.editCommit(value);
	}
	public static void setQQ(String value) {
		mEditorSys.putString(PREFERENCES_QQ, value);
		PrefsSys.editCommit(value);
	}
    public static String getQQ(){
    	return mPrefsSys.getString(PREFERENCES_QQ, "");
    }
    
    /**
     * Defaults to false, so a fresh or cleared file reports auto-login as off.
     */
    public static boolean getAutoLogin(){
    	return mPrefsSys.getBoolean(PREFERENCES_AUTOLOGIN, false);
    }
	public static void setAutoLogin(boolean value) {
		mEditorSys.putBoolean(PREFERENCES_AUTOLOGIN, value);
		PrefsSys.editCommit(value);
	}
	
	/**
	 * Like every setter here, this puts the value and commits at once; no other puts are pending,
	 * so the commit writes only this key.
	 */
	public static void setReUpWorkep(String value) {
		mEditorSys.putString(PREFERENCES_RE_UPWORKEP, value);
		PrefsSys.editCommit(value);
	}
	public static String getReUpWorkep(){
    	return mPrefsSys.getString(PREFERENCES_RE_UPWORKEP, "");
    }
	public static void setReEsalary(String value) {
		mEditorSys.putString(PREFERENCES_RE_ESALARY, value);
		PrefsSys.editCommit(value);
	}
	public static String getReEsalary(){
    	return mPrefsSys.getString(PREFERENCES_RE_ESALARY, "");
    }
	public static void setReCity(String value) {
		mEditorSys.putString(PREFERENCES_RE_CITY, value);
		PrefsSys.editCommit(value);
	}
	public static String getReCity(){
    	return mPrefsSys.getString(PREFERENCES_RE_CITY, "");
    }
	/**
	 * The getter is spelled getReCSalary while the setter is setReCsalary, but both use
	 * PREFERENCES_RE_CSALARY, so they read and write the same value.
	 */
	public static String getReCSalary(){
    	return mPrefsSys.getString(PREFERENCES_RE_CSALARY, "");
    }
	public static void setReCsalary(String value){
		mEditorSys.putString(PREFERENCES_RE_CSALARY, value);
		PrefsSys.editCommit(value);
	}
	
	public static void setReIndustry(String value) {
		mEditorSys.putString(PREFERENCES_RE_INDUSTRY, value);
		PrefsSys.editCommit(value);
	}
	public static String getReIndustry(){
    	return mPrefsSys.getString(PREFERENCES_RE_INDUSTRY, "");
    }
	public static void setReProperty(String value) {
		mEditorSys.putString(PREFERENCES_RE_PROPERTY, value);
		PrefsSys.editCommit(value);
	}
	public static String getReProperty(){
    	// Unlike most string getters here, this one returns a fixed non-empty default when unset;
    	// an unset field reads the same as one saved with that exact text, so an empty check can't
    	// detect missing data.
    	return mPrefsSys.getString(PREFERENCES_RE_PROPERTY, "全职");
    }
	public static void setReState(String value) {
		mEditorSys.putString(PREFERENCES_RE_STATE, value);
		PrefsSys.editCommit(value);
	}
	public static String getReState(){
    	// Also has a non-empty default, with the same consequence: unset and explicitly saved with
    	// that text look identical.
    	return mPrefsSys.getString(PREFERENCES_RE_STATE, "求职");
    }

	public static void setReUPEdep(String value) {
		mEditorSys.putString(PREFERENCES_RE_UPEDEP, value);
		PrefsSys.editCommit(value);
	}
	public static String getReUPEdep(){
    	return mPrefsSys.getString(PREFERENCES_RE_UPEDEP, "");
    }
	public static void setReUPAwardcer(String value) {
		mEditorSys.putString(PREFERENCES_RE_UPAWARDCER, value);
		PrefsSys.editCommit(value);
	}
	public static String getReUPAwardcer(){
    	return mPrefsSys.getString(PREFERENCES_RE_UPAWARDCER, "");
    }
	public static void setReWorkcer(String value) {
		mEditorSys.putString(PREFERENCES_RE_WORKCER, value);
		PrefsSys.editCommit(value);
	}
	public static String getReWorkcer(){
    	return mPrefsSys.getString(PREFERENCES_RE_WORKCER, "");
    }
	public static void setReComputerle(String value) {
		mEditorSys.putString(PREFERENCES_RE_COMPUTERLE, value);
		PrefsSys.editCommit(value);
	}
	public static String getReComputerle(){
    	return mPrefsSys.getString(PREFERENCES_RE_COMPUTERLE, "");
    }
	public static void setReEnglishle(String value) {
		mEditorSys.putString(PREFERENCES_RE_ENGLISHLE, value);
		PrefsSys.editCommit(value);
	}
	public static String getReEnglishle(){
    	return mPrefsSys.getString(PREFERENCES_RE_ENGLISHLE, "");
    }
	public static void setReMajor(String value) {
		mEditorSys.putString(PREFERENCES_RE_MAJOR, value);
		PrefsSys.editCommit(value);
	}

	public static String getReMajor(){
    	return mPrefsSys.getString(PREFERENCES_RE_MAJOR, "");
    }
	public static void setReGraduate(String value) {
		mEditorSys.putString(PREFERENCES_RE_GRADUATE, value);
		PrefsSys.editCommit(value);
	}
	public static String getReGraduate(){
    	return mPrefsSys.getString(PREFERENCES_RE_GRADUATE, "");
    }
	public static void setReSchool(String value) {
		mEditorSys.putString(PREFERENCES_RE_SCHOOL, value);
		PrefsSys.editCommit(value);
	}
	public static String getReSchool(){
    	return mPrefsSys.getString(PREFERENCES_RE_SCHOOL, "");
    }
	public static void setReEd(String value) {
		mEditorSys.putString(PREFERENCES_RE_ED, value);
		PrefsSys.editCommit(value);
	}
	public static String getReEd(){
    	// Non-empty default, like getReProperty and getReState.
    	return mPrefsSys.getString(PREFERENCES_RE_ED, "专科");
    }
	public static void setReBirth(String value) {
		mEditorSys.putString(PREFERENCES_RE_BIRTH, value);
		PrefsSys.editCommit(value);
	}
	public static String getReBirth(){
    	return mPrefsSys.getString(PREFERENCES_RE_BIRTH, "");
    }
	public static void setReSex(String value) {
		mEditorSys.putString(PREFERENCES_RE_SEX, value);
		PrefsSys.editCommit(value);
	}
	public static String getReSex(){
    	// Non-empty default; a never-saved value reads as that fixed text.
    	return mPrefsSys.getString(PREFERENCES_RE_SEX, "男");
    }
	public static void setReMarriage(String value) {
		mEditorSys.putString(PREFERENCES_RE_MARRIAGE, value);
		PrefsSys.editCommit(value);
	}
	public static String getReMarriage(){
    	// Non-empty default; a never-saved value reads as that fixed text.
    	return mPrefsSys.getString(PREFERENCES_RE_MARRIAGE, "未婚");
    }
	public static void setRePhoneisopen(String value) {
		mEditorSys.putString(PREFERENCES_RE_PHONEISOPEN, value);
		PrefsSys.editCommit(value);
	}
	public static String getRePhoneisopen(){
    	// The four *isopen getters share the same non-empty default, so every visibility flag
    	// reads as that text until a caller saves something else.
    	return mPrefsSys.getString(PREFERENCES_RE_PHONEISOPEN, "公开");
    }
	public static void setReEmailisopen(String value) {
		mEditorSys.putString(PREFERENCES_RE_EMAILISOPEN, value);
		PrefsSys.editCommit(value);
	}
	public static String getReEmailisopen(){
    	return mPrefsSys.getString(PREFERENCES_RE_EMAILISOPEN, "公开");
    }

	public static void setReQQisopen(String value) {
		mEditorSys.putString(PREFERENCES_RE_QQISOPEN, value);
		PrefsSys.editCommit(value);
	}
	public static String getReQQisopen(){
    	return mPrefsSys.getString(PREFERENCES_RE_QQISOPEN, "公开");
    }
	public static void setReNameisopen(String value) {
		mEditorSys.putString(PREFERENCES_RE_NAMEISOPEN, value);
		PrefsSys.editCommit(value);
	}
	public static String getReNameisopen(){
    	return mPrefsSys.getString(PREFERENCES_RE_NAMEISOPEN, "公开");
    }
	public static void setReTel(String value) {
		mEditorSys.putString(PREFERENCES_RE_TEL, value);
		PrefsSys.editCommit(value);
	}
	public static String getReTel(){
    	return mPrefsSys.getString(PREFERENCES_RE_TEL, "");
    }

	public static void setReSelfvalue(String value) {
		mEditorSys.putString(PREFERENCES_RE_SELFVALUE, value);
		PrefsSys.editCommit(value);
	}
	public static String getReSelfvalue(){
    	return mPrefsSys.getString(PREFERENCES_RE_SELFVALUE, "");
    }
	public static void setReQQ(String value) {
		mEditorSys.putString(PREFERENCES_RE_QQ, value);
		PrefsSys.editCommit(value);
	}
	public static String getReQQ(){
    	return mPrefsSys.getString(PREFERENCES_RE_QQ, "");
    }
	public static void setRePolitic(String value) {
		mEditorSys.putString(PREFERENCES_RE_POLITIC, value);
		PrefsSys.editCommit(value);
	}
	public static String getRePolitic(){
    	return mPrefsSys.getString(PREFERENCES_RE_POLITIC, "");
    }
	public static void setReName(String value) {
		mEditorSys.putString(PREFERENCES_RE_NAME, value);
		PrefsSys.editCommit(value);
	}
	public static String getReName(){
    	return mPrefsSys.getString(PREFERENCES_RE_NAME, "");
    }

	public static void setReHometown(String value) {
		mEditorSys.putString(PREFERENCES_RE_HOMETOWN, value);
		PrefsSys.editCommit(value);
	}
	public static String getReHometown(){
    	return mPrefsSys.getString(PREFERENCES_RE_HOMETOWN, "");
    }
	public static void setReHeight(String value) {
		mEditorSys.putString(PREFERENCES_RE_HEIGHT, value);
		PrefsSys.editCommit(value);
	}
	public static String getReHeight(){
    	return mPrefsSys.getString(PREFERENCES_RE_HEIGHT, "");
    }
	public static void setReGoodat(String value) {
		mEditorSys.putString(PREFERENCES_RE_GOODAT, value);
		PrefsSys.editCommit(value);
	}
	public static String getReGoodat(){
    	return mPrefsSys.getString(PREFERENCES_RE_GOODAT, "");
    }
	public static void setReEmail(String value) {
		mEditorSys.putString(PREFERENCES_RE_EMAIL, value);
		PrefsSys.editCommit(value);
	}
	public static String getReEmail(){
    	return mPrefsSys.getString(PREFERENCES_RE_EMAIL, "");
    }
	/**
	 * Must be called before any other accessor. It binds the class to the file named prefersname
	 * in the app's private storage; MODE_PRIVATE limits access to the calling app. Calling it
	 * again with another name rebinds every accessor to that file and replaces the shared editor.
	 */
	public static void init(Context context, String prefersname) {
		mPrefsSys = context.getSharedPreferences(prefersname,
				Context.MODE_PRIVATE);
		// The editor is created once here and reused by every setter; if init has not run, each
		// setter throws NullPointerException on this field.
		mEditorSys = mPrefsSys.edit();
	}

	public static void delPrefsSysFile() {
	}

	/**
	 * Removes every key in the file, across all the groups above, and commits; afterwards each
	 * getter returns its default, for example getPhotoWidth gives 240 and getIsYaxonCamera gives
	 * true.
	 */
	public static void clearPrefsSysData() {
        // The null check lets this run before init without throwing; in that case it does nothing.
        if (null != mEditorSys) {
            mEditorSys.clear().commit();
        }
	}

	/**
	 * commit writes synchronously on the calling thread and returns whether the write reached
	 * storage. Because the editor is shared, it writes every put made since the last commit, not
	 * only the caller's.
	 */
	private static void editCommit(String value) {
        if (!mEditorSys.commit()) {
	    }
	}

    /**
     * Reached from the int setters; it performs the same commit as the String version.
     */
    private static void editCommit(int value) {
        if (!mEditorSys.commit()) {
	    }
	}

	/**
	 * Reached from the boolean setters; it performs the same commit as the other two, so the
	 * overload a setter picks never changes what is saved.
	 */
	private static void editCommit(boolean value) {
		if (!mEditorSys.commit()) {
	    }
	}

	public static String getVersion() {
		// An empty result means no version has been stored yet.
		return mPrefsSys.getString(PREFERENCES_VER, "");
	}

	public static void setVersion(String value) {
		mEditorSys.putString(PREFERENCES_VER, value);
		PrefsSys.editCommit(value);
	}

	public static void setIsFirstRun(String value) {
		mEditorSys.putString(PREFERENCES_ISFIRSTRUN, value);
		PrefsSys.editCommit(value);
	}

	public static String getIsFirstRun() {
		// The first-run flag is stored as text, not a boolean. It defaults to the string "true",
		// so callers must compare strings, and getBoolean on this key would throw
		// ClassCastException.
		return mPrefsSys.getString(PREFERENCES_ISFIRSTRUN, "true");
	}

	public static void setSessionID(String value) {
		mEditorSys.putString(PREFERENCES_SESSIONID, value);
		PrefsSys.editCommit(value);
	}

	public static String getSessionID() {
		// Empty default, so an empty session id and a never-saved one are indistinguishable.
		return mPrefsSys.getString(PREFERENCES_SESSIONID, "");
	}

	public static String getLoginUrl() {
        return mPrefsSys.getString(PREFERENCES_LOGIN, "");
	}

	public static void setLoginUrl(String value) {
        mEditorSys.putString(PREFERENCES_LOGIN, value);
        PrefsSys.editCommit(value);
	}

	public static String getJsonUrl() {
		// Defaults to null rather than the empty string, so callers must null-check; getRoleType
		// behaves the same way.
		return mPrefsSys.getString(PREFERENCES_JSON, null);
	}

	public static void setJsonUrl(String value) {
		mEditorSys.putString(PREFERENCES_JSON, value);
		PrefsSys.editCommit(value);
	}
	
	public static String getRoleType() {
		// Stored under the key "binary" (PREFERENCES_BINARY); the key name differs from the
		// accessor name.
		return mPrefsSys.getString(PREFERENCES_BINARY, null);
	}

	public static void setRoleType(String value) {
		mEditorSys.putString(PREFERENCES_BINARY, value);
		PrefsSys.editCommit(value);
	}

    public static void setLoginName(String value){
    	// The login name and the user name use separate keys, so setting one leaves the other
    	// unchanged.
    	mEditorSys.putString(PREFERENCES_LOGINNAME, value);
    	PrefsSys.editCommit(value);
    }
    
    public static String getLoginName(){
    	return mPrefsSys.getString(PREFERENCES_LOGINNAME, "");
    }

    public static void setUserName(String value) {
        mEditorSys.putString(PREFERENCES_USERNAME, value);
        PrefsSys.editCommit(value);
    }
    
    public static String getUserName(){
        return mPrefsSys.getString(PREFERENCES_USERNAME, "");
    }

    public static void setPassword(String value) {
        mEditorSys.putString(PREFERENCES_PASSWORD, value);
        PrefsSys.editCommit(value);
    }
    
    public static String getPassword() {
        return mPrefsSys.getString(PREFERENCES_PASSWORD, "");
    }

    public static boolean getIsLoginCheck() {
        // Login flags default to false, so a fresh or cleared file reports each of them as off.
        return mPrefsSys.getBoolean(PREFERENCES_ISLOGINCHECK, false);
    }

    public static void setIsLoginCheck(boolean value) {
        mEditorSys.putBoolean(PREFERENCES_ISLOGINCHECK, value);
        PrefsSys.editCommit(value);
    }

	public static boolean getIsWebLogin() {
		return mPrefsSys.getBoolean(PREFERENCES_ISWEBLOGIN, false);
	}

	public static void setIsWebLogin(boolean value) {
		mEditorSys.putBoolean(PREFERENCES_ISWEBLOGIN, value);
        PrefsSys.editCommit(value);
	}
	
	public static boolean getIsOfflineLogin() {
		return mPrefsSys.getBoolean(PREFERENCES_ISOFFLINELOGIN, false);
	}

	public static void setIsOfflineLogin(boolean value) {
		mEditorSys.putBoolean(PREFERENCES_ISOFFLINELOGIN, value);
        PrefsSys.editCommit(value);
	}

	/**
	 * getInt throws ClassCastException if the key already holds another type, for example a value
	 * saved with putString under the same name.
	 */
	public static int getPhotoWidth() {
		// The photo size defaults to 240 wide by 320 high when unset. Width and height are
		// separate keys, so setting one leaves the other at its stored or default value.
		return mPrefsSys.getInt(PREFERENCES_PHOTOWIDTH, 240);
	}

	public static void setPhotoWidth(int value) {
		mEditorSys.putInt(PREFERENCES_PHOTOWIDTH, value);
		PrefsSys.editCommit(value);
	}

	public static int getPhotoHeight() {
		return mPrefsSys.getInt(PREFERENCES_PHOTOHEIGHT, 320);
	}

	public static void setPhotoHeight(int value) {
		mEditorSys.putInt(PREFERENCES_PHOTOHEIGHT, value);
		PrefsSys.editCommit(value);
	}

	public static boolean getPhotoSound() {
		return mPrefsSys.getBoolean(PREFERENCES_PHOTOSOUND, false);
	}

	public static void setPhotoSound(boolean value) {
		mEditorSys.putBoolean(PREFERENCES_PHOTOSOUND, value);
		// Passes an empty string, which selects the String overload of editCommit. The commit is
		// the same, and the boolean put above is what gets saved.
		PrefsSys.editCommit("");
	}

	public static int getPhotoFlash() {
		// An int with a default of 2 when unset, unlike the other photo flags, which are booleans.
		return mPrefsSys.getInt(PREFERENCES_PHOTOFLASH, 2);
	}

	public static void setPhotoFlash(int value) {
		mEditorSys.putInt(PREFERENCES_PHOTOFLASH, value);
		PrefsSys.editCommit(value);
	}

	public static boolean getIsYaxonCamera() {
		// The only boolean flag here that defaults to true, so an unset or cleared file reports
		// true.
		return mPrefsSys.getBoolean(PREFERENCES_ISYAXONCAMERA, true);
	}

	public static void setIsYaxonCamera(boolean value) {
		mEditorSys.putBoolean(PREFERENCES_ISYAXONCAMERA, value);
		PrefsSys.editCommit(value);
	}

	public static boolean getIsChangeUserName() {
		return mPrefsSys.getBoolean(PREFERENCES_ISCHANGEUSERNAME, false);
	}

	public static void setIsChangeUserName(boolean value) {
		mEditorSys.putBoolean(PREFERENCES_ISCHANGEUSERNAME, value);
		PrefsSys.editCommit(value);
	}

	public static boolean getIsBind() {
		return mPrefsSys.getBoolean(PREFERENCES_ISBIND, false);
	}

	public static void setIsBind(boolean value) {
		mEditorSys.putBoolean(PREFERENCES_ISBIND, value);
		PrefsSys.editCommit(value);
	}
	
	public static int getIschecked() {
		// Held as an int rather than a boolean and defaults to 0; any int a caller saves is read
		// back unchanged.
		return mPrefsSys.getInt(PREFERENCES_ISCHECKED, 0);
	}

	public static void setIschecked(int value) {
		mEditorSys.putInt(PREFERENCES_ISCHECKED, value);
		PrefsSys.editCommit(value);
	}
	
	public static int getGroupId() {
		return mPrefsSys.getInt(PREFERENCES_GROUPID, 0);
	}

	public static void setGroupId(int value) {
		mEditorSys.putInt(PREFERENCES_GROUPID, value);
		PrefsSys.editCommit(value);
	}
	
	public static int getUserId() {
		// getUserId and setUserId read and write the orgId key (PREFERENCES_ORGID); getOrgName
		// uses a separate key.
		return mPrefsSys.getInt(PREFERENCES_ORGID, 0);
	}

	public static void setUserId(int value) {
		mEditorSys.putInt(PREFERENCES_ORGID, value);
		PrefsSys.editCommit(value);
	}
	
	public static String getOrgName() {
		return mPrefsSys.getString(PREFERENCES_ORGNAME, "");
	}

	public static void setOrgName(String value) {
		mEditorSys.putString(PREFERENCES_ORGNAME, value);
		PrefsSys.editCommit(value);
	}

    public static int getGpsInterval() {
        // An unset interval reads as 0, the same value a caller could save explicitly.
        return mPrefsSys.getInt(PREFERENCES_GPSINTERVAL, 0);
    }
    public static void setGpsInterval(int interval) {
    	mEditorSys.putInt(PREFERENCES_GPSINTERVAL, interval);
        editCommit(interval);
    }

    public static String getLon() {
        // Longitude and latitude fall back to fixed non-empty coordinate strings when unset, so an
        // empty result never signals missing data; any numeric parsing happens in callers after
        // reading.
        return mPrefsSys.getString(PREFERENCES_LON, "90.257590");
    }

    public static void setLon(String lon) {
    	mEditorSys.putString(PREFERENCES_LON, lon);
        editCommit(lon);
    }

    public static String getLat() {
        return mPrefsSys.getString(PREFERENCES_LAT, "43.5684433");
    }

    public static void setLat(String lat) {
    	mEditorSys.putString(PREFERENCES_LAT, lat);
        editCommit(lat);
    }

    public static String getGpstime() {
    	// Also returns fixed non-empty text when no time was saved, so callers see a well-formed
    	// value even on first run.
    	return mPrefsSys.getString(PREFERENCES_GPSTIME, "2000-01-01 00:00:00");
    }

    public static void setGpstime(String time) { 
    	mEditorSys.putString(PREFERENCES_GPSTIME, time);
        editCommit(time);
    }

    public static String getNickname() {
    	// Reads the key "nickname" through PREFERENCES_NAME.
    	return mPrefsSys.getString(PREFERENCES_NAME, "");
    }

    public static void setNickname(String name) {
    	mEditorSys.putString(PREFERENCES_NAME, name);
        editCommit(name);
    }

    public static String getAddr() {
    	return mPrefsSys.getString(PREFERENCES_ADDR, "");
    }

    public static void setAddr(String addr) {
    	mEditorSys.putString(PREFERENCES_ADDR, addr);
        editCommit(addr);
    }
    public static String getArea() {
    	return mPrefsSys.getString(PREFERENCES_AREA, "");
    }

    public static void setArea(String area) {
    	mEditorSys.putString(PREFERENCES_AREA, area);
        editCommit(area);
    }
    
    public static boolean getIsGPS() {
		// Defaults to false, so GPS reads as off until setIsGPS(true) has been committed.
		return mPrefsSys.getBoolean(PREFERENCES_ISGPS, false);
	}

	public static void setIsGPS(boolean value) {
		mEditorSys.putBoolean(PREFERENCES_ISGPS, value);
		PrefsSys.editCommit(value);
	}
}
