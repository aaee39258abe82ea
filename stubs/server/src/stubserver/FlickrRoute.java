/*
 * Stand-in, test side: routes the Flickr addresses that the app's code names itself
 * (https://www.flickr.com/services/rest/ and the photos at farm8.staticflickr.com) to the
 * replacement server on localhost, for the URL connections of this JVM, so that no test reaches
 * out. Other https addresses keep the JDK's own handler.
 */
package stubserver;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class FlickrRoute extends URLStreamHandler {
    /** An https URL made before the factory is set, so it holds the JDK's https handler. */
    private final URL mHttps;

    private FlickrRoute() throws MalformedURLException {
        mHttps = new URL("https://www.flickr.com/");
    }

    /** Sets the route once for the JVM; it outlives the test that sets it, so later calls do nothing. */
    public static void install() throws MalformedURLException {
        FlickrRoute route = new FlickrRoute();
        try {
            URL.setURLStreamHandlerFactory(protocol -> protocol.equals("https") ? route : null);
        } catch (Error alreadySet) {
            // a factory is set already: the route from an earlier test
        }
    }

    @Override
    protected URLConnection openConnection(URL url) throws IOException {
        if (url.getHost().endsWith("flickr.com")) {
            return new URL("http", "localhost", StubServer.PORT, "/flickr" + url.getFile()).openConnection();
        }
        return new URL(mHttps, url.toString()).openConnection();
    }
}
