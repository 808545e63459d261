/*
 * Starts the server once per JVM in a fresh home under target, then lets tests invoke services by
 * name on pipelines built from alternating key/value arguments. It also captures the message of an
 * expected ServiceException, captures standard error as journal text, and writes input files. Both
 * invoke and file call start first, so tests may use the helpers in any order. The two folders are
 * wiped only on the first start, so files written by earlier tests stay for the rest of the run.
 */
package com.talrero.xslt;

import static org.junit.Assert.fail;

import com.talrero.io.FileUtil;
import com.wm.app.b2b.server.Host;
import com.wm.app.b2b.server.Service;
import com.wm.app.b2b.server.ServiceException;
import com.wm.data.IDataFactory;
import com.wm.lang.ns.NSName;
import com.wm.util.Files;
import com.wm.util.Values;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/**
 * Starts the package once in a fresh server home, as the host does, and invokes its services by
 * name.
 */
public final class TestHost {
    public static final File HOME = new File("target/test-home").getAbsoluteFile();

    public static final File FILES = new File("target/test-files").getAbsoluteFile();

    public static final String HELLO_XSL = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
            + "<xsl:param name='greeting' select=\"'Hello'\"/><xsl:template match='/'>"
            + "<out><xsl:value-of select='$greeting'/>, <xsl:value-of select='/name'/></out></xsl:template></xsl:stylesheet>";

    /**
     * Read and set only inside the synchronized start, so the wipe and Host.start happen once even
     * if tests run concurrently.
     */
    private static boolean started;

    public static synchronized void start() throws Exception {
        if (started)
            return;
        Files.rmrf(HOME);
        Files.rmrf(FILES);
        // Set before Host.start, so the started server takes HOME as its home folder.
        System.setProperty("watt.server.homeDir", HOME.getPath());
        Host.start();
        // Set only after Host.start returns, so a start that throws is tried again by the next
        // call.
        started = true;
    }

    /** Invokes a service, "folder:name", on a pipeline of the given key/value pairs. */
    public static Values invoke(String service, Object... pairs) throws Exception {
        start();
        Values pipeline = values(pairs);
        // The pipeline is passed in and returned as the same object, so the service's outputs are
        // read from it by the caller.
        Service.doInvoke(NSName.create(service), pipeline);
        return pipeline;
    }

    /** Values of the given key/value pairs. */
    public static Values values(Object... pairs) {
        // Arguments are taken two at a time, and integer division drops an odd last one; for
        // example, five arguments give two rows.
        Object[][] rows = new Object[pairs.length / 2][];
        for (int i = 0; i < rows.length; i++)
            rows[i] = new Object[] { pairs[2 * i], pairs[2 * i + 1] };
        return (Values) IDataFactory.create(rows);
    }

    /** The message of the ServiceException that the call must throw. */
    public static String error(Callable<?> call) throws Exception {
        try {
            call.call();
        } catch (ServiceException e) {
            return e.getMessage();
        }
        // Reached only when the call returns normally; exceptions other than ServiceException pass
        // through uncaught.
        fail("no ServiceException");
        return null;
    }

    /** What the journal wrote while the call ran. */
    public static String journal(Callable<?> call) throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Replaces System.err for the length of the call, and the finally block restores it even
        // when the call throws.
        System.setErr(new PrintStream(out, true, "UTF-8"));
        try {
            call.call();
        } finally {
            System.setErr(err);
        }
        return out.toString("UTF-8");
    }

    public static File file(File dir, String name, String text) throws Exception {
        // The server is started before writing, because the first start wipes HOME and FILES and
        // would delete a file written earlier.
        start();
        File file = new File(dir, name);
        FileUtil.save(file, text);
        return file;
    }

    public static String text(Values pipeline, String key) {
        // Expects a byte array under the key and decodes it as UTF-8.
        return new String((byte[]) pipeline.get(key), StandardCharsets.UTF_8);
    }
}
