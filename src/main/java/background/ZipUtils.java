package background;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs a file or a whole folder into a zip archive.
 */
public final class ZipUtils {

    /**
     * Only static methods; there are no instances.
     */
    private ZipUtils() {
    }

    /**
     * Writes source into the archive destination, replacing it. A folder keeps its own name as the
     * top folder of the archive, e.g. "notes/a.txt"; a single file is stored under its name.
     * On a read or write error the partial archive is deleted and false is returned.
     */
    public static boolean zip(File source, File destination) {
        try {
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(destination));
            try {
                add(out, source, source.getName(), destination);
            } finally {
                // Closing writes the zip directory, so it runs even when add fails. Without it the
                // archive cannot be read.
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            destination.delete();
            return false;
        }
        return true;
    }

    private static void add(ZipOutputStream out, File file, String name, File destination) throws IOException {
        // The archive itself is skipped when it lies inside the zipped folder.
        if (file.equals(destination)) return;
        if (file.isDirectory()) {
            // A "/" ending marks a folder entry, so empty folders are kept, e.g. "notes/".
            out.putNextEntry(new ZipEntry(name + "/"));
            out.closeEntry();
            File[] children = file.listFiles();
            // listFiles gives null for a folder it cannot read, and that folder is then stored
            // empty.
            if (children == null) return;
            for (File child : children) {
                // Entry names always use "/", whatever the platform separator.
                add(out, child, name + "/" + child.getName(), destination);
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        } finally {
            in.close();
        }
        out.closeEntry();
    }
}
