/*
 * Collects app-wide constants: permission right codes with helpers that classify them, server
 * endpoint URLs built by joining base URLs with path names, and on-device directories derived from
 * the external storage root. The URL constants are concatenations of string literals, so they are
 * compile-time constants that Java inlines into the classes that use them. Those classes must be
 * recompiled after a value changes. The directory constants are computed at class load, and their
 * textual order is significant.
 */
package net.bravatix.common;

import android.os.Environment;

import java.io.File;

public class Constant {
    /**
     * Each value equals its own field name, so a code string matches its constant through equals.
     */
    public interface CrmRight {
        public static final String M_ZFGJ = "M_ZFGJ";
        public static final String M_GZZT = "M_GZZT";
        public static final String M_TEST = "M_TEST";
        public static final String M_XXGG = "M_XXGG";// 配置管理
        public static final String M_FYGL = "M_FYGL";// 费用管理
        public static final String M_FYSP = "M_FYSP";// 费用审批
        public static final String M_DDGL = "M_DDGL";// 订单管理
        public static final String M_XMGL = "M_XMGL";//项目管理
        public static final String M_XLGL = "M_XLGL";//需求管理
        public static final String M_MDBW = "M_MDBW";//门店拜访
        public static final String M_BWGL = "M_BWGL";//拜访管理
        public static final String M_YJTX = "M_YJTX";// 邮件提醒
        public static final String M_D_MDXF_ENS = "M_D_MDXF_ENS";// 门店拜访中的门店续费
        public static final String M_D_MDGL = "M_D_MDGL";// 新增门店
        public static final String M_GM_THHCX = "M_GM_THHCX";// 订单管理中-退换货查询
        public static final String M_GM_SBWX = "M_GM_SBWX";// 订单管理中-设备维修
        public static final String M_GM_YJCX = "M_GM_YJCX";// 邮件提醒中的看过和没看过邮件查询
        public static final String M_SSHB = "M_SSHB";// 图纸回办
        public static final String M_TGYJCX = "M_TGYJCX";
        public static final String M_YWYJCX = "M_YWYJCX";
        public static final String M_LSYJCX = "M_LSYJCX";
        public static final String M_D_XZMD = "M_D_XZMD";// 新增拜访
        public static final String M_D_MDBF = "M_D_MDBF";// 门店拜访
        public static final String M_DHQDH = "M_DHQDH";// 电话呼叫
        public static final String M_HDGL = "M_HDGL";
        public static final String M_QJSB = "M_QJSB";//请假申请
        public static final String M_SYSB = "M_SYSB";//使用申报
        public static final String M_KQSP = "M_KQSP";//考勤审批（休假等）
        public static final String M_KQDK = "M_KQDK";
        public static final String M_CX_CCPD = "M_CX_CCPD";// 查询信息
        public static final String M_CX_DBSQ = "M_CX_DBSQ";// 查询信息
        public static final String M_CX_KCCX = "M_CX_KCCX";// 查询信息
        public static final String M_CX_SKCX = "M_CX_SKCX";// 查询信息
        public static final String M_CX_YWCX = "M_CX_YWCX";// 查询信息
        public static final String M_F_ZDYBD = "M_F_ZDYBD"; // 自定义拜访, 前缀 "M_F_"
        public static final String M_DHQCX = "M_DHQCX";
        public static final String M_YYSBF = "M_YYSBF";//云营商拜访
        public static final String M_XLJH = "M_XLJH";//需求计划
        public static final String M_SSDM = "M_SSDM";//设计答疑
        public static final String M_JHZJ_JL = "M_JHZJ_JL";//计划总结-拜访记录
        public static final String M_JHZJ = "M_JHZJ";//计划总结-工作总结
    } 
    
    /**
     * Runs during static initialization to set ROOT_DIR. It only sees a non-null SDCARD_DIR
     * because SDCARD_DIR is declared above ROOT_DIR.
     */
    private static final String getRootDir() {
        return SDCARD_DIR;
    }

    /** 判断是否是拜访权限 */
    public static final boolean isVisitRightStr(String rightstr) {
        // A visit right is any code starting with "M_D_" except the new-visit and store-management
        // codes. "M_D_MDBF" and "M_D_MDXF_ENS" give true, "M_D_XZMD" gives false. "M_DHQDH" gives
        // false because its fourth character is not an underscore. Null gives false.
        return rightstr != null && rightstr.startsWith("M_D_") && !rightstr.equals("M_D_XZMD") && !rightstr.equals("M_D_MDGL");
    }

    /** 判断是否是自定义报道权限 */
    public static final boolean isSelfDefineRightStr(String rightstr) {
        // Only the "M_F_" prefix is checked. "M_F_ZDYBD" gives true, while null or "M_DHQCX" give
        // false.
        return rightstr != null && rightstr.startsWith("M_F_");
    }

    // 判断是否需要等待
    public static final boolean isNeedWaitBasicInfo(String rightcode) {
        // Uses exact matches against 15 listed codes, so "M_D_MDXF_ENS" gives false even though
        // isVisitRightStr accepts it. Unlike the two helpers above, it has no null guard: a null
        // rightcode throws NullPointerException.
        return rightcode.equals(CrmRight.M_D_XZMD) || 
        rightcode.equals(CrmRight.M_D_MDGL)||
        rightcode.equals(CrmRight.M_D_MDBF)||
        rightcode.equals(CrmRight.M_DDGL) || 
        
        rightcode.equals(CrmRight.M_XLGL) ||
        rightcode.equals(CrmRight.M_CX_SKCX) ||
        rightcode.equals(CrmRight.M_KQSP) ||
        rightcode.equals(CrmRight.M_SYSB) ||
        rightcode.equals(CrmRight.M_QJSB) ||
        rightcode.equals(CrmRight.M_F_ZDYBD) ||
        rightcode.equals(CrmRight.M_XLJH) ||
        rightcode.equals(CrmRight.M_YYSBF) ||
        rightcode.equals(CrmRight.M_HDGL) ||
        rightcode.equals(CrmRight.M_GM_SBWX) ||
        rightcode.equals(CrmRight.M_GM_THHCX)
        ;
    }

    /** 自定义参数 */
    public final static String PREFSSYS_NAME = "PrefsSys_Cailianshe";
    
    // project information
    public static final String DATABASE_NAME = "CLS_HB002_V1.0.0.db"; // 数据库文件
    
    /*CRM*/
    public static final String BASE_URL = "https://app.crm-service.example/crm/api/mobile/";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	
	/**
	 * Built from BASE_URL, so it moves with BASE_URL but not with CENTER_BASE_URL.
	 */
	public static final String LOGIN_URL = BASE_URL + "user_login";
    public static final String FEEDBACK_BASE_URL = "https://app.crm-service.example/portal/";
	/*register*/
	public static final String REGISTER_BASE_URL = FEEDBACK_BASE_URL + "portalApi/";
	/**
	 * The registration endpoints hang off REGISTER_BASE_URL, which is itself FEEDBACK_BASE_URL
	 * plus a path, so changing FEEDBACK_BASE_URL moves all of them.
	 */
	public static final String sendRegistCode = REGISTER_BASE_URL + "sendRegistCode"; //注册验证码
	public static final String appOption = REGISTER_BASE_URL + "appOption"; //获取固定标签
	public static final String appRegist = REGISTER_BASE_URL + "appRegist"; //提交注册
	public static final String sendCodeForGetPasswordByPhone = REGISTER_BASE_URL + "sendCodeForGetPasswordByPhone"; //获取手机验证码
	public static final String checkCodeHome = REGISTER_BASE_URL + "checkCodeHome"; //提交手机验证码
	/**
	 * Unlike its neighbours, this resolves under BASE_URL rather than REGISTER_BASE_URL.
	 */
	public static final String user_editEuserPassword = BASE_URL + "user_editEuserPassword"; //提交修改密码申请
	/*END*/
    public static final String CENTER_BASE_URL = "https://app.crm-service.example/crm/api/mobile/";
    /**
     * Written out in full rather than built from EHUI_BASE_URL, so changing EHUI_BASE_URL does not
     * affect it.
     */
    public static final String CHECK_UP_VERSION_URL = "https://api.crm-service.example/ecapi/api/ehuimanager/checkUpVersionForProject";
    public static final String EHUI_BASE_URL = "https://api.crm-service.example/ecapi/api/ehuimanager/";
    /**
     * CENTER_BASE_URL and BASE_URL currently hold the same text but are separate constants.
     * Editing one relocates only the endpoints built from it.
     */
    public static final String FIND_FIELD_URL = CENTER_BASE_URL + "findField";
    public static final String SAVE_FIELD_URL = CENTER_BASE_URL + "saveField";
    public static final String UPLOAD_HEAD_URL = CENTER_BASE_URL + "user_uploadImg";
    public static final String FIND_EHUB_CUSTOMER_URL = CENTER_BASE_URL + "findEhubCustomer";
    public static final String ADD_EHUB_CUSTOMER_URL = CENTER_BASE_URL + "addEhubCustomer";
    public static final String DELETE_EHUB_CUSTOMER_URL = CENTER_BASE_URL + "deleteEhubCustomer";
    public static final String UPDATE_EHUB_CUSTOMER_URL = CENTER_BASE_URL + "updateEhubCustomer";
    public static final String FIND_RECORD_URL = CENTER_BASE_URL + "findRecord";
    public static final String ADD_RECORD_URL = CENTER_BASE_URL + "addRecord";
    public static final String INDUSTRY_URL = BASE_URL + "industrytype_IndustrytypeList";
    public static final String COMPANY_URL = BASE_URL + "user_getCustomer";
    public static final String DEAL_URL = BASE_URL + "opportunity_getAddOpptype";
    public static final String NEW_OR_UPDATE_COMPANY_URL = BASE_URL + "customer_updateCustomer";
    public static final String MONEY_TYPE_URL = BASE_URL + "opportunity_findMoneyType";
    public static final String RANK_URL = BASE_URL + "user_UserLv";
    public static final String PROVINCE_URL = BASE_URL + "frontoffice/area/provincelist";
    /**
     * Ends with a slash, unlike the other endpoints, so anything appended lands as the next path
     * segment.
     */
    public static final String CITY_URL = BASE_URL + "frontoffice/area/citylist/";
    public static final String CHARGE_URL = CENTER_BASE_URL + "frontoffice/order/charge";
    public static final String RECHARGE_URL = CENTER_BASE_URL + "frontoffice/order/recharge";
    public static final String REWORD_URL = CENTER_BASE_URL + "frontoffice/order/tuoguan";
    public static final String ADD_URL = CENTER_BASE_URL + "frontoffice/order/add";
    public static final String PRICELIST_URL = CENTER_BASE_URL + "frontoffice/fee/list";
    public static final String ADD_INDUSTRY_URL = CENTER_BASE_URL + "industrytype_addIndustry";
    public static final String COMPANY_TIMELINE_URL = CENTER_BASE_URL + "customer_CustomerNote";
    public static final String UPDATE_URL = CENTER_BASE_URL + "user_editNote";
    public static final String INDIVIDUAL_TIMELINE_URL = CENTER_BASE_URL + "contact_contactNote";
    public static final String SUMMARY_TIMELINE_URL = CENTER_BASE_URL + "user_IndexNote";
    public static final String COMPANY_LIST_URL = CENTER_BASE_URL + "customer_CustomerList";
    public static final String INDIVIDUAL_LIST_URL = CENTER_BASE_URL + "contact_contactList";
    public static final String DEAL_LIST_URL = CENTER_BASE_URL + "opportunity_OppList";
    public static final String SUMMARY_DEAL_LIST_URL = CENTER_BASE_URL + "opportunity_IndexOppList";
    public static final String COMPANY_DETAIL_URL = CENTER_BASE_URL + "customer_CustomerInfo";
    public static final String COMPANY_MARKET_URL = CENTER_BASE_URL + "customer_OppList";
    public static final String CONTACT_MARKET_URL = CENTER_BASE_URL + "contact_contactOppList";
    public static final String CONTACT_DETAIL_URL = CENTER_BASE_URL + "contact_contactInfo";
    public static final String SALESDETAIL_URL = CENTER_BASE_URL + "opportunity_oppInfo";
    public static final String SALES_CONTACT_LIST_URL = CENTER_BASE_URL + "opportunity_OppInfoContacts";
    public static final String NEW_OR_UPDATE_CONTACT_URL = CENTER_BASE_URL + "contact_editContact";
    public static final String MODIFY_INFO_URL = CENTER_BASE_URL + "user_editEuserInfo";
    public static final String INDIVIDUALINFO_URL = CENTER_BASE_URL + "user_findEuserInfo";
    public static final String NEW_OR_UPDATE_DEAL_URL = CENTER_BASE_URL + "opportunity_editOpp";
    public static final String APPOPP_DELETE_URL = CENTER_BASE_URL + "opportunity_deleteOppforApp";
    public static final String MODIFY_MONEY_TYPE_URL = CENTER_BASE_URL + "opportunity_updateMoneyType";
    public static final String MODIFY_OPP_STAGE_URL = CENTER_BASE_URL + "opportunity_editSale";
    public static final String COMPANY_DELETE_URL = CENTER_BASE_URL + "customer_deleteCustomer";
    public static final String CONTACT_DELETE_URL = CENTER_BASE_URL + "contact_deleteContact";
    public static final String DEAL_DELETE_URL = CENTER_BASE_URL + "opportunity_deleteOpp";

    // file info
    public static final String SYS_DIR = File.separator + "data" + File.separator + "data" + File.separator + "cn.hobom.cailianshe";
    /**
     * Read once when the class loads, so the path stays fixed for the life of the process.
     */
    public static final String SDCARD_DIR = Environment.getExternalStorageDirectory().getPath();
    /**
     * Must stay below SDCARD_DIR. That field is not a compile-time constant, so moving this line
     * above it would make getRootDir return null and CRM_DIR would become "null/crm".
     */
    public static final String ROOT_DIR = getRootDir();

    /**
     * Lives directly under the storage root, not under CRM_DIR.
     */
    public static final String MAP_DIR = SDCARD_DIR + "/yx_gps/";
    public static final String BAIDUMAP_DIR = SDCARD_DIR + "/BaiduMapSdk/vmp/";
    /**
     * Has no trailing slash, so each subfolder below adds its own leading and trailing slash. With
     * a storage root of "/sdcard", UPDATE_DIR becomes "/sdcard/crm/update/".
     */
    public static final String CRM_DIR = ROOT_DIR + "/crm"; // 创建文件保存目录
    // 文件保存目录
    public static final String UPDATE_DIR = CRM_DIR + "/update/";
    public static final String FILE_BASEINFO_DIR = CRM_DIR + "/baseinfo/"; // 基础信息存储文件夹
    public static final String FILE_IMAGE_DIR = CRM_DIR + "/image/"; // 头像等缓存文件夹
    public static final String FILE_LOG_DIR = CRM_DIR + "/log/"; // 日志缓存文件夹
    public static final String UPDATE_NOTICEFILE = CRM_DIR + "/noticefile/"; // 锁定门店和邮件提醒文件夹
    public static final String FILE_CRASH_DIR = CRM_DIR + "/crash/";
    public static final String SCREENSHOT_DIR = CRM_DIR + "/screenshot/";
    /**
     * Sits under the storage root, separate from UPDATE_DIR inside CRM_DIR.
     */
    public static final String SYS_UPDATE_DIR = SDCARD_DIR + "/update/";

    public static final String PHONE_MODEL_C26 = "Y9883SPDJB"; // 电子白板
    public static final String PHONE_MODEL_T21 = "W9778"; // 电子白板
    public static final String PHONE_MODEL_T55 = "C9781"; // 电子白板
    public static final String PHONE_MODEL_C29 = "C29"; // Amlogic电子白板
    public static final String PHONE_MODEL_CG29 = "CG29"; // Amlogic电子白板
    public static final String PHONE_MODEL_EQ863 = "EQ863"; // 四级设备

	/**
	 * TYPE_MAX comes last, so its ordinal (4) equals the number of real levels before it.
	 */
	public enum PicRes {
		LOWLEVEL, // N级别
		NORMALLEVEL, // 普通级别
		MIDLEVEL, // M级别
		HIGHLEVEL, // T级别
		TYPE_MAX, // 最大值
	}
}
