/*
 * Groups ShowImageItem entries under bucketName; count starts at 0 and selected starts as false.
 */
package ma.dorratro.account.entity;

import java.util.List;

public class ImageBucket {
	//存放容易照片路径
	public String bucketName;
	public int count = 0;
	public boolean selected = false;
	public List<ShowImageItem> imageList;

}
