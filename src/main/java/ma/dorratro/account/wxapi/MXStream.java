/*
 * XStream subclass that processes the given class's annotations when it is constructed.
 */
package ma.dorratro.account.wxapi;

import com.thoughtworks.xstream.XStream;

public class MXStream extends XStream {

	public MXStream(@SuppressWarnings("rawtypes") Class cls) {
		processAnnotations(cls);
	}
}
