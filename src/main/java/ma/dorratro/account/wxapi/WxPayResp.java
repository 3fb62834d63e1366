/*
 * Maps a prepay reply whose payment fields sit three elements deep, so callers reach them with
 * getResponse().getMessage().getXml(). The classes have getters only and no setters; XStream fills
 * the private fields by name when it reads the reply. Each nested class matches one level of the
 * XML.
 */
package ma.dorratro.account.wxapi;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * WeChat prepay reply in its XML form (response / message / xml), read with MXStream.
 */
public class WxPayResp {

    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        private Message message;

        public Message getMessage() {
            return message;
        }
    }

    public static class Message {
        private Xml xml;

        public Xml getXml() {
            return xml;
        }
    }

    public static class Xml {
        private String appid;
        private String partnerid;
        private String prepayid;
        /**
         * The reply's element is named package, a reserved word in Java, so the field takes
         * another name and the alias maps the element onto it.
         */
        @XStreamAlias("package")
        private String pkg;
        private String noncestr;
        private String timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPkg() {
            return pkg;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
