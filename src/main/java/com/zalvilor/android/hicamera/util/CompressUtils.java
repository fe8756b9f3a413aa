package com.zalvilor.android.hicamera.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks zip files (materials, store packages).
 */
public class CompressUtils {

    public static void unzipFile(String zipPath, String targetDir) throws IOException {
        unzipFile(new File(zipPath), targetDir, null);
    }

    /**
     * Unpacks the entries whose names end with one of the suffixes (all of them when suffixes is null).
     */
    public static void unzipFile(File zipFile, String targetDir, String[] suffixes) throws IOException {
        InputStream in = new FileInputStream(zipFile);
        try {
            unzip(in, new File(targetDir), suffixes);
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    static void unzip(InputStream in, File targetDir, String[] suffixes) throws IOException {
        targetDir.mkdirs();
        String root = targetDir.getCanonicalPath() + File.separator;
        ZipInputStream zis = new ZipInputStream(in);
        ZipEntry entry;
        byte[] buffer = new byte[8192];
        while ((entry = zis.getNextEntry()) != null) {
            File file = new File(targetDir, entry.getName());
            // entries that would land outside the target folder are skipped
            if (!file.getCanonicalPath().startsWith(root) || !matches(entry.getName(), suffixes)) {
                continue;
            }
            if (entry.isDirectory()) {
                file.mkdirs();
                continue;
            }
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            try {
                int length;
                while ((length = zis.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
            } finally {
                IoUtils.closeQuietly(out);
            }
        }
    }

    private static boolean matches(String name, String[] suffixes) {
        if (suffixes == null) {
            return true;
        }
        for (String suffix : suffixes) {
            if (name.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }
}
