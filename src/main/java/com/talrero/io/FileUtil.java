package com.talrero.io;

import com.wm.app.b2b.server.Server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads and writes the text files of nodes, which lie in packages/&lt;pkg&gt;/ns/&lt;folders&gt;/&lt;node&gt;.
 */
public class FileUtil {
    public static String read(File file) throws IOException {
        // Decodes as UTF-8, the same charset save writes, so a saved text reads back unchanged.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Writes the text, making the missing folders first.
     */
    public static void save(File file, String contents) throws IOException {
        // The absolute form is needed because a bare relative name like "x.xsl" has a null parent.
        // mkdirs returns false when the folders already exist, so its result is not checked.
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.write(file.toPath(), contents.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The folder of a node: '.' and ':' in its full name are folder breaks, so a.b:c lies in
     * packages/pkg/ns/a/b/c.
     */
    public static File getDirectory(String pkgName, String nsName) {
        char sepChar = File.separatorChar;
        File pkgDir = Server.getResources().getPackageDir(pkgName);
        // Example: node a.b:c in package pkg gives packages/pkg/ns/a/b/c.
        return new File(pkgDir, "ns" + sepChar
                + nsName.replace('.', sepChar).replace(':', sepChar));
    }
}
