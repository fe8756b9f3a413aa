/*
 * Sends log messages to Logcat, an appended UTF-8 file, or both, depending on the bit flags in
 * mode. Each public level method first compares its fixed priority against level and returns 0
 * when the priority is lower. Otherwise it calls the matching android.util.Log method if the
 * Logcat bit is set, and writeLine if the file bit is set. File output goes through one writer
 * shared under lock: openWriter creates it, writeLine uses it, and closeWriter releases it. The
 * *WithThrowable variants log a throwable's stack trace as the message.
 */
package com.ralsadex.account.sdk.util;

import android.util.Log;

import com.ralsadex.account.sdk.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Logger class 通过MODE_FILE打开输出同时打印至LOG文件
 */
public final class FileLogger {
    /** 打印Logcat */
    public static final int MODE_LOGCAT = 1;

    /** 打印文件 */
    public static final int MODE_FILE = 2;

    
    /**
     * Priority values compared against level: a message passes only when its priority is at least
     * level.
     */
    public static final int LEVEL_DEBUG 	= 3;
    
    public static final int LEVEL_VERBOSE 	= 2;
    
    public static final int LEVEL_INFO 		= LEVEL_DEBUG;
    
    public static final int LEVEL_WARN 		= 4;
    
    public static final int LEVEL_ERROR 	= 5;
    
    public static final int LEVEL_ASSERT 	= 6;
    
    /**
     * Above the highest priority any level method uses (6), so a level of 7 drops every message.
     */
    public static final int LEVEL_OFF 		= 7;

    /**
     * Guards writer and errorCount across openWriter, closeWriter and writeLine.
     */
    private final Object lock = new Object();

    // 输出模式
    // 1 MODE_LOGCAT
    // 2 MODE_FILE
    // 1 or 2 MODE_LOGCAT & MODE_FILE
    protected int mode = MODE_LOGCAT;

    // 等级 (默认warn)
    public int level = LEVEL_WARN;

    /**
     * log文件位置
     */
    private String filePath = null;

    /**
     * Stays null until openWriter succeeds, and becomes null again after closeWriter; while it is
     * null, writeLine writes nothing.
     */
    OutputStreamWriter writer = null;

    /**
     * Counts failed writes since the last openWriter; once it reaches 5, writeLine stops writing
     * and closes the writer.
     */
    int errorCount = 0;

    private FileLogger(String filePath, int level) {
        this.filePath = filePath;
        this.level = level;
    }

    /**
     * Starts at level 4 in Logcat-only mode; no file is opened here.
     */
    public static FileLogger create(String filePath) {
        return new FileLogger(filePath, LEVEL_WARN);
    }

    private static String stackTraceToString(final Throwable t)
    {
        // A null throwable gives an empty message instead of an exception.
        if (t == null)
        {
            return "";
        }

        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        return sw.toString(); // stack trace
    }

    private boolean openWriter()
    {
        // Returns true here without opening anything, so true means nothing failed, not that a
        // file is open.
        if ((this.mode & MODE_FILE) == 0 || this.filePath == null || this.filePath.length() == 0)
        {
            return true;
        }

        synchronized (this.lock)
        {
            File file = new File(filePath);
            try
            {
                if (file.exists() == false)
                {
                    if (file.createNewFile() == false)
                    {
                        return false;
                    }
                }

                // 创建FileOutputStream, 开启追加模式
                FileOutputStream out = new FileOutputStream(file, true);
                // 创建OutputStreamWriter, UTF-8输出
                this.writer = new OutputStreamWriter(out, Charset.forName("UTF-8"));
                // A reopened writer gets a fresh allowance of five failures.
                this.errorCount = 0;
            }
            catch (IOException e)
            {
                Logger.logException(e);
                return false;
            }
        }

        return true;
    }

    private void closeWriter()
    {
        // With the file bit cleared, an open writer is left as it is, so any caller that changes
        // mode must close first.
        if ((this.mode & MODE_FILE) == 0 || this.filePath == null || this.filePath.length() == 0)
        {
            return;
        }

        synchronized (this.lock)
        {
            if (this.writer != null)
            {
                try
                {
                	this.writer.close();
                }
                catch (IOException e)
                {
                    // Do nothing
                }
                finally
                {
                	// The writer is nulled even when close throws, so later writes see no writer.
                	this.writer = null;
                }
            }
        }
    }

    private int writeLine(int priorty, String tag, String msg)
    {
        // A cheap exit taken before the lock; the writer is checked again inside the lock because
        // another thread may close it in between.
        if (priorty < this.level || this.errorCount >= 5 || this.writer == null)
        {
            return 0;
        }

        String[] priortyLabels = {"", "", "", "", "", "", "", ""};

        String log = (new SimpleDateFormat("")).format(new Date()) + "\t" + priortyLabels[priorty] + "/" + tag + "(" + android.os.Process.myPid() + "):" + msg + "\n";

        synchronized (this.lock)
        {
            if (this.writer == null)
            {
                return 0;
            }

            try
            {
            	this.writer.write(log);
            	this.writer.flush();
            }
            catch (FileNotFoundException e)
            {
                // FileNotFoundException is an IOException, so both branches count a failure the
                // same way.
                ++this.errorCount;
                return -1;
            }
            catch (IOException e)
            {
                ++this.errorCount;
                return -1;
            }
            finally
            {
                // Example: with errorCount at 4, one more failure makes it 5 and closes the writer
                // here. Later calls then return 0 at the first check. closeWriter takes lock
                // again, which works because Java monitors are reentrant.
                if (this.errorCount >= 5)
                {
                    closeWriter();
                }
            }
        }

        return 0;
    }

    private int getMode()
    {
        return this.mode;
    }

    private void setLevel(int level)
    {
    	this.level = level;
    }

    private int verboseWithThrowable(String tag, Throwable t)
    {
        // Repeats the level check so a rejected message never builds a stack-trace string.
        return (LEVEL_VERBOSE < this.level) ? 0 : verbose(tag, stackTraceToString(t));
    }

    public final int verbose(String tag, String msg)
    {
        // verbose is rejected
        if (LEVEL_VERBOSE < this.level)
        {
            return 0;
        }

        int result = 0;

        // With both bits set (mode 3), the file result overwrites Log.v's result, so the caller
        // sees only 0 or -1 from writeLine.
        if ((this.mode & MODE_LOGCAT) != 0)
        {
            result = Log.v(tag, msg);
        }

        if ((this.mode & MODE_FILE) != 0)
        {
            result = writeLine(LEVEL_VERBOSE, tag, msg);
        }

        return result;
    }

    private int debugWithThrowable(String tag, Throwable t)
    {
        return (LEVEL_DEBUG < this.level) ? 0 : debug(tag, stackTraceToString(t));
    }

    public final int debug(String tag, String msg)
    {
        // debug is rejected
        if (LEVEL_DEBUG < this.level)
        {
            return 0;
        }

        int result = 0;

        if ((this.mode & MODE_LOGCAT) != 0)
        {
            result = Log.d(tag, msg);
        }

        if ((this.mode & MODE_FILE) != 0)
        {
            result = writeLine(LEVEL_DEBUG, tag, msg);
        }

        return result;
    }

    private int infoWithThrowable(String tag, Throwable t)
    {
        // At the default level of 4, info messages pass, because 4 < 4 is false.
        return (4 < this.level) ? 0 : info(tag, stackTraceToString(t));
    }

    public final int info(String tag, String msg)
    {
        // info is rejected
        if (4 < this.level)
        {
            return 0;
        }

        int result = 0;

        if ((this.mode & MODE_LOGCAT) != 0)
        {
            result = Log.i(tag, msg);
        }

        if ((this.mode & MODE_FILE) != 0)
        {
            result = writeLine(4, tag, msg);
        }

        return result;
    }

    private int warnWithThrowable(String tag, Throwable t)
    {
        return (5 < this.level) ? 0 : warn(tag, stackTraceToString(t));
    }

    public final int warn(String tag, String msg)
    {
        // warn is rejected
        if (5 < this.level)
        {
            return 0;
        }

        int result = 0;

        if ((this.mode & MODE_LOGCAT) != 0)
        {
            result = Log.w(tag, msg);
        }

        if ((this.mode & MODE_FILE) != 0)
        {
            result = writeLine(5, tag, msg);
        }

        return result;
    }

    public final int errorWithThrowable(String tag, Throwable t)
    {
        // At level 7, 6 < 7 holds, so even errors are dropped.
        return (6 < this.level) ? 0 : error(tag, stackTraceToString(t));
    }

    public final int error(String tag, String msg)
    {
        // error is rejected
        if (6 < this.level)
        {
            return 0;
        }

        int result = 0;

        if ((this.mode & MODE_LOGCAT) != 0)
        {
            result = Log.e(tag, msg);
        }

        if ((this.mode & MODE_FILE) != 0)
        {
            result = writeLine(6, tag, msg);
        }

        return result;
    }

    public final boolean reset(int newMode, String newFilePath)
    {
        // 关闭当前输出，恢复为仅Logcat模式后重新打开
        closeWriter();
        this.mode = MODE_LOGCAT;
        // mode now holds only the Logcat bit, so openWriter returns true at its first check
        // without opening a file.
        return this.openWriter();
    }
}
