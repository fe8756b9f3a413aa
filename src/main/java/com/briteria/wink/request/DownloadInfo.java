package com.briteria.wink.request;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.briteria.wink.TaskInfo;
import com.briteria.wink.TaskStatus;
import com.briteria.wink.annotation.RequestBinding;
import com.briteria.wink.dao.AbstractDao;
import com.briteria.wink.dao.Dao;
import com.briteria.wink.dao.DaoFactory;
import com.briteria.wink.dao.DaoRegistry;

/**
 * 下载任务的记录: 链接、保存路径、状态和进度, 保存在"tasks"表中
 */
public class DownloadInfo implements TaskInfo {
    private static final int DEFAULT_BUFFER_SIZE = 8 * 1024;

    private String key;
    private String title;
    private String url;
    private String fileName;
    private String filePath;
    /** 应用给的类型, 如贴纸商店的下载 */
    private String type;
    /** 应用给的资源类型, 如自动下载的素材 */
    private int resourceType;
    private volatile int state = DownloadState.intialized.getValue();
    /** 运行状态{@link TaskStatus}, 暂停时置为PENDING, 下载线程随之停下 */
    private volatile int currentStatus = TaskStatus.PENDING;
    private volatile int progress;
    private volatile long totalSize;
    private volatile long downloadedSize;
    private int errorCode;
    private Object data;
    private final Tracer tracer = new Tracer();

    /**
     * 任务的唯一标识, 由应用在开始下载时给出
     */
    public String getKey() {
        return key;
    }

    public String getId() {
        return getKey();
    }

    public String getTag() {
        return getKey();
    }

    public String getUniqueName() {
        return getKey();
    }

    public String getMeta() {
        return getKey();
    }

    public String getExtra() {
        return getKey();
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    public String getLocalPath() {
        return getFilePath();
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    /**
     * @return {@link DownloadState}的值
     */
    public int getState() {
        return state;
    }

    public int getStatus() {
        return getState();
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;
    }

    /**
     * @return 下载进度, 0到100
     */
    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    /**
     * @return 下载失败的原因, {@link com.briteria.wink.DownloadCodes.ErrorCode}
     */
    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /** 创建该任务的模型, 如{@link SimpleUrl} */
    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getBufferSize() {
        return DEFAULT_BUFFER_SIZE;
    }

    public Tracer getTracer() {
        return tracer;
    }

    static class InfoDao extends AbstractDao<String, DownloadInfo> {
        InfoDao(Context context) {
            super(context, "tasks");
        }

        @Override
        public DownloadInfo readRecord(Cursor cursor) {
            DownloadInfo info = new DownloadInfo();
            info.key = cursor.getString(cursor.getColumnIndex("key"));
            info.title = cursor.getString(cursor.getColumnIndex("title"));
            info.url = cursor.getString(cursor.getColumnIndex("url"));
            info.fileName = cursor.getString(cursor.getColumnIndex("name"));
            info.filePath = cursor.getString(cursor.getColumnIndex("path"));
            info.type = cursor.getString(cursor.getColumnIndex("type"));
            info.resourceType = cursor.getInt(cursor.getColumnIndex("resource"));
            info.state = cursor.getInt(cursor.getColumnIndex("state"));
            info.progress = cursor.getInt(cursor.getColumnIndex("progress"));
            info.totalSize = cursor.getLong(cursor.getColumnIndex("total"));
            info.downloadedSize = cursor.getLong(cursor.getColumnIndex("downloaded"));
            info.errorCode = cursor.getInt(cursor.getColumnIndex("error"));
            return info;
        }

        @Override
        public ContentValues buildValues(DownloadInfo info) {
            ContentValues values = new ContentValues();
            values.put("key", info.key);
            values.put("title", info.title);
            values.put("url", info.url);
            values.put("name", info.fileName);
            values.put("path", info.filePath);
            values.put("type", info.type);
            values.put("resource", info.resourceType);
            values.put("state", info.state);
            values.put("progress", info.progress);
            values.put("total", info.totalSize);
            values.put("downloaded", info.downloadedSize);
            values.put("error", info.errorCode);
            return values;
        }
    }

    @RequestBinding(name = "Download Task", path = "tasks", handlerClass = DownloadInfo.class)
    public static class InfoDaoFactory implements DaoFactory<String, DownloadInfo> {
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE tasks (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT UNIQUE, title TEXT,"
                    + " url TEXT, name TEXT, path TEXT, type TEXT, resource INTEGER, state INTEGER,"
                    + " progress INTEGER, total INTEGER, downloaded INTEGER, error INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
        }

        @Override
        public Dao<String, DownloadInfo> createDao(Context context, DaoRegistry registry) {
            return new InfoDao(context);
        }

        @Override
        public void release() {
        }
    }
}
