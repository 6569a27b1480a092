/*
 * Extracts a zip stream into a directory and removes files or whole directory trees, either at
 * once or on a background pool. unzip relies on the private mkdirs and createFile to build missing
 * parent folders before it writes each entry, and on closeQuietly to release its streams on every
 * exit path. deleteAsync hands a path to the network pool and runs the recursive delete under the
 * class lock, so two deletions started through it never overlap.
 */
package com.vivo.mobilead.cache3;

import android.os.Build;
import android.text.TextUtils;

import app.sdk.crypto.StringDecoder;
import app.sdk.crypto.StringDecoder2;
import com.vivo.mobilead.util.LogUtil;
import com.vivo.mobilead.util.threads.SafeRunnable;
import com.vivo.mobilead.util.threads.ThreadUtils2;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils2 {
    /**
     * Returns true only when every entry was read to its end. Any exception, or an entry name
     * holding the rejected marker, gives false, and files already written stay on disk.
     */
    public static boolean unzip(String destDirPath, InputStream stream) {
        File destDir = new File(destDirPath);
        ZipInputStream inZip = null;
        FileOutputStream fout = null;
        try {
            if (!destDir.exists()) {
                mkdirs(destDir);
            }
            String rootPath = destDir.getAbsolutePath() + StringDecoder.decodeString(new byte[] {}, 254);
            // From API 24 entry names are decoded with an explicit charset; older releases only
            // offer the constructor that uses the default charset.
            if (Build.VERSION.SDK_INT >= 24) {
                Charset charset = Charset.forName(StringDecoder2.decodeString(new byte[] {}, 111));
                inZip = new ZipInputStream(stream, charset);
            } else {
                inZip = new ZipInputStream(stream);

            }
            byte[] buf = new byte[20 * 1024];
            int readLen = 0;
            while (true) {
                ZipEntry zipEntry = inZip.getNextEntry();
                if (zipEntry == null) {
                    break;
                }
                // Entry names are joined to rootPath as plain strings, with no check on where the
                // result points.
                File destFile = new File(rootPath + zipEntry.getName());

                // 对于目录，创建出来即可
                if (zipEntry.getName().contains(StringDecoder2.decodeString(new byte[] {}, 122))) {
                    return false;
                } else if (zipEntry.isDirectory()) {
                    FileUtils2.mkdirs(destFile);
                    continue;
                }
                // An existing file is removed first so that createFile starts a fresh entry; a
                // failed delete is ignored, and FileOutputStream then truncates the old file.
                try {
                    if (destFile.exists()) {
                        destFile.delete();
                    }
                } catch (Exception e) {
                }
                FileUtils2.createFile(destFile);
                fout = new FileOutputStream(destFile);

                while (true) {
                    // Each call reads at most 4096 bytes, although buf holds 20 KB. A zero-length
                    // read is retried once, and a second zero in a row throws, which the outer
                    // catch turns into false. -1 ends only this entry, not the archive.
                    readLen = inZip.read(buf, 0, 4096);
                    if (readLen == 0) {
                        readLen = inZip.read(buf, 0, 4096);
                    }
                    if (readLen < 0) {
                        break;
                    }
                    if (readLen == 0) {
                        closeQuietly(fout);
                        throw new IOException(StringDecoder2.decodeString(new byte[] {}, 174));
                    }
                    fout.write(buf, 0, readLen);
                }
                closeQuietly(fout);
            }

        } catch (Exception e) {
            String tag = StringDecoder.decodeString(new byte[] {}, 251);
            LogUtil.logError(tag, e.getMessage());
            return false;
        } finally {
            // fout still points at the last entry's stream, which is usually closed already; the
            // failed flush is swallowed, and closing it again has no effect.
            if (fout != null) {
                try {
                    fout.flush();
                } catch (Exception e) {

                }
                closeQuietly(fout);
            }
            if (inZip != null) {
                closeQuietly(inZip);
            }

        }

        return true;
    }

    /**
     * Works depth first, deleting children before their parent because File.delete only removes
     * empty directories. Every delete result is ignored, so a failure silently leaves that part of
     * the tree.
     */
    public static void delete(File file) {
        if (file == null || !file.exists())
            return;
        if (file.isDirectory()) {
            File[] fileArray = file.listFiles();
            if (fileArray != null && fileArray.length > 0) {
                int length = fileArray.length;
                for (int i = 0; i < length; i++) {
                    delete(fileArray[i]);
                }
            }
        }
        file.delete();
    }

    /**
     * Walks up to the first existing ancestor, pushing each missing directory, then pops them so
     * they are made top down. For a/b/c with only a present, b is made before c. After the first
     * failed mkdir the short-circuit skips the rest and the result is false. With nothing missing
     * the stack is empty and the result is true.
     */
    private static boolean mkdirs(File dirs) {
        try {
            Stack<File> folders = new Stack<>();
            while (dirs != null && !dirs.exists()) {
                folders.push(dirs);
                dirs = dirs.getParentFile();
            }

            boolean ret = true;
            while (folders.size() > 0) {
                File folder = folders.pop();
                if (!ret || !folder.mkdir()) {
                    ret = false;
                }
            }
            return ret;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Swallows every Throwable, Errors included, unlike IoUtils.closeQuietly, which rethrows
     * runtime exceptions.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
            }
        }
    }

    /**
     * 删除位于给定路径下的所有文件，若路径下的某个文件是目录，则递归删除之
     */
    public static void deleteAsync(final String path) {

        ThreadUtils2.runInNetworkPool(new SafeRunnable() {
            @Override
            public void safelyRun() {
                try {
                    // A null or empty path does nothing; a failure inside the delete is only
                    // logged.
                    if (!TextUtils.isEmpty(path)) {
                        synchronized (FileUtils2.class) {
                            delete(new File(path));
                        }
                    }
                } catch (Throwable e) {
                    String error = e.getMessage();
                    LogUtil.logError(StringDecoder.decodeString(new byte[] {}, 164), error);
                }
            }
        });

    }

    /**
     * Builds the parent chain without checking whether that worked, so createNewFile throws
     * IOException if the parent is still missing. It returns false for a file that already exists,
     * and unzip ignores that value.
     */
    private static boolean createFile(File file) throws IOException {
        File folder = file.getParentFile();
        if (folder != null && !folder.exists()) {
            mkdirs(folder);
        }

        try {
            return file.createNewFile();
        } catch (IOException e) {
            throw e;
        }

    }

}
