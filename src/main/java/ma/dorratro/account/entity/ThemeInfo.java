/*
 * Holds a theme's name, id and api_adv text as a serializable bean built from a name.
 */
package ma.dorratro.account.entity;

import java.io.Serializable;

public class ThemeInfo implements Serializable {
	private String api_adv;
	private String name;
	private String id;

	/**
	 * Wraps each value in single quotes, so an unset field prints as 'null'.
	 */
	@Override
	public String toString() {
		return "ThemeInfo{" +
				"api_adv='" + api_adv + '\'' +
				", name='" + name + '\'' +
				", id='" + id + '\'' +
				'}';
	}

	/**
	 * The only constructor takes the name, so the class has no no-argument constructor. id and
	 * api_adv stay null until their setters run.
	 */
	public ThemeInfo(String name) {
		this.name = name;
	}

	public String getApi_adv() {
		return api_adv;
	}

	public void setApi_adv(String api_adv) {
		this.api_adv = api_adv;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
