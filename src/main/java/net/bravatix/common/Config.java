/*
 * Holds the app's global build switches (debug flag, selected client target, simulator and demo
 * flags) as mutable static fields. In debug mode it maps the selected client target to server
 * endpoints stored in preferences. setTestURL and setTestIMEI read mClient when they are called,
 * so any change to mClient must happen before those calls.
 */
package net.bravatix.common;

import net.bravatix.framework.preferences.PrefsSys;

public class Config {
	
	public static boolean mIsDebug = true; // debug模式
	/* 
	 *  INNER_TEST_S：内网测试服务器
	 *  INNER_TEST_B：内网测试网关
	 *  EXTERNAL_TEST_S：外网测试服务器
	 *  EXTERNAL_TEST_B_YL：外网测试网关
	 *  EXTERNAL_TEST_B_OTHER：外网测试网关
	 *  SMALL_CLIENT：小客户
	 *  BIG_CLIENT：大客户
	 */
	public static ClientType mClient = ClientType.EXTERNAL_TEST_S; 
	public static boolean mIsSimulator = false; // 模拟器模式
	public static boolean mIsDemoMode = false; // 演示模式
	
	public enum ClientType{
		INNER_TEST_S,
		INNER_TEST_B,
		EXTERNAL_TEST_S,
		EXTERNAL_TEST_B_YL,
		EXTERNAL_TEST_B_OTHER,
		SMALL_CLIENT,
		BIG_CLIENT,
		YINLIU,
		CXB_CLIENT,
		CLIENT_MAX,
	}

	// 如果是调试模式，直接使用默认URL
	public static void setTestURL() {
		// When mIsDebug is false nothing is written, so the stored preferences keep whatever
		// values they already hold.
		if(mIsDebug){		
			String loginUrl;
			// Starts as null because only the first three cases assign it. For example,
			// EXTERNAL_TEST_B_YL sets a login URL but leaves jsonUrl null.
			String jsonUrl = null;
		    switch(mClient){
		    	case INNER_TEST_S:
		    		loginUrl = "http://172.16.30.40:20001";
		    		jsonUrl = "http://172.16.30.40:10000/MainPage/MobileDataService/MainWebHandler.ashx";
		    	break;
		    	
		    	case INNER_TEST_B:
		    		loginUrl = "http://172.16.30.40:10000";
		    		jsonUrl = "http://172.16.30.40:8080/MainPage/MobileDataService/MainWebHandler.ashx";
		    	break;
		    	
		    	case EXTERNAL_TEST_S:
		    		loginUrl = "http://203.0.113.10:10000";
		    		jsonUrl = "http://203.0.113.10:8120/MainPage/MobileDataService/MainWebHandler.ashx";
		    	break;
		    	
		    	case EXTERNAL_TEST_B_YL:
		    		loginUrl = "http://203.0.113.10:10000";
		    	break;
		    	
		    	case EXTERNAL_TEST_B_OTHER:
		    		loginUrl = "http://203.0.113.10:10000";
		    	break;
		    	
		    	// Catches SMALL_CLIENT, BIG_CLIENT, YINLIU, CXB_CLIENT and CLIENT_MAX, all sharing
		    	// one login URL with no JSON URL.
		    	default:
		    		loginUrl = "http://mobile.vendor-gateway.example:10000";
		    	break;
		    }
		    // The login URL is overwritten on every call.
		    PrefsSys.setLoginUrl(loginUrl);
		    // The JSON URL is written only when none is stored yet, so the first stored value
		    // persists even if mClient later changes.
		    if(PrefsSys.getJsonUrl() == null){
		    	PrefsSys.setJsonUrl(jsonUrl);
		    }
		}
	}
	
	public static void setTestIMEI(){
		if(mIsDebug){		
			String imei = null;
		    // SMALL_CLIENT and CLIENT_MAX match no case, so imei stays null for them.
		    switch(mClient){
		    	case INNER_TEST_S:
		    		imei = "863222000088895";
		    	break;
		    	
		    	case INNER_TEST_B:
		    		imei = "863222000088895";
		    	break;
		    	
		    	case EXTERNAL_TEST_S:
		    		imei = "863222000099971";
		    	break;
		    	
		    	case EXTERNAL_TEST_B_YL:
		    		imei = "863222000088872";
		    	break;
		    	
		    	case EXTERNAL_TEST_B_OTHER:
		    		imei = "863222000088873";
		    	break;
		    	
		    	case BIG_CLIENT:
		    		imei = "352212046940685";
		    	break;
		    	
		    	case YINLIU:
		    		imei = "863222000011554";
		    	break;
		    	
		    	case CXB_CLIENT:
		    		imei = "358000043953411";
		    	break;
		    }
		}               
	}

	// 界面类型: 竖屏，横屏
    public enum ScreenType {
    	SCREEN_PORTRAIT,
    	SCREEN_LANDSCAPE,
    }
      
    public enum EnID {
    	TONGYONG, // 通用
        TONGSHIDA,
        ENNISHI,
        JINGXING,
        GUANGMING,
        ENID_MAX,
    }
    
	// 拜访类型
    public enum VisitType {
    	/**
    	 * Each visit type's comment names the matching right code in Constant.CrmRight.
    	 */
    	MDBF, // "门店拜访" M_D_MDBF
    	DHDD, // "电话呼叫" M_DHQDH
    	ZDYBD, // "自定义拜访" M_F_ZDYBD
    	YYSBF, // "云营商拜访" M_YYSBF
    	VISITTYPE_MAX,     	
    }
}
