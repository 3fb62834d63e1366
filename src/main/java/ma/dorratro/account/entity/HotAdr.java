/*
 * Public id and areaname strings read and written directly, with no accessors.
 */
package ma.dorratro.account.entity;

public class HotAdr {

	public String id;
	public String areaname;
}
