/*
 * Keeps app-wide state in static fields, each exposed by a plain static getter and setter with no
 * copying or checks. Every field starts null except isPush, which starts false, so readers must
 * handle null until a setter has run. Getters return the stored collections themselves, so edits
 * made through one reader are seen by every other reader. URLDefind reads udid when it
 * initializes, so setUdid has to be called before that class is first used.
 */
package com.dorratro.ma.entity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GloData {
    /**
     * Read into URLDefind's udid addresses only once. Changing it afterwards updates getUdid but
     * not those addresses.
     */
    private static String udid;
    private static String currentCode;
    private static LoginInfo loginInfo;
    private static String locationStr;
    /**
     * Declared as ArrayList rather than List, so setBannars accepts only an ArrayList.
     */
    private static ArrayList<String> bannars;
    private static List<SearchInfo> searchInfos;
    private static List<CarName> carList;
    private static String selectAdr;
    private static String dingweiCode;
    private static List<String> acitivityGoods;
    /**
     * Declared as LinkedList, so setHotCitys needs that exact type.
     */
    private static LinkedList<Citys> hotCitys;
    private static List<String> biners;
    private static boolean isPush=false;

    public static boolean isPush() {
        return isPush;
    }

    public static void setPush(boolean isPush) {
        GloData.isPush = isPush;
    }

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

    public static List<CarName> getCarList() {
        return carList;
    }

    public static void setCarList(List<CarName> carList) {
        GloData.carList = carList;
    }

    public static List<SearchInfo> getSearchInfos() {
        return searchInfos;
    }

    public static void setSearchInfos(List<SearchInfo> searchInfos) {
        GloData.searchInfos = searchInfos;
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
