/*
 * Runs transformSerialXML and the cache services end to end on the shared host. Stylesheets are
 * written under FILES, and XML comes in as bytes, a URL, a file path or a stream. Results come
 * back as bytes, a file or a Document, and errors are checked by exact message or prefix through
 * error, while journal text is checked through journal. Some tests change JVM-wide state, such as
 * the default SSL socket factory and system properties; the properties are cleared in finally
 * blocks.
 */
package pub.xslt;

import static com.talrero.xslt.TestHost.FILES;
import static com.talrero.xslt.TestHost.HELLO_XSL;
import static com.talrero.xslt.TestHost.HOME;
import static com.talrero.xslt.TestHost.error;
import static com.talrero.xslt.TestHost.file;
import static com.talrero.xslt.TestHost.invoke;
import static com.talrero.xslt.TestHost.journal;
import static com.talrero.xslt.TestHost.text;
import static com.talrero.xslt.TestHost.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.wm.lang.xml.Document;
import com.wm.util.Values;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Test;

public class TransformationsTest {
    static final String SERVICE = "pub.xslt.Transformations:transformSerialXML";

    /**
     * Results are compared with endsWith, so text before the out element does not matter.
     */
    static final String RESULT = "<out>Hello, World</out>";

    static final byte[] WORLD = "<name>World</name>".getBytes(StandardCharsets.UTF_8);

    /**
     * Each test uses its own file name, and with it its own stylesheetSystemId. The cache test
     * keys its messages by that id.
     */
    static String hello(String name) throws Exception {
        return file(FILES, name, HELLO_XSL).getPath();
    }

    @Test
    public void transformsBytesAfterStartup() throws Exception {
        Values out = invoke(SERVICE, "stylesheetSystemId", hello("bytes.xsl"), "bytes", WORLD,
                "resultType", "bytes");
        assertTrue(text(out, "bytes").endsWith(RESULT));
    }

    @Test
    public void compilingProcessorTakesPathsAndFileUrls() throws Exception {
        // The same stylesheet is given once as a plain path and once as a file URL. The journal
        // must name each id exactly as it was given.
        String path = hello("compiled.xsl");
        String url = new File(path).toURI().toString();
        // A one-element array lets the lambda hand back the pipeline, because a lambda can only
        // capture effectively final locals.
        Values[] out = new Values[1];
        for (String id : new String[] { path, url }) {
            String journal = journal(() -> out[0] = invoke(SERVICE, "stylesheetSystemId", id,
                    "bytes", WORLD, "resultType", "bytes", "useCompilingProcessor", "true"));
            assertTrue(text(out[0], "bytes").endsWith(RESULT));
            assertTrue(journal, journal.contains("JAXP: Stylesheet " + id + " was successfully compiled."));
        }
    }

    @Test
    public void stylesheetOverHttps() throws Exception {
        File keys = new File(FILES, "keys.p12");
        keys.getParentFile().mkdirs();
        // Deleted first, so keytool makes a fresh store and does not meet the alias left by an
        // earlier run.
        keys.delete();
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        assertEquals(0, new ProcessBuilder(keytool, "-genkeypair", "-alias", "test", "-keyalg", "RSA",
                "-dname", "CN=localhost", "-ext", "san=ip:127.0.0.1", "-validity", "1", "-storetype",
                "PKCS12", "-keystore", keys.getPath(), "-storepass", "secret", "-keypass", "secret")
                .inheritIO().start().waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(new FileInputStream(keys), "secret".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(store, "secret".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX");
        // The one store is both the server's key store and the trust store. HttpsURLConnection
        // connections in this JVM then accept the self-signed certificate.
        tmf.init(store);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());

        // Port 0 lets the system pick a free loopback port, which is read back below to build the
        // URL.
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        // Only /hello.xsl is served, so the request for /missing.xsl gets the server's 404 reply.
        server.createContext("/hello.xsl", exchange -> {
            byte[] body = HELLO_XSL.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "https://127.0.0.1:" + server.getAddress().getPort();
        try {
            assertTrue(text(invoke(SERVICE, "stylesheetSystemId", base + "/hello.xsl", "bytes", WORLD,
                    "resultType", "bytes"), "bytes").endsWith(RESULT));
            String message = error(() -> invoke(SERVICE, "stylesheetSystemId", base + "/missing.xsl",
                    "bytes", WORLD, "resultType", "bytes"));
            // Only the prefix is checked, because the rest of the message comes from the
            // connection error.
            assertTrue(message, message.startsWith("Transformation: HTTPS URL error - "));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void readsXmlFromEachSource() throws Exception {
        String xsl = hello("sources.xsl");
        File xml = file(FILES, "world.xml", "<name>World</name>");
        // There are three source kinds: a file URL as systemId, a path as fileName, and a stream.
        // With none of them, the exact message is "No XML source provided".
        Object[][] sources = { { "systemId", xml.toURI().toString() }, { "fileName", xml.getPath() },
                { "xmlStream", new ByteArrayInputStream(WORLD) } };
        for (Object[] source : sources)
            assertTrue(text(invoke(SERVICE, "stylesheetSystemId", xsl, source[0], source[1],
                    "resultType", "bytes"), "bytes").endsWith(RESULT));
        assertEquals("Transformation: No XML source provided",
                error(() -> invoke(SERVICE, "stylesheetSystemId", xsl, "resultType", "bytes")));
    }

    @Test
    public void writesEachResultType() throws Exception {
        String xsl = hello("results.xsl");
        File out = new File(FILES, "result.xml");
        invoke(SERVICE, "stylesheetSystemId", xsl, "bytes", WORLD, "resultType", "file",
                "outFileName", out.getPath());
        assertTrue(new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8).endsWith(RESULT));
        for (String type : new String[] { "document", "xmlNode" })
            assertEquals(RESULT, ((Document) invoke(SERVICE, "stylesheetSystemId", xsl, "bytes", WORLD,
                    "resultType", type).get("node")).getText());

        // The three errors here are a file result without outFileName, a missing resultType and a
        // missing stylesheetSystemId, each with its exact message.
        assertEquals("Transformation: No result filename specified", error(() -> invoke(SERVICE,
                "stylesheetSystemId", xsl, "bytes", WORLD, "resultType", "file")));
        assertEquals("Transformation: No result type specified",
                error(() -> invoke(SERVICE, "stylesheetSystemId", xsl, "bytes", WORLD)));
        assertEquals("Transformation: Required argument \"stylesheetSystemId\" missing.",
                error(() -> invoke(SERVICE, "bytes", WORLD, "resultType", "bytes")));
        // A text-method stylesheet outputs "not xml", which cannot be parsed into a node. This
        // gives the PipedInputStreamException prefix.
        String text = file(FILES, "text.xsl", "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
                + "<xsl:output method='text'/><xsl:template match='/'>not xml</xsl:template></xsl:stylesheet>").getPath();
        String message = error(() -> invoke(SERVICE, "stylesheetSystemId", text, "bytes", WORLD,
                "resultType", "xmlNode"));
        assertTrue(message, message.startsWith("Transformation: PipedInputStreamException - "));
    }

    @Test
    public void passesParametersInAndOut() throws Exception {
        String xsl = file(FILES, "params.xsl", "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'"
                + " xmlns:map='xalan://com.wm.pkg.xslt.extension.IOutputMap' exclude-result-prefixes='map'>"
                + "<xsl:param name='output'/><xsl:param name='who'/><xsl:template match='/'>"
                + "<r><xsl:value-of select=\"map:put($output, 'seen', string(/name))\"/><xsl:value-of select='$who'/></r>"
                + "</xsl:template></xsl:stylesheet>").getPath();
        // who is set to me through xslParamInput, and the stylesheet's map:put returns the name
        // under seen in xslParamOutput.
        Values out = invoke(SERVICE, "stylesheetSystemId", xsl, "bytes", WORLD, "resultType", "bytes",
                "xslParamInput", values("who", "me"));
        assertTrue(text(out, "bytes").endsWith("<r>me</r>"));
        assertEquals("World", ((Values) out.get("xslParamOutput")).get("seen"));
    }

    @Test
    public void brokenStylesheetGivesTheParserTextWithItsPlace() throws Exception {
        String xsl = file(FILES, "broken.xsl", "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>\n"
                + "<xsl:template match='/'><xsl:value-of select='foo('/></xsl:template></xsl:stylesheet>").getPath();
        String message = error(() -> invoke(SERVICE, "stylesheetSystemId", xsl, "bytes", WORLD,
                "resultType", "bytes"));
        assertTrue(message, message.startsWith("JAXP: Error instantiating transformer - "));
        assertTrue(message, message.contains("; Line#: 2; Column#: "));
    }

    @Test
    public void refusesExternalEntitiesOutsideTheHome() throws Exception {
        String xsl = hello("entities.xsl");
        File secret = file(FILES, "secret.txt", "secret");
        File inHome = file(HOME, "data/home.txt", "home");
        // The entity points at a file under FILES, outside HOME; the second document points at a
        // file inside HOME.
        String refused = "<!DOCTYPE name [<!ENTITY e SYSTEM '" + secret.toURI() + "'>]><name>&e;</name>";
        Values[] out = new Values[1];
        String journal = journal(() -> out[0] = invoke(SERVICE, "stylesheetSystemId", xsl, "bytes",
                refused.getBytes(), "resultType", "bytes", "loadExternalEntities", "false"));
        // With loadExternalEntities false, the entity outside HOME expands to nothing, leaving
        // "Hello, ", and its URI is written to the journal.
        assertTrue(text(out[0], "bytes").endsWith("<out>Hello, </out>"));
        assertTrue(journal, journal.contains("External entity attack detected. Entity name is " + secret.toURI()));

        String home = "<!DOCTYPE name [<!ENTITY e SYSTEM '" + inHome.toURI() + "'>]><name>&e;</name>";
        // An entity file inside HOME is still expanded with loadExternalEntities false.
        assertTrue(text(invoke(SERVICE, "stylesheetSystemId", xsl, "bytes", home.getBytes(),
                "resultType", "bytes", "loadExternalEntities", "false"), "bytes").endsWith("<out>Hello, home</out>"));

        // With this property false and no loadExternalEntities input, the entity outside HOME is
        // again left empty.
        System.setProperty("watt.core.xml.expandGeneralEntities", "false");
        try {
            assertTrue(text(invoke(SERVICE, "stylesheetSystemId", xsl, "bytes", refused.getBytes(),
                    "resultType", "bytes"), "bytes").endsWith("<out>Hello, </out>"));
            // Listing its URI in the comma-separated allow list, with a space after the comma,
            // lets the same entity expand. Both properties are cleared in finally, so later tests
            // see the defaults.
            System.setProperty("watt.core.xml.allowedExternalEntities", "other, " + secret.toURI());
            assertTrue(text(invoke(SERVICE, "stylesheetSystemId", xsl, "bytes", refused.getBytes(),
                    "resultType", "bytes"), "bytes").endsWith("<out>Hello, secret</out>"));
        } finally {
            System.clearProperty("watt.core.xml.expandGeneralEntities");
            System.clearProperty("watt.core.xml.allowedExternalEntities");
        }
    }

    @Test
    public void removesTemplatesFromTheCache() throws Exception {
        String xsl = hello("cached.xsl");
        // The first run puts the template in the cache under its system id. The first removal
        // reports it removed, and a second removal reports it not found.
        invoke(SERVICE, "stylesheetSystemId", xsl, "bytes", WORLD, "resultType", "bytes");
        assertEquals("Stylesheet template " + xsl + " removed from cache.",
                invoke("pub.xslt.Cache:removeTemplate", "stylesheetSystemId", xsl).get("message"));
        assertEquals("Stylesheet template " + xsl + " was not found in cache.",
                invoke("pub.xslt.Cache:removeTemplate", "stylesheetSystemId", xsl).get("message"));
        // Without stylesheetSystemId, the call returns normally and only journals the missing
        // argument.
        assertTrue(journal(() -> invoke("pub.xslt.Cache:removeTemplate"))
                .contains("JAXP: Required argument 'stylesheet' not specified"));

        invoke(SERVICE, "stylesheetSystemId", xsl, "bytes", WORLD, "resultType", "bytes");
        assertEquals("All stylesheet templates removed from cache.",
                invoke("pub.xslt.Cache:removeAllTemplates").get("message"));
        // After removeAllTemplates, the next run must cache the template again and must journal no
        // removal.
        String journal = journal(() -> invoke(SERVICE, "stylesheetSystemId", xsl, "bytes", WORLD,
                "resultType", "bytes"));
        assertTrue(journal, journal.contains("JAXP: Stylesheet template " + xsl + " cached."));
        assertFalse(journal.contains("removed"));
    }
}
