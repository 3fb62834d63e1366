/*
 * Keeps one user name, address and phone in static fields, so a single shipping contact is shared
 * by the whole process. Instances carry no state, which is why toString always prints
 * "MallShopAddress []".
 */
package ma.dorratro.account.entity;

public class MallShopAddress {
	private static String userName;
	private static String userAddress;
	private static String userPhone;

	public static String getUserName() {
		return userName;
	}

	public static void setUserName(String userName) {
		MallShopAddress.userName = userName;
	}

	public static String getUserAddress() {
		return userAddress;
	}

	public static void setUserAddress(String userAddress) {
		MallShopAddress.userAddress = userAddress;
	}

	public static String getUserPhone() {
		return userPhone;
	}

	@Override
	public String toString() {
		return "MallShopAddress []";
	}

	public static void setUserPhone(String userPhone) {
		MallShopAddress.userPhone = userPhone;
	}

}
