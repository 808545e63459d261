/*
 * Tests the admin services that choose and configure the TransformerFactory, whose settings live
 * in transformerFactory.properties under the package's config folder in the test home. It also
 * checks the text of the package's journal and exception bundles. Tests change the active factory,
 * so an After method saves Xalan again with no attributes after each test. This keeps each test
 * independent of the order in which they run.
 */
package wm.xslt;

import static com.talrero.xslt.TestHost.FILES;
import static com.talrero.xslt.TestHost.HELLO_XSL;
import static com.talrero.xslt.TestHost.HOME;
import static com.talrero.xslt.TestHost.error;
import static com.talrero.xslt.TestHost.file;
import static com.talrero.xslt.TestHost.invoke;
import static com.talrero.xslt.TestHost.journal;
import static com.talrero.xslt.TestHost.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.wm.app.b2b.server.ServiceException;
import com.wm.pkg.xslt.resources.XSLTAdminExceptionBundle;
import com.wm.pkg.xslt.resources.XSLTJAXPExceptionBundle;
import com.wm.pkg.xslt.resources.XSLTSAXExceptionBundle;
import com.wm.pkg.xslt.util.LocalizedSAXException;
import com.wm.pkg.xslt.util.LocalizedTransformerConfigurationException;
import com.wm.pkg.xslt.util.LocalizedTransformerException;
import com.wm.util.Values;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

public class AdminTest {
    static final String XALAN = "org.apache.xalan.processor.TransformerFactoryImpl";

    static final String SAXON = "net.sf.saxon.TransformerFactoryImpl";

    static final String SAVE = "wm.xslt.Admin:saveTransformerFactorySettings";

    /**
     * Read as ISO-8859-1, the encoding that java.util.Properties uses for properties files.
     */
    static final File PROPERTIES = new File(HOME, "packages/WmXSLT/config/transformerFactory.properties");

    static String properties() throws Exception {
        return new String(Files.readAllBytes(PROPERTIES.toPath()), StandardCharsets.ISO_8859_1);
    }

    /** Each test leaves Xalan's factory, with no attributes, in use. */
    @After
    public void restoreXalan() throws Exception {
        invoke(SAVE, "TransformerFactory", XALAN);
    }

    /**
     * Runs a real transform on whichever factory is active at the time.
     */
    static void assertTransforms() throws Exception {
        assertTrue(text(invoke("pub.xslt.Transformations:transformSerialXML", "stylesheetSystemId",
                file(FILES, "admin.xsl", HELLO_XSL).getPath(), "bytes", "<name>World</name>".getBytes(),
                "resultType", "bytes"), "bytes").endsWith("<out>Hello, World</out>"));
    }

    @Test
    public void startupWritesThenLoadsTheFactorySettings() throws Exception {
        // invoke starts the host first, so the delete below removes the running server's file, and
        // startup must write it again.
        invoke("wm.xslt.Admin:getTransformerFactorySettings");
        PROPERTIES.delete();
        // With no file, startup writes Xalan as the factory and journals both the factory and the
        // compiling factory.
        String journal = journal(() -> invoke("wm.xslt.Admin:startup"));
        assertTrue(properties().contains("javax.xml.transform.TransformerFactory=" + XALAN));
        assertTrue(journal, journal.contains("JAXP: TransformerFactory = " + XALAN));
        assertTrue(journal, journal.contains("JAXP: Compiling TransformerFactory = org.apache.xalan.xsltc.trax.TransformerFactoryImpl"));

        // Saxon takes only a Boolean for this feature: "TRUE" must become one.
        file(PROPERTIES.getParentFile(), PROPERTIES.getName(), "javax.xml.transform.TransformerFactory="
                + SAXON + "\nhttp\\://saxon.sf.net/feature/linenumbering=TRUE\n");
        // Startup accepts the Saxon file. The settings show the attribute key with its escape
        // removed and the value TRUE as written.
        invoke("wm.xslt.Admin:startup");
        Values settings = invoke("wm.xslt.Admin:getTransformerFactorySettings");
        assertEquals(SAXON, settings.get("TransformerFactory"));
        assertEquals("http://saxon.sf.net/feature/linenumbering=TRUE\n", settings.get("FactoryAttributes"));

        file(PROPERTIES.getParentFile(), PROPERTIES.getName(), "javax.xml.transform.TransformerFactory=no.Such\n");
        // A class that cannot be found stops startup with this exact message.
        assertEquals("Admin: Transformer factory class no.Such not found : no.Such",
                error(() -> invoke("wm.xslt.Admin:startup")));
    }

    @Test
    public void aboutNamesTheFactories() throws Exception {
        String builder = "com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl";
        // The property is set only around the about call and cleared in finally. SAXParserFactory
        // is left unset, so about reports null for it.
        System.setProperty("javax.xml.parsers.DocumentBuilderFactory", builder);
        Values about;
        try {
            about = (Values) invoke("wm.xslt.Admin:about").get("systemAttributes");
        } finally {
            System.clearProperty("javax.xml.parsers.DocumentBuilderFactory");
        }
        assertEquals(builder, about.get("DocumentBuilderFactory"));
        assertNull(about.get("SAXParserFactory"));
        assertEquals("org.apache.xalan.xsltc.trax.TransformerFactoryImpl", about.get("CompilingTransformerFactory"));
        assertEquals(XALAN, about.get("TransformerFactory"));
        // FactoryAttributes is empty because the After method saved Xalan with no attributes.
        assertEquals("", about.get("FactoryAttributes"));
    }

    @Test
    public void readsTheActiveSettings() throws Exception {
        // The spaces around = are trimmed, CRLF line ends are accepted, and a line with no = is
        // dropped, leaving one key=value line.
        invoke(SAVE, "TransformerFactory", XALAN, "FactoryAttributes",
                "http://xml.apache.org/xalan/features/incremental = true\r\nno equals sign\n");
        Values settings = invoke("wm.xslt.Admin:getTransformerFactorySettings");
        assertEquals(XALAN, settings.get("TransformerFactory"));
        assertEquals("http://xml.apache.org/xalan/features/incremental=true\n", settings.get("FactoryAttributes"));
    }

    @Test
    public void savesEachAvailableFactory() throws Exception {
        String[] classes = (String[]) invoke("wm.xslt.Admin:getAvailableTransformerFactoryClasses")
                .get("TransformerFactoryClasses");
        // Exactly two factories are offered, in the order Xalan then Saxon.
        assertArrayEquals(new String[] { XALAN, SAXON }, classes);
        // Saxon is tried first and Xalan last, and each one must be written to the file and then
        // transform.
        for (String factory : new String[] { SAXON, XALAN }) {
            invoke(SAVE, "TransformerFactory", factory);
            assertTrue(properties().contains("javax.xml.transform.TransformerFactory=" + factory));
            assertTransforms();
        }
    }

    @Test
    public void aFailedSaveKeepsTheFactoryAndTheFile() throws Exception {
        invoke(SAVE, "TransformerFactory", SAXON);
        String before = properties();
        // A blank name, an unknown class and an attribute the factory does not support are all
        // refused. The file stays byte for byte the same, and Saxon stays active and still
        // transforms.
        assertEquals("Admin: Transformer Factory not specified.", error(() -> invoke(SAVE, "TransformerFactory", " ")));
        assertEquals("Admin: Transformer factory class no.Such not found : no.Such",
                error(() -> invoke(SAVE, "TransformerFactory", "no.Such")));
        String message = error(() -> invoke(SAVE, "TransformerFactory", XALAN, "FactoryAttributes", "bogus=1"));
        assertTrue(message, message.startsWith("Admin: Attribute bogus not supported by the transformer factory " + XALAN + " : "));
        assertEquals(before, properties());
        assertEquals(SAXON, invoke("wm.xslt.Admin:getTransformerFactorySettings").get("TransformerFactory"));
        assertTransforms();
    }

    @Test
    public void journalsEachLogCallOnceWithItsBundleText() throws Exception {
        String journal = journal(() -> invoke("pub.xslt.Cache:removeAllTemplates"));
        // Each log call gives exactly one line, with the facility, the level and the bundle text.
        assertEquals("[XSL.2.8] JAXP 5: JAXP: Stylesheet templates cache cleared.\n", journal);
        journal = journal(() -> invoke(SAVE, "TransformerFactory", XALAN));
        assertEquals("[XSL.2.6] JAXP 5: JAXP: TransformerFactory = " + XALAN + "\n", journal);
    }

    @Test
    public void localizedErrorsShowTheBundleText() throws Exception {
        // Each exception fills its bundle's pattern with the given arguments. For example, a, f
        // and why fill the unsupported-attribute text.
        assertEquals("Admin: Attribute a not supported by the transformer factory f : why",
                new ServiceException(XSLTAdminExceptionBundle.class, XSLTAdminExceptionBundle.ADMIN_XSLT_INVALID_ATTRIBUTE,
                        "", new String[] { "a", "f", "why" }).getMessage());
        assertEquals("SAX: Fatal Error - id:line:3 - text", new LocalizedSAXException(XSLTSAXExceptionBundle.class,
                XSLTSAXExceptionBundle.SAX_DETAILED_FATAL_ERROR, "", new Object[] { "id", "3", "text" }).getMessage());
        assertEquals("JAXP: Error during transformation - x", new LocalizedTransformerException(
                XSLTJAXPExceptionBundle.class, XSLTJAXPExceptionBundle.JAXP_TRANSFORMER_EXCEPTION, "", "x").getMessage());
        assertEquals("JAXP: Error instantiating transformer - y", new LocalizedTransformerConfigurationException(
                XSLTJAXPExceptionBundle.class, XSLTJAXPExceptionBundle.JAXP_TRANSFORMER_CONFIGURATION_EXCEPTION, "", "y").getMessage());
    }
}
