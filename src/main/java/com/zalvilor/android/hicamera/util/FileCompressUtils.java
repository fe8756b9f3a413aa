/*
 * Compresses and decompresses files and byte arrays with gzip, and packs a file or directory tree
 * into a zip archive next to it. Every gzip path goes through gzipStream or gunzipStream, which
 * copy in BUFFER_SIZE chunks and rethrow any failure as RuntimeException. The file methods catch
 * that, keep the source when anything fails, and otherwise delete the source if asked. The path
 * and AndDelete methods only forward to the File method with a delete flag. Closing the gzip
 * wrapper also closes the stream it wraps, so gzipStream closes the output it was given and
 * gunzipStream closes the input it was given.
 */
package com.zalvilor.android.hicamera.util;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.Adler32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileCompressUtils {

    /**
     * It is appended when compressing and removed when decompressing, so photo.jpg becomes
     * photo.jpg.gz and back again.
     */
    public static final String GZIP_SUFFIX = ".gz";
    /**
     * Chunk size for every copy loop in this class.
     */
    public static final int BUFFER_SIZE = 1024;

    public static void zipFile(File file) throws IOException {
        // The archive is named after the source plus .zip, in the same folder, so a folder named
        // logs becomes logs.zip next to it.
        OutputStream out = new FileOutputStream(file.getParent() + File.separator + file.getName() + ".zip");
        CheckedOutputStream cos = new CheckedOutputStream(out, new Adler32());
        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(cos));

        // For a directory the base is the directory itself, so entry names start inside it and its
        // own name is not stored. For a single file the base is its parent, so the entry is just
        // the file name. For example, a folder holding a/b.txt yields the entry a/b.txt.
        FileCompressUtils.addFileToZip(file, zos, file.isDirectory() ? file.getAbsolutePath() : file.getAbsoluteFile().getParent());
        zos.flush();
        // Closing the zip stream writes the archive's central directory and closes the buffered,
        // checked and file streams beneath it.
        zos.close();
    }

    /**
     * Walks the tree recursively. Only regular files get entries, so empty directories do not
     * appear in the archive.
     */
    private static void addFileToZip(File file, ZipOutputStream zos, String baseFilePath) throws IOException {
        if(!file.isDirectory()){
            FileInputStream fis = new FileInputStream(file);
            String filePath = file.getAbsolutePath();
            // String.replace removes every occurrence of the base path. A leading separator of
            // either kind is then dropped, so the stored name is relative.
            String entryName = filePath.replace(baseFilePath, "");
            if(entryName.startsWith("\\") || entryName.startsWith("/")){
                entryName = entryName.substring(1);
            }
            ZipEntry entry = new ZipEntry(entryName);
            // Size and time are set before putNextEntry, because that call writes the entry
            // header.
            entry.setSize(file.length());
            entry.setTime(file.lastModified());
            zos.putNextEntry(entry);
            int count;
            byte data[] = new byte[BUFFER_SIZE];
            while((count = fis.read(data, 0, BUFFER_SIZE)) != -1){
                zos.write(data, 0, count);
            }
            zos.closeEntry();
            fis.close();
        } else {
            File files[] = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                addFileToZip(files[i], zos, baseFilePath);
            }
        }
    }

    /**
     * Gzips an array in memory. The result is copied out before the streams are closed, and
     * closing byte-array streams has no effect, so the cleanup cannot alter it. A gzip failure
     * reaches the caller as RuntimeException.
     */
    public static byte[] compressBytes(byte[] data) {
        ByteArrayInputStream in = new ByteArrayInputStream(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        gzipStream(in, out);
        byte[] result = out.toByteArray();
        try {
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void compressFileToGzipAndDelete(File file) {
        compressFileToGzip(file, true);
    }

    public static void compressFileToGzip(File file, boolean delete) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(file);
            // The output goes next to the source as path plus .gz, and an existing file there is
            // overwritten.
            out = new FileOutputStream(file.getPath() + GZIP_SUFFIX);
            gzipStream(in, out);
        } catch (Exception e) {
            // Any failure, including the RuntimeException from gzipStream, clears delete so the
            // source is kept. Nothing is reported to the caller.
            delete = false;
        } finally {
            if(in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
            if(out != null) {
                try {
                    out.flush();
                } catch (Exception e) {
                }
            }
            if(out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
        if(delete) {
            // The result of the delete is ignored.
            if(!file.delete()) {
            }
        }
    }

    public static void gzipStream(InputStream in, OutputStream out) {
        GZIPOutputStream gos = null;
        try {
            gos = new GZIPOutputStream(out);

            int count;
            byte data[] = new byte[BUFFER_SIZE];
            while ((count = in.read(data, 0, BUFFER_SIZE)) != -1) {
                gos.write(data, 0, count);
            }
            // finish writes the gzip trailer with the checksum and length; without it the output
            // could not be decompressed.
            gos.finish();
            gos.flush();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if(gos != null){
                try {
                    // Closing the wrapper also closes out, but the caller's input stream stays
                    // open.
                    gos.close();
                } catch (Exception e){}
            }
        }
    }

    public static void compressPathToGzipAndDelete(String path) {
        compressPathToGzip(path, true);
    }

    public static void compressPathToGzip(String path,boolean delete) {
        File file = new File(path);
        compressFileToGzip(file, delete);
    }

    /**
     * Unlike decompressFile, nothing here catches the RuntimeException from gunzipStream, so input
     * that is not gzip data throws to the caller.
     */
    public  static byte[] decompressBytes(byte[] data) {
        ByteArrayInputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            in = new ByteArrayInputStream(data);
            out = new ByteArrayOutputStream();
            gunzipStream(in, out);
            return out.toByteArray();
        } finally {
            if(out != null) {
                try {
                    out.flush();
                } catch (Exception e) {
                }
            }
            if(out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
            if(in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
    }


    public static void decompressFileAndDeleteAlias(File file) {
        decompressFile(file, true);
    }

    public static void decompressFile(File file, boolean delete) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(file);
            // The output path drops every occurrence of .gz, so photo.jpg.gz becomes photo.jpg.
            out = new FileOutputStream(file.getPath().replace(GZIP_SUFFIX, ""));
            gunzipStream(in, out);
        } catch (Exception e) {
            // On failure the compressed source is kept, even when delete was requested.
            delete = false;
        } finally {
            if(in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
            if(out != null) {
                try {
                    out.flush();
                } catch (Exception e) {
                }
            }
            if(out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
        if(delete) {
            if(!file.delete()) {
            }
        }
    }

    public static void gunzipStream(InputStream in, OutputStream out) {
        GZIPInputStream gis = null;
        try {
            gis = new GZIPInputStream(in);
            int count;
            byte data[] = new byte[BUFFER_SIZE];
            // read returns decompressed bytes and -1 at the end of the gzip data. Corrupt or
            // non-gzip input throws, and that is rethrown as RuntimeException.
            while ((count = gis.read(data, 0, BUFFER_SIZE)) != -1) {
                out.write(data, 0, count);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if(gis != null){
                try {
                    // Closing the wrapper also closes in; out is left open for the caller.
                    gis.close();
                } catch (Exception e){}
            }
        }
    }

    public static void decompressPathAndDelete(String path) {
        decompressPath(path, true);
    }

    public static void decompressPath(String path, boolean delete) {
        File file = new File(path);
        decompressFile(file, delete);
    }
}
