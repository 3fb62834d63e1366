/*
 * Level progress record: current and next level, what is left, percent and requirements, all
 * strings.
 */
package ma.dorratro.account.entity;

import java.io.Serializable;

public class CommunityLevel implements Serializable{
		public String current;
		public String next;
		public String left;
		public String percent;
		public String upgrade_require;
		public String before_level_need;
	}
