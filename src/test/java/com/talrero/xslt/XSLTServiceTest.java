/*
 * Tests the XSLT service and file node types through the wm.xslt admin services, and by building
 * nodes directly, all in package Nodes of the shared test host. create makes a service node and,
 * when given text, saves it as the node's stylesheet, which later invocations of that node run.
 * Each test uses its own node names because the host and its namespace last for the whole JVM run.
 * The checks cover the default signature, file reads and writes with name checks, each input kind,
 * the stylesheet cache, copying, persisted files and factory registration.
 */
package com.talrero.xslt;

import static com.talrero.xslt.TestHost.FILES;
import static com.talrero.xslt.TestHost.HELLO_XSL;
import static com.talrero.xslt.TestHost.HOME;
import static com.talrero.xslt.TestHost.error;
import static com.talrero.xslt.TestHost.file;
import static com.talrero.xslt.TestHost.invoke;
import static com.talrero.xslt.TestHost.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.wm.app.b2b.server.Package;
import com.wm.app.b2b.server.ns.NSPluginNodeFactory;
import com.wm.app.b2b.server.ns.Namespace;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.lang.ns.NSField;
import com.wm.lang.ns.NSName;
import com.wm.lang.ns.NSRecord;
import com.wm.lang.ns.NSSignature;
import com.wm.lang.xml.Document;
import com.wm.util.Values;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

public class XSLTServiceTest {
    /** Also puts the name into its output parameter. */
    static final String NODE_XSL = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'"
            + " xmlns:map='xalan://com.wm.pkg.xslt.extension.IOutputMap' exclude-result-prefixes='map'>"
            + "<xsl:param name='output'/><xsl:param name='greeting' select=\"'Hello'\"/>"
            + "<xsl:template match='/'><out><xsl:value-of select=\"map:put($output, 'seen', string(/name))\"/>"
            + "<xsl:value-of select='$greeting'/>, <xsl:value-of select='/name'/></out></xsl:template></xsl:stylesheet>";

    static XSLTService create(String name, String stylesheet) throws Exception {
        XSLTService service = (XSLTService) invoke("wm.xslt.Service:create", "pkgName", "Nodes", "nsName",
                name, "fileName", "x.xsl").get("xsltService");
        // A null stylesheet leaves the node without saved text, which the empty-file and no-file
        // tests rely on.
        if (stylesheet != null)
            invoke("wm.xslt.File:save", "pkgName", "Nodes", "nsName", name, "contents", stylesheet);
        return service;
    }

    static String[] names(NSRecord record) {
        return Arrays.stream(record.getFields()).map(NSField::getName).toArray(String[]::new);
    }

    /**
     * Keys are collected in cursor order, and duplicate keys appear once each time they occur.
     */
    static List<String> names(IData data) {
        List<String> keys = new ArrayList<>();
        for (IDataCursor cursor = data.getCursor(); cursor.next();)
            keys.add(cursor.getKey());
        return keys;
    }

    @Test
    public void createMakesAServiceNodeWithTheDefaultSignature() throws Exception {
        XSLTService service = create("nodes.create:svc", null);
        assertSame(service, Namespace.current().getNode(NSName.create("nodes.create:svc")));
        // A node made by create gets these nine input fields, in this order.
        assertEquals("[xmldata, xmlUrl, fileName, xmlStream, node, xslParamInput, encoding, useCompilingProcessor, loadExternalEntities]",
                Arrays.toString(names(service.getSignature().getInput())));
        // Without fileName the create call must throw a ServiceException; only the throw is
        // checked, not the message.
        error(() -> invoke("wm.xslt.Service:create", "pkgName", "Nodes", "nsName", "nodes.create:bad"));
    }

    @Test
    public void savesAndReadsTheNodesStylesheet() throws Exception {
        XSLTService service = create("nodes.files:svc", null);
        // Before any save, read returns no contents key at all.
        assertNull(invoke("wm.xslt.File:read", "pkgName", "Nodes", "nsName", "nodes.files:svc").get("contents"));
        invoke("wm.xslt.File:save", "pkgName", "Nodes", "nsName", "nodes.files:svc", "contents", HELLO_XSL);
        // Save writes the exact text to the node's file as UTF-8.
        assertEquals(HELLO_XSL, new String(Files.readAllBytes(service.getFile().toPath()), StandardCharsets.UTF_8));
        assertEquals(HELLO_XSL, invoke("wm.xslt.File:read", "pkgName", "Nodes", "nsName", "nodes.files:svc").get("contents"));
        // Each pair must be refused with an IllegalArgumentException whose message starts with
        // "Invalid name: ". The package names are "..", "." and one with a slash; the node names
        // end in "..", in "." or contain a slash.
        for (String[] bad : new String[][] { { "..", "a:b" }, { ".", "a:b" }, { "a/b", "a:b" }, { "Nodes", "a:.." },
                { "Nodes", "a:." }, { "Nodes", "a:b/c" } }) {
            try {
                invoke("wm.xslt.File:read", "pkgName", bad[0], "nsName", bad[1]);
                fail(Arrays.toString(bad));
            } catch (IllegalArgumentException e) {
                assertTrue(e.getMessage().startsWith("Invalid name: "));
            }
        }
    }

    @Test
    public void runsWithEachInput() throws Exception {
        create("nodes.run:svc", NODE_XSL);
        File xml = file(FILES, "node.xml", "<name>World</name>");
        // Makes a DOM Document for the node input by running a stylesheet that copies out a name
        // element, with resultType xmlNode.
        Document node = (Document) invoke("pub.xslt.Transformations:transformSerialXML", "stylesheetSystemId",
                file(FILES, "copy.xsl", "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
                        + "<xsl:template match='/'><name>World</name></xsl:template></xsl:stylesheet>").getPath(),
                "fileName", xml.getPath(), "resultType", "xmlNode").get("node");
        // There is one entry per input field of the default signature, plus a Document parsed
        // directly. Every entry carries the same name element, and each stream is read only once.
        Object[][] inputs = { { "xmldata", "<name>World</name>" }, { "xmlUrl", xml.toURI().toString() },
                { "fileName", xml.getPath() }, { "xmlStream", new ByteArrayInputStream("<name>World</name>".getBytes()) },
                { "node", node }, { "node", new Document(new ByteArrayInputStream("<name>World</name>".getBytes()), null, null, false) } };
        for (Object[] input : inputs) {
            // xslParamInput sets greeting to Hi, replacing the stylesheet's default of Hello.
            Values out = invoke("nodes.run:svc", input[0], input[1], "xslParamInput", values("greeting", "Hi"));
            // endsWith lets any text before the out element, such as a declaration, pass.
            assertTrue(input[0] + ": " + out.get("results"), ((String) out.get("results")).endsWith("<out>Hi, World</out>"));
            assertEquals("World", ((Values) out.get("xslParamOutput")).get("seen"));
        }
        // Inserts an xsl:output with UTF-16 encoding ahead of the first param. The encoding input
        // then decodes the result, so the non-ASCII name still matches as a Java String.
        create("nodes.run:utf16", HELLO_XSL.replace("<xsl:param", "<xsl:output encoding='UTF-16'/><xsl:param"));
        Values out = invoke("nodes.run:utf16", "xmldata", "<name>W\u00f6rld</name>", "encoding", "UTF-16");
        assertTrue((String) out.get("results"), ((String) out.get("results")).endsWith("<out>Hello, W\u00f6rld</out>"));
        // With no input field, the exact message is "No valid input provided".
        assertEquals("XSLT Service: No valid input provided", error(() -> invoke("nodes.run:svc")));
    }

    @Test
    public void useCacheFalseTakesTheSavedStylesheetAnew() throws Exception {
        create("nodes.cache:svc", HELLO_XSL);
        assertTrue(((String) invoke("nodes.cache:svc", "xmldata", "<name>A</name>").get("results")).endsWith("Hello, A</out>"));
        invoke("wm.xslt.File:save", "pkgName", "Nodes", "nsName", "nodes.cache:svc", "contents", HELLO_XSL.replace("'Hello'", "'Bye'"));
        // After the save, a plain call still gives Hello, so the first compiled stylesheet is
        // reused.
        assertTrue(((String) invoke("nodes.cache:svc", "xmldata", "<name>A</name>").get("results")).endsWith("Hello, A</out>"));
        // $useCache false makes the node read the saved file again and gives Bye. The test then
        // checks that the key is gone from the returned pipeline.
        Values out = invoke("nodes.cache:svc", "xmldata", "<name>A</name>", "$useCache", "false");
        assertTrue((String) out.get("results"), ((String) out.get("results")).endsWith("Bye, A</out>"));
        assertFalse(names(out).contains("$useCache"));
    }

    @Test
    public void aServiceWithoutItsFileSaysSo() throws Exception {
        create("nodes.nofile:svc", null);
        assertEquals("XSLT Service: No associated .xsl file for this service",
                error(() -> invoke("nodes.nofile:svc", "xmldata", "<a/>")));
    }

    @Test
    public void givenSignaturesGainTheProcessorFieldsOnce() throws Exception {
        TestHost.start();
        NSRecord input = new NSRecord(null, "input", 0);
        input.addField(new NSField(null, "xmldata", 1, 0));
        // Builds the same signature as the NSSignature above, written in Values form with sig_in,
        // sig_out and rec_fields.
        Values record = values("field_name", "input", "rec_fields", new Values[] { values("field_name", "xmldata", "field_type", 1) });
        Values sigValues = values("sig_in", record, "sig_out", values("field_name", "output"));
        for (Object given : new Object[] { new NSSignature(input, new NSRecord(null, "output", 0)), sigValues }) {
            XSLTService service = new XSLTService(new Package("Nodes"), NSName.create("nodes.sig:svc"), values("svc_sig", given));
            NSRecord gained = service.getSignature().getInput();
            // Only the two processor fields are added, after the given xmldata.
            // loadExternalEntities offers the options false and true.
            assertEquals("[xmldata, useCompilingProcessor, loadExternalEntities]", Arrays.toString(names(gained)));
            assertEquals("[false, true]", Arrays.toString(gained.find("loadExternalEntities", null, true, true, true).getStringOptions()));
            // Rebuilding from the signature the node already gained must not add the fields again,
            // so the count stays at three.
            service = new XSLTService(new Package("Nodes"), NSName.create("nodes.sig:svc"), values("svc_sig", service.getSignature()));
            assertEquals(3, service.getSignature().getInput().getFields().length);
        }
    }

    @Test
    public void copiesAndPersistsTheStylesheetFile() throws Exception {
        XSLTService service = create("nodes.copy:svc", HELLO_XSL);
        File src = service.getFile().getParentFile();
        file(src, "svc.xslt", "xslt");
        file(src, "svc.class", "class");
        // The copies take their base name from the destination folder, so svc.xsl becomes
        // copy.xsl. The .xslt file is copied the same way, while the .class file is not copied.
        File dest = new File(src.getParentFile(), "copy");
        for (String name : new String[] { "svc.xsl", "svc.xslt", "svc.class" })
            service.copy(src, name, dest, name, false);
        assertEquals(HELLO_XSL, new String(Files.readAllBytes(new File(dest, "copy.xsl").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(dest, "copy.xslt").exists());
        assertFalse(new File(dest, "svc.class").exists());

        File shallow = new File(src.getParentFile(), "shallow");
        file(shallow, "svc.xsl", "shallow");
        // With the last argument true and a svc.xsl already in the folder, that file ends up as
        // shallow.xsl with its own text, not the source's.
        service.copy(src, "svc.xsl", shallow, "svc.xsl", true);
        assertFalse(new File(shallow, "svc.xsl").exists());
        assertEquals("shallow", new String(Files.readAllBytes(new File(shallow, "shallow.xsl").toPath()), StandardCharsets.UTF_8));

        XSLTService empty = create("nodes.copy:empty", null);
        // A node whose stylesheet was never saved still persists exactly one file, its stylesheet
        // file, and that file is empty.
        assertEquals(Arrays.asList(empty.getFile()), empty.getPersistedFiles());
        assertEquals(0, empty.getFile().length());
    }

    @Test
    public void fileNodesAreWrittenAndRebuiltWithTheirFileName() throws Exception {
        XSLTFile node = (XSLTFile) invoke("wm.xslt.File:create", "pkgName", "Nodes", "nsName", "nodes.file:sheet",
                "fileName", "sheet.xsl").get("xsltFile");
        assertSame(node, Namespace.current().getNode(NSName.create("nodes.file:sheet")));
        // The node definition is written to node.ndf in the node's folder and must hold a
        // fileName=sheet.xsl line.
        String ndf = new String(Files.readAllBytes(new File(HOME, "packages/Nodes/ns/nodes/file/sheet/node.ndf").toPath()),
                StandardCharsets.ISO_8859_1);
        assertTrue(ndf, ndf.contains("fileName=sheet.xsl"));

        NSPluginNodeFactory factory = Namespace.current().getFactory("xsltfile");
        // The registered factory, the static create and setFromData each rebuild a node that keeps
        // the file name sheet.xsl. For setFromData, the node starts with a null file name and
        // takes it from the data.
        assertEquals("sheet.xsl", ((XSLTFile) factory.createFromNodeDef(new Package("Nodes"),
                NSName.create("nodes.file:sheet"), node.getValues())).getFileName());
        assertEquals("sheet.xsl", XSLTFile.create(Namespace.current(), node.getValues(), null).getFileName());
        XSLTFile rebuilt = new XSLTFile(Namespace.current(), new Package("Nodes"), NSName.create("nodes.file:other"), (String) null);
        rebuilt.setFromData(node.getAsData());
        assertEquals("sheet.xsl", rebuilt.getFileName());
    }

    @Test
    public void factoriesAreRegisteredWithTheirTypesAndNames() throws Exception {
        TestHost.start();
        NSPluginNodeFactory service = Namespace.current().getFactory("xsltservice");
        assertEquals("xsltservice", service.getDisplayName(Locale.US));
        assertEquals("XSLT Service", service.getDisplayInfo(Locale.US));
        NSPluginNodeFactory file = Namespace.current().getFactory("xsltfile");
        assertEquals("xsltfile", file.getDisplayName(Locale.US));
        assertEquals("XSLT File, version 1.0", file.getDisplayInfo(Locale.US));
    }
}
