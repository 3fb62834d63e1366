/*
 * Keeps process-wide app state in static fields reached through static getters and setters:
 * selected and located cities, city lists, user and login info, third-party login data, request
 * session id and assorted flags. Nothing is ever instantiated; every value lives as long as the
 * class is loaded and is shared by every caller. Getters hand back the stored reference itself, so
 * a list obtained here and then changed is changed for every other reader. Only isPush (false) and
 * h5_openid ("loginout") start with a value; all other fields start as null.
 */
package ma.dorratro.account.entity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import ma.dorratro.account.third.ThirdUserInfo;

public class GloData {
	// 临时数据暂时使用
 

	/** 选择的城市 */
	private static Citys select_city;
	/** 登录后的用户信息 */
	private static UserInfo userInfo;
	/** 定位的位置 */
	private static Citys loaction;
	
	/**全部城市**/
	private static List<Citys> allCitys;
	/**活动城市**/
	private static List<Citys> actionCitys;
	/**活动类型**/
	private static List<Citys> actionTypes;
	/**热门城市**/
	private static List<Citys> hot_city;
	/**图片处理的集合**/
	private static ArrayList<ImageItem> arrayList;
	/**
	 * A boxed Long, so it is null until set, and unboxing the getter's result into a long before
	 * then throws NullPointerException.
	 */
	private static Long registerTime;
	private static String registerPhone;
	/**
	 * Read through isPush() and written through setPush, the bean naming for a boolean property.
	 */
	private static boolean isPush = false;
	//热门城市
	private static LinkedList<Citys> hotCitys;
	//可以下载的商品ids
	private static List<String> acitivityGoods;
	
	//定位的代码
	private static String dingweiCode;
	//选择的位置 
	private static String selectAdr;

	/**
	 * Separate field from biners, declared further down; the two lists are set and read
	 * independently.
	 */
	private static ArrayList<String> bannars;
	private static String udid;
	
	//用户当前选择的行政区id
	private static String currentCode;
	//定位的位置；
	private static String locationStr;
	
	/**
	 * Held apart from userInfo; setting one leaves the other as it was.
	 */
	private static LoginInfo loginInfo;
	//微信获取到的openid；
	private static String open_id;
	//友盟渠道
	private static String AppKey;
	//第三方登录对象
	private static ThirdUserInfo thirdUserInfo;
	private static MobileAndPwd mobileAndPwd;
	//微信的标识
	private static String h5_openid="loginout";
	//钱包的数目
	private static String money;
	private static String user_uid;
	//是否已经定位到位置
	private static String isLocation;
	//是否是球场
	private static String is_golf;
	//请求协议的sessionid
	private static String sessionid;

	/**
	 * Read by the FlightRequest data constructor, which puts "" in place of null, so clearing this
	 * makes later requests carry an empty session id.
	 */
	public static String getSessionid() {
		return sessionid;
	}

	public static void setSessionid(String sessionid) {
		GloData.sessionid = sessionid;
	}

	public static String getIs_golf() {
		return is_golf;
	}

	public static void setIs_golf(String is_golf) {
		GloData.is_golf = is_golf;
	}

	public static String getIsLocation() {
		return isLocation;
	}

	public static void setIsLocation(String isLocation) {
		GloData.isLocation = isLocation;
	}

	public static String getUser_uid() {
		return user_uid;
	}

	public static void setUser_uid(String user_uid) {
		GloData.user_uid = user_uid;
	}

	public static String getMoney() {
		return money;
	}

	public static void setMoney(String money) {
		GloData.money = money;
	}

	public static ThirdUserInfo getThirdUserInfo() {
		return thirdUserInfo;
	}

	public static void setThirdUserInfo(ThirdUserInfo thirdUserInfo) {
		GloData.thirdUserInfo = thirdUserInfo;
	}

	public static MobileAndPwd getMobileAndPwd() {
		return mobileAndPwd;
	}

	public static void setMobileAndPwd(MobileAndPwd mobileAndPwd) {
		GloData.mobileAndPwd = mobileAndPwd;
	}



	/**
	 * Returns "loginout" until setH5_openid is called.
	 */
	public static String getH5_openid() {
		return h5_openid;
	}

	public static void setH5_openid(String h5_openid) {
		GloData.h5_openid = h5_openid;
	}

	public static String getAppKey() {
		return AppKey;
	}

	public static void setAppKey(String appKey) {
		AppKey = appKey;
	}

	public static String getOpen_id() {
		return open_id;
	}

	public static void setOpen_id(String open_id) {
		GloData.open_id = open_id;
	}

	public static List<Citys> getAllCitys() {
		return allCitys;
	}

	public static void setAllCitys(List<Citys> allCitys) {
		GloData.allCitys = allCitys;
	}

	public static List<Citys> getActionCitys() {
		return actionCitys;
	}

	public static void setActionCitys(List<Citys> actionCitys) {
		GloData.actionCitys = actionCitys;
	}

	public static List<Citys> getActionTypes() {
		return actionTypes;
	}

	public static void setActionTypes(List<Citys> actionTypes) {
		GloData.actionTypes = actionTypes;
	}

	public static List<Citys> getHot_city() {
		return hot_city;
	}

	public static void setHot_city(List<Citys> hot_city) {
		GloData.hot_city = hot_city;
	}

	public static UserInfo getUserInfo() {
		return userInfo;
	}

	public static void setUserInfo(UserInfo userInfo) {
		GloData.userInfo = userInfo;
	}

	public static Citys getLoaction() {
		return loaction;
	}

	public static void setLoaction(Citys loaction) {
		GloData.loaction = loaction;
	}

	public static Citys getSelect_city() {
		return select_city;
	}

	public static void setSelect_city(Citys select_city) {
		GloData.select_city = select_city;
	}



	
	/**
	 * Returns the stored list itself, not a copy, so callers that add or remove items change what
	 * every other caller sees.
	 */
	public static ArrayList<ImageItem> getArrayList() {
		return arrayList;
	}

	public static void setArrayList(ArrayList<ImageItem> arrayList) {
		GloData.arrayList = arrayList;
	}

	public static Long getRegisterTime() {
		return registerTime;
	}

	public static void setRegisterTime(Long registerTime) {
		GloData.registerTime = registerTime;
	}

	public static String getRegisterPhone() {
		return registerPhone;
	}

	public static void setRegisterPhone(String registerPhone) {
		GloData.registerPhone = registerPhone;
	}

	public static boolean isPush() {
		return isPush;
	}

	/**
	 * Writes the same flag that isPush() reads; it starts as false.
	 */
	public static void setPush(boolean isPush) {
		GloData.isPush = isPush;
	}



	/**
	 * Declared among the accessors rather than with the other fields; where a static field sits in
	 * the class body has no effect on how it is read or set.
	 */
	private static List<String> biners;

	public static List<String> getBiners() {
		return biners;
	}

	public static void setBiners(List<String> biners) {
		GloData.biners = biners;
	}

	public static LinkedList<Citys> getHotCitys() {
		return hotCitys;
	}

	public static void setHotCitys(LinkedList<Citys> hotCitys) {
		GloData.hotCitys = hotCitys;
	}

	public static List<String> getAcitivityGoods() {
		return acitivityGoods;
	}

	public static void setAcitivityGoods(List<String> acitivityGoods) {
		GloData.acitivityGoods = acitivityGoods;
	}

	public static String getDingweiCode() {
		return dingweiCode;
	}

	public static void setDingweiCode(String dingweiCode) {
		GloData.dingweiCode = dingweiCode;
	}

	public static String getSelectAdr() {
		return selectAdr;
	}

	public static void setSelectAdr(String selectAdr) {
		GloData.selectAdr = selectAdr;
	}

	public static ArrayList<String> getBannars() {
		return bannars;
	}

	public static void setBannars(ArrayList<String> bannars) {
		GloData.bannars = bannars;
	}

	public static String getUdid() {
		return udid;
	}

	public static void setUdid(String udid) {
		GloData.udid = udid;
	}

	public static String getCurrentCode() {
		return currentCode;
	}

	public static void setCurrentCode(String currentCode) {
		GloData.currentCode = currentCode;
	}

	public static String getLocationStr() {
		return locationStr;
	}

	public static void setLocationStr(String locationStr) {
		GloData.locationStr = locationStr;
	}

	public static LoginInfo getLoginInfo() {
		return loginInfo;
	}

	public static void setLoginInfo(LoginInfo loginInfo) {
		GloData.loginInfo = loginInfo;
	}



	 
}
