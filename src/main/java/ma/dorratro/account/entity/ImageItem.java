/*
 * Serializable image record with public fields; the fixed serialVersionUID keeps its stored form
 * tied to one declared version.
 */
package ma.dorratro.account.entity;

import java.io.Serializable;

/**
 * 封装图片的信息
 *
 */
public class ImageItem implements Serializable {
	private static final long serialVersionUID = -7188270558443739436L;
	public String imageId;
	public String thumbnailPath;
	public String sourcePath;
	public boolean isSelected=false;



}
