/*
 * Empty Serializable type with no fields or methods.
 */
package ma.dorratro.account.wxapi;

import java.io.Serializable;

public class BaseResp implements Serializable{

}
