/*
 * Orders Files or Strings by a rule fixed at construction. Orders 0 and 1 sort files by name
 * without regard to case, ascending and descending. Orders 2 and 3 do the same for Strings. Any
 * other order, with 4 as the default, puts directories before plain files and then sorts by name.
 */
package com.cyratia.activity;

import java.io.File;
import java.util.Comparator;

public final class FileComparator
implements Comparator {
    /**
     * Besides picking the rule, the order decides the element type: compare casts to String for 2
     * and 3 and to File otherwise, so a mismatch throws ClassCastException.
     */
    public int order;

    public FileComparator(int order) {
        this.order = order;
    }

    public FileComparator() {
        this(4);
    }

    /**
     * Only orders 0 and 1 have their own branch; every other order, 2 and 3 included, takes the
     * directories-first path.
     */
    public final int compareFiles(File file1, File file2) {
        switch (this.order) {
            case 0: {
                String name1 = file1.getName();
                return name1.compareToIgnoreCase(file2.getName());
            }
            case 1: {
                String name2 = file2.getName();
                return name2.compareToIgnoreCase(file1.getName());
            }
        }
        // directories first, then by name
        if (file1 == file2) {
            // The same File object always counts as equal, whatever its kind.
            return 0;
        }
        // Example: a directory "b" against a file "A" gives -1, so "b" comes first although "A"
        // sorts before it by name.
        if (file1.isDirectory()) {
            boolean secondIsFile = file2.isFile();
            if (secondIsFile) {
                return -1;
            }
        }
        boolean firstIsFile = file1.isFile();
        if (firstIsFile) {
            boolean secondIsDirectory = file2.isDirectory();
            if (secondIsDirectory) {
                return 1;
            }
        }
        // Two directories, two files, or a path that is neither (for example one that doesn't
        // exist) fall through to a name comparison.
        return file1.getName().compareToIgnoreCase(file2.getName());
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (this.order) {
            case 0: {
                File file = (File)first;
                return this.compareFiles(file, (File)second);
            }
            case 1: {
                File file = (File)first;
                return this.compareFiles(file, (File)second);
            }
            case 2: {
                String text1 = (String)first;
                String text2 = (String)second;
                return text1.compareToIgnoreCase(text2);
            }
            case 3: {
                String text1 = (String)first;
                String text2 = (String)second;
                return text2.compareToIgnoreCase(text1);
            }
        }
        File file = (File)first;
        return this.compareFiles(file, (File)second);
    }
}
