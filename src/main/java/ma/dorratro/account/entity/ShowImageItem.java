/*
 * Holds an image id with source and thumbnail paths as public fields, under a fixed
 * serialVersionUID.
 */
package ma.dorratro.account.entity;

import java.io.Serializable;

public class ShowImageItem implements Serializable {
	private static final long serialVersionUID = -7188270558443739436L;
	public String sourcePath;
	public String imageId;
	public String thumbnailPath;
	/**
	 * isSelected starts false for every new item.
	 */
	public boolean isSelected = false;
}
