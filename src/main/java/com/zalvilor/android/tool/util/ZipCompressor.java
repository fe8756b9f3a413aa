/*
 * Packs a file or directory tree into a zip archive and extracts archives back to disk.
 * compressExe opens the output chain and hands the root to compressByType. That method recurses
 * through compressDirectory and compressFile, and each call passes on a growing path prefix that
 * becomes the entry name. Unzip reads entries one at a time from a ZipInputStream, creates
 * directories as needed, skips entries that resolve outside the target and carries on past
 * failures in single entries.
 */
package com.zalvilor.android.tool.util;

import com.zalvilor.android.hicamera.util.IoUtils;
import com.ralsadex.framework.log.NLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipCompressor {

    /**
     * Chunk size in bytes for each read when copying a source file into the archive.
     */
    private static final int BUFFER = 8192;

    /**
     * Zips srcRootDir into zipFile. It returns without creating an archive when the source does
     * not exist, and it prints and swallows errors, so it returns normally either way.
     */
    public static void compressExe(String srcRootDir, String zipFile) {

        File zipDir = new File(srcRootDir);
        File zipFileName = new File(zipFile);

        if (NLog.isDebug()) {
            NLog.v("ZipCompressor", "生成压缩包:" + zipFile);
        }
        if (!zipDir.exists()) {
            return;
        }

        ZipOutputStream cos = null;
        try {
            FileOutputStream fileWriter = new FileOutputStream(zipFileName);
            CheckedOutputStream csum = new CheckedOutputStream(fileWriter,
                    new CRC32());
            cos = new ZipOutputStream(csum);
            // The empty prefix makes a directory root's own name the first path segment. For
            // example, zipping /a/photos that holds x.jpg gives the entry "photos/x.jpg".
            compressByType(zipDir, cos, "");

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // Closing the ZipOutputStream finishes the archive and closes the wrapped file stream.
            // This runs on both success and failure.
            IoUtils.closeQuietly(cos);
        }
    }

    /**
     * 判断压缩文件的类型
     */
    private static void compressByType(File file, ZipOutputStream zipStream, String rootPath) {

        // Directories recurse, and every other file becomes one entry under rootPath.
        if (file.isDirectory()) {
            compressDirectory(file, zipStream, rootPath);
        } else {
            compressFile(file, zipStream, rootPath);
        }
    }

    private static void compressDirectory(File dir, ZipOutputStream zipStream,
                                          String rootPath) {

        if (!dir.exists()) {
            return;
        }
        File[] files = dir.listFiles();

        for (int i = 0; i < files.length; i++) {

            // Each level appends this directory's name and a slash, so a file in "sub" under root
            // "photos" gets the prefix "photos/sub/". Empty directories produce no entry, because
            // only compressFile calls putNextEntry.
            compressByType(files[i], zipStream, rootPath + dir.getName() + "/");
        }
    }

    private static void compressFile(File file, ZipOutputStream zipStream,
                                     String rootPath) {


        if (!file.exists()) {
            return;
        }
        try {

            BufferedInputStream bis = new BufferedInputStream(
                    new FileInputStream(file));
            // The entry name is the prefix plus the file name, with the forward slashes the zip
            // format uses.
            ZipEntry entry = new ZipEntry(rootPath + file.getName());
            zipStream.putNextEntry(entry);
            int count;
            byte data[] = new byte[BUFFER];
            // Copies in BUFFER-sized chunks until read returns -1. The next putNextEntry, or
            // close, ends this entry.
            while ((count = bis.read(data, 0, BUFFER)) != -1) {
                zipStream.write(data, 0, count);
            }
            bis.close();

        } catch (Exception e) {
            // The RuntimeException unwinds the whole recursion up to compressExe, which catches
            // it. One unreadable file therefore stops the archive at that point.
            throw new RuntimeException(e);
        }
    }

    /**
     * 解压方法
     * zipPath:解压文件路径
     * targetPath:文件存放路径
     */
    public static void Unzip(String zipPath, String targetPath) {
        try {
            FileInputStream is = new FileInputStream(zipPath);
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));


            ZipEntry entry = null;
            while ((entry = zis.getNextEntry()) != null) {
                try {
                    byte[] buf = new byte[4096];
                    int num = 0;
                    String entryName = entry.getName();
                    // The entry name is resolved against targetPath, so a name such as "../x" can
                    // point outside it until the canonical check below rejects it.
                    File file = new File(targetPath, entryName);
                    File dir = new File(targetPath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // skip entries that would be written outside the target directory
                    if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                        // The trailing separator in the check keeps a sibling such as /data/out2
                        // from passing as inside /data/out.
                        continue;
                    }

                    if (entry.isDirectory()) {
                        file.mkdirs();
                        continue;
                    }
                    // Parent directories are created here because an archive need not contain
                    // directory entries before its files.
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    FileOutputStream fileos = new FileOutputStream(file);
                    BufferedOutputStream bufferfos = new BufferedOutputStream(fileos, 4096);
                    // zis.read returns -1 at the end of the current entry, not the whole archive,
                    // so this loop copies exactly one entry.
                    while ((num = zis.read(buf, 0, 4096)) != -1) {
                        bufferfos.write(buf, 0, num);
                    }
                    bufferfos.flush();
                    bufferfos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            zis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
