/*
 * Holds the request addresses the app sends to its server. Each is built by appending a route
 * query and a JSON return flag to one base address. Addresses with a udid parameter read it from
 * GloData once, when this class is first initialized, so GloData.setUdid has to run before any
 * code touches URLDefind. A separately settable token is kept here as plain static state and is
 * not part of any address.
 */
package com.dorratro.ma.defind;

import com.dorratro.ma.entity.GloData;

public class URLDefind {

	/**
	 * Ends in a question mark so each endpoint can append its query directly. This and every
	 * address joined only from literals are compile-time constants copied into calling classes, so
	 * changing one means rebuilding those callers.
	 */
	public static final String SERVER_URL = "https://app.example/index.php?";
	public static final String WEB_URL = "http://app.example/";
	public static final String IMG_URL = "http://app.example/";
	/**
	 * 首页图片
	 */
	public static final String HOMEPAGER_IMG = SERVER_URL
			+ "r=api/basis/getConfig&return=json";
	/**
	 * 热搜词
	 */
	public static final String HOT_SEARCH = HOMEPAGER_IMG;
	/**
	 * Top城市
	 */
	public static final String HOST_CITY = SERVER_URL
			+ "r=api/basis/hotCity&return=json";

	/**
	 * Addresses without a udid parameter, like this one, are the same on every device and every
	 * run.
	 */
	public static final String REGISTER = SERVER_URL
			+ "r=api/public/register&return=json";

	public static final String LOGIN = SERVER_URL
			+ "r=api/public/login&return=json";

	public static final String VERCORDE = SERVER_URL
			+ "r=api/public/sendCode&return=json";

	public static final String RESETPASSWORD = SERVER_URL
			+ "r=api/public/resetPassword&return=json";

	public static final String KEYWORD = SERVER_URL
			+ "r=api/public/getMapUrlsWithScenery&return=json";

	public static final String GETMAPDETAIL = SERVER_URL
			+ "r=api/public/getMapDetail&return=json";

	public static final String GET_TYPE = SERVER_URL
			+ "r=api/type/typeList&return=json";

	public static final String GOODSLIST = SERVER_URL
			+ "r=index/index/goodsList&return=json";

	public static final String ORDER_INFO = SERVER_URL
			+ "r=index/goods/detail&return=json";

	public static final String OTHER_ORDER = SERVER_URL
			+ "r=index/store/index&return=json";

	/**
	 * The udid is concatenated during class initialization, so later calls to GloData.setUdid
	 * change neither this nor any other udid address. If udid is still null at that moment, Java
	 * writes the text null into the query.
	 */
	public static final String SHOP_CAR = SERVER_URL
			+ "r=user/cart/index&return=json" + "&udid=" + GloData.getUdid();

	public static final String ORDER = SERVER_URL
			+ "r=user/order/lists&return=json" + "&udid=" + GloData.getUdid();

	public static final String CANCEL_ORDER = SERVER_URL
			+ "r=user/order/cancelOrder&return=json" + "&udid="
			+ GloData.getUdid();

	public static final String DELETE_OREDER = SERVER_URL
			+ "r=user/order/delOrder&return=json" + "&udid=" + GloData.getUdid();

	public static final String ORDER_DETAIL = SERVER_URL
			+ "r=user/order/detail&return=json" + "&udid=" + GloData.getUdid();

	public static final String CARRY_ORDER_CODE = SERVER_URL
			+ "r=api/order/orderDelivery&return=json" + "&udid="
			+ GloData.getUdid();

	public static final String CHANGE_PASSWORD = SERVER_URL
			+ "r=api/user/changPassword&return=json" + "&udid="
			+ GloData.getUdid();

	public static final String SEND_REGSTERID = SERVER_URL
			+ "r=api/user/setJPushRegId&return=json";

	/**
	 * Same route as HOMEPAGER_IMG and HOT_SEARCH, which are one string; this differs only by the
	 * appended udid.
	 */
	public static final String ABOUT_US = SERVER_URL
			+ "r=api/basis/getConfig&return=json" + "&udid=" + GloData.getUdid();

	public static final String FEEDBACK = SERVER_URL
			+ "r=api/basis/backSave&return=json" + "&udid=" + GloData.getUdid();

	public static final String NIKENAME = SERVER_URL
			+ "r=api/user/saveUser&return=json" + "&udid=" + GloData.getUdid();

	public static final String SPORT_AREA = SERVER_URL
			+ "r=api/basis/SpotArea&return=json" + "&udid=" + GloData.getUdid();

	public static final String COMMENTSAVE = SERVER_URL
			+ "r=user/order/commentSave&return=json" + "&udid="
			+ GloData.getUdid();

	public static final String COLLECTION = SERVER_URL
			+ "r=api/user/addCollection&return=json" + "&udid="
			+ GloData.getUdid();

	public static final String DELETE_COLLECTION = SERVER_URL
			+ "r=api/user/delCollection&return=json" + "&udid="
			+ GloData.getUdid();

	public static final String MY_COLLECTION = SERVER_URL
			+ "r=user/collection/collection&return=json" + "&udid="
			+ GloData.getUdid();

	public static final String ADD_CAR = SERVER_URL
			+ "r=api/cart/add&return=json" + "&udid=" + GloData.getUdid();

	public static final String PAY = SERVER_URL
			+ "r=user/order/payOrder&return=json" + "&udid=" + GloData.getUdid();

	public static final String EDIT_CAR = SERVER_URL
			+ "r=api/cart/editCar&return=json" + "&udid=" + GloData.getUdid();

	public static final String SUBMIT_ORDER = SERVER_URL
			+ "r=api/cart/checkOrder&return=json" + "&udid=" + GloData.getUdid();

	public static final String DELETE_CAR = SERVER_URL
			+ "r=api/cart/del&return=json" + "&udid=" + GloData.getUdid();

	public static final String GOPAY = SERVER_URL
			+ "r=user/cart/confirm&return=json" + "&udid=" + GloData.getUdid();

	/**
	 * Returns whatever setToken last stored, or null before the first call; no address in this
	 * class reads it.
	 */
	public static String getToken() {
		return token;
	}

	public static void setToken(String token) {
		URLDefind.token = token;
	}

	private static String token;

}
