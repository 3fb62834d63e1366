package ma.dorratro.account;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * The backend stand-in speaks plain http through the JVM's http proxy. A few screens call their
 * made-up hosts over https; this routes those calls to the same host over http, so they reach the
 * stand-in too. Installed once per JVM.
 */
final class PlainHttps {
    private PlainHttps() {
    }

    static synchronized void install() {
        try {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return new URL("http", u.getHost(), u.getPort(), u.getFile()).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier test class in this JVM
        }
    }
}
