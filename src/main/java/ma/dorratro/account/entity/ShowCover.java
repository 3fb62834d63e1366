/*
 * Holds a site, a par value and a list of CoverUser entries as a serializable bean.
 */
package ma.dorratro.account.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 照片墙类
 */
public class ShowCover implements Serializable {
	private String site;
	private String par;
	private List<CoverUser> coverUsers;

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public List<CoverUser> getCoverUsers() {
		return coverUsers;
	}

	/**
	 * The setter keeps the caller's list itself, not a copy, so later changes to that list show
	 * through getCoverUsers.
	 */
	public void setCoverUsers(List<CoverUser> coverUsers) {
		this.coverUsers = coverUsers;
	}

	public String getPar() {
		return par;
	}

	public void setPar(String par) {
		this.par = par;
	}

}
