package com.briteria.wink;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.TextUtils;

import com.briteria.wink.DownloadCodes.ErrorCode;
import com.briteria.wink.cache.DbHelper;
import com.briteria.wink.cache.KeyExtractor;
import com.briteria.wink.cache.StoreConfig;
import com.briteria.wink.cache.WriteThroughCache;
import com.briteria.wink.dao.DaoRegistry;
import com.briteria.wink.loader.LoaderRegistry;
import com.briteria.wink.loader.ResourceLoader;
import com.briteria.wink.module.ComponentRegistrar;
import com.briteria.wink.notify.TaskNotifier;
import com.briteria.wink.request.DownloadInfo;
import com.briteria.wink.request.DownloadState;
import com.briteria.wink.request.DownloadTask;
import com.briteria.wink.request.DownloadTaskManager;
import com.briteria.wink.request.SimpleUrl;
import com.briteria.wink.request.SimpleUrlFileHandler;
import com.briteria.wink.request.TaskListener.StateListener;
import com.briteria.wink.util.ErrorUtils;
import com.briteria.wink.util.NetworkSensor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 下载管理器: 下载任务的添加、暂停、删除和查询, 任务记录保存在数据库中。
 * 应用的{@link ComponentRegistrar}在manifest中以meta-data声明, 值为"ComponentRegistrar"。
 */
public class DownloadManager2 implements StateListener {
    /** 开始下载时文件已经下载完成 */
    public static final int ALREADY_DOWNLOADED = 0x1000;

    private static final String MODULE_VALUE = "ComponentRegistrar";
    private static final String DB_NAME = "wink.db";
    private static final int DB_VERSION = 1;

    private static DownloadManager2 instance;

    private final Context context;
    private final TaskConfig config;
    private final DaoRegistry daoRegistry;
    private final LoaderRegistry loaderRegistry;
    private final WriteThroughCache<String, DownloadInfo> store;
    private final DownloadTaskManager taskManager;
    private final List<TaskListener> taskListeners = new CopyOnWriteArrayList<>();
    private final List<CompletionListener> completionListeners = new CopyOnWriteArrayList<>();
    private NetworkSensor networkSensor;

    DownloadManager2(Context context, TaskConfig config) {
        this.context = context.getApplicationContext();
        this.config = config;
        daoRegistry = new DaoRegistry(this.context);
        daoRegistry.register(DownloadInfo.class, new DownloadInfo.InfoDaoFactory());
        DbHelper.init(this.context, new StoreConfig(DB_NAME, DB_VERSION), daoRegistry);
        store = new WriteThroughCache<String, DownloadInfo>(daoRegistry.<String, DownloadInfo>getDao(DownloadInfo.class),
                new KeyExtractor<String, DownloadInfo>() {
                    @Override
                    public String extractKey(DownloadInfo info) {
                        return info.getKey();
                    }
                });
        loaderRegistry = new LoaderRegistry(this.context);
        loaderRegistry.register(SimpleUrl.class, DownloadInfo.class,
                new SimpleUrlFileHandler.SimpleUrlFileHandlerFactory());
        taskManager = new DownloadTaskManager(this.context, config, null, Looper.getMainLooper());
        taskManager.setStateListener(this);
    }

    /**
     * 创建下载管理器: 应用各个模块的配置和组件, 读出保存的任务
     */
    public static synchronized DownloadManager2 init(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            List<ComponentRegistrar> modules = parseModules(appContext);
            DownloadManagerBuilder builder = new DownloadManagerBuilder(appContext);
            for (ComponentRegistrar module : modules) {
                module.applyOptions(appContext, builder);
            }
            DownloadManager2 manager = builder.build();
            for (ComponentRegistrar module : modules) {
                module.registerComponents(appContext, manager);
            }
            manager.open(builder.getNetworkSensor());
            instance = manager;
        }
        return instance;
    }

    /**
     * @return 下载管理器, 没有初始化时用应用的context初始化
     */
    public static synchronized DownloadManager2 getInstance() {
        if (instance == null) {
            try {
                init((Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public static DownloadManager2 getInstance(Context context) {
        return init(context);
    }

    private static List<ComponentRegistrar> parseModules(Context context) {
        List<ComponentRegistrar> modules = new ArrayList<>();
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                for (String key : appInfo.metaData.keySet()) {
                    if (MODULE_VALUE.equals(appInfo.metaData.get(key))) {
                        modules.add((ComponentRegistrar) Class.forName(key).newInstance());
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Unable to load download modules", e);
        }
        return modules;
    }

    private void open(NetworkSensor sensor) {
        try {
            store.load();
        } catch (Exception e) {
            ErrorUtils.handle(e);
        }
        // tasks left running by the last manager
        for (DownloadInfo info : new ArrayList<>(store.getAll())) {
            if (isRunning(info)) {
                if (config.isAutoStart()) {
                    submit(info, 0);
                } else {
                    info.setState(DownloadState.paused.getValue());
                    store.put(info);
                }
            }
        }
        networkSensor = sensor;
        if (sensor != null) {
            sensor.register(context, new NetworkSensor.NetworkStatusListener() {
                @Override
                public void onStatusChanged(NetworkSensor.NetworkStatus status) {
                    if (status != NetworkSensor.NetworkStatus.NetworkNotReachable) {
                        retryFailed();
                    }
                }
            });
        }
    }

    public TaskConfig getConfig() {
        return config;
    }

    public void addTaskListener(TaskListener listener) {
        taskListeners.add(listener);
    }

    public void addCompletionListener(CompletionListener listener) {
        completionListeners.add(listener);
    }

    public int download(String url, String key) {
        return enqueue(url, key, 0);
    }

    public int startDownload(String url, String key) {
        return download(url, key);
    }

    public int enqueue(String url, String key, int resourceType) {
        return start(new SimpleUrl(url, key), 0, resourceType);
    }

    public int start(SimpleUrl url, int priority) {
        return start(url, priority, 0);
    }

    /**
     * 开始或继续下载一个任务
     *
     * @return 0 已开始, {@link #ALREADY_DOWNLOADED} 文件已下载完成, 或{@link ErrorCode}
     */
    private synchronized int start(SimpleUrl url, int priority, int resourceType) {
        ResourceLoader<SimpleUrl, DownloadInfo> loader = loaderRegistry.getLoader(SimpleUrl.class, DownloadInfo.class);
        DownloadInfo info = loader.getKey(url);
        DownloadInfo known = store.get(info.getKey());
        if (known != null) {
            if (known.getState() == DownloadState.completed.getValue() && new File(known.getFilePath()).exists()) {
                return ALREADY_DOWNLOADED;
            }
            if (taskManager.resume(known.getKey())) {
                return DownloadCodes.ACTION_NONE;
            }
            info = known;
        } else {
            info.setFilePath(loader.getFile(url, info).getAbsolutePath());
            info.setResourceType(resourceType);
        }
        File dir = new File(info.getFilePath()).getParentFile();
        dir.mkdirs();
        if (dir.getUsableSpace() < config.getMinimumSdSpace()) {
            return ErrorCode.INSUFFICIENT_SPACE;
        }
        if (known == null) {
            store.put(info);
            for (TaskListener listener : taskListeners) {
                listener.onAdd(info);
            }
        }
        submit(info, priority);
        return DownloadCodes.ACTION_NONE;
    }

    private void submit(DownloadInfo info, int priority) {
        info.setErrorCode(ErrorCode.NONE);
        DownloadTask task = new DownloadTask(context, info);
        task.setPriority(priority);
        changeState(info, DownloadState.ready);
        taskManager.submit(task);
    }

    private synchronized void retryFailed() {
        for (DownloadTask task : taskManager.getFailedTasks()) {
            DownloadInfo info = task.getInfo();
            if (store.get(info.getKey()) == info && info.getState() == DownloadState.stopped.getValue()) {
                submit(info, task.getPriority());
            }
        }
    }

    public synchronized void pause(String key) {
        DownloadInfo info = find(key);
        if (info != null) {
            taskManager.pause(info.getKey());
        }
    }

    public void stop(String key) {
        pause(key);
    }

    /**
     * 删除任务的记录
     *
     * @param deleteFile 同时删除下载的文件
     */
    public synchronized void remove(String key, boolean deleteFile) {
        DownloadInfo info = find(key);
        if (info == null) {
            return;
        }
        taskManager.cancel(info.getKey());
        store.delete(info);
        if (deleteFile && info.getFilePath() != null) {
            new File(info.getFilePath()).delete();
        }
        for (TaskListener listener : taskListeners) {
            listener.onRemove(info);
        }
        TaskNotifier notifier = getNotifier();
        if (notifier != null) {
            notifier.showDeletedNotification(info);
        }
    }

    public void removeTask(String key, boolean deleteFile) {
        remove(key, deleteFile);
    }

    public void deleteTask(String key, boolean deleteFile) {
        remove(key, deleteFile);
    }

    public void removeDownload(String key, boolean deleteFile) {
        remove(key, deleteFile);
    }

    /** 按任务的key查找, 找不到时按标题查找 */
    private DownloadInfo find(String key) {
        DownloadInfo info = store.get(key);
        if (info == null) {
            for (DownloadInfo i : store.getAll()) {
                if (TextUtils.equals(key, i.getTitle())) {
                    return i;
                }
            }
        }
        return info;
    }

    private static boolean isRunning(DownloadInfo info) {
        return info.getState() == DownloadState.ready.getValue() || info.getState() == DownloadState.active.getValue();
    }

    private static boolean isCompleted(DownloadInfo info) {
        return info.getState() == DownloadState.completed.getValue() && new File(info.getFilePath()).exists();
    }

    public synchronized boolean isDownloading(SimpleUrl url) {
        DownloadInfo info = store.get(url.getFileName());
        return info != null && isRunning(info);
    }

    public synchronized boolean isDownloaded(SimpleUrl url) {
        DownloadInfo info = store.get(url.getFileName());
        return info != null && isCompleted(info);
    }

    public synchronized String getFilePath(SimpleUrl url) {
        DownloadInfo info = store.get(url.getFileName());
        return info == null ? null : info.getFilePath();
    }

    public synchronized List<DownloadInfo> getDownloadList() {
        return new ArrayList<>(store.getAll());
    }

    public synchronized List<DownloadInfo> getCompletedTasks() {
        List<DownloadInfo> infos = new ArrayList<>();
        for (DownloadInfo info : store.getAll()) {
            if (isCompleted(info)) {
                infos.add(info);
            }
        }
        return infos;
    }

    public synchronized List<DownloadInfo> getDownloadingTasks() {
        List<DownloadInfo> infos = new ArrayList<>();
        for (DownloadInfo info : store.getAll()) {
            if (isRunning(info)) {
                infos.add(info);
            }
        }
        return infos;
    }

    /**
     * 停止下载并关闭数据库; 未完成的任务保存下来, 下次初始化时继续
     */
    public void release() {
        synchronized (DownloadManager2.class) {
            if (instance == this) {
                instance = null;
            }
        }
        if (networkSensor != null) {
            networkSensor.unregister(context);
        }
        taskManager.shutdown();
        synchronized (this) {
            for (DownloadInfo info : getDownloadingTasks()) {
                store.put(info);
            }
            daoRegistry.release();
            DbHelper.release();
        }
    }

    private TaskNotifier getNotifier() {
        return config.isNotificationsEnabled() ? config.getNotificationHandler() : null;
    }

    private void changeState(DownloadInfo info, DownloadState state) {
        DownloadState oldState = DownloadState.fromValue(info.getState());
        info.setState(state.getValue());
        store.put(info);
        for (TaskListener listener : taskListeners) {
            listener.onStatusChanged(info, oldState);
        }
    }

    /**
     * 下载线程上报的状态, 在主线程调用
     */
    @Override
    public synchronized void onUpdate(DownloadTask task, int action, int value) {
        DownloadInfo info = task.getInfo();
        if (store.get(info.getKey()) != info) {
            return;
        }
        TaskNotifier notifier = getNotifier();
        switch (action) {
            case com.briteria.wink.request.TaskListener.STATE_ACTIVE:
                if (info.getState() != DownloadState.active.getValue()) {
                    changeState(info, DownloadState.active);
                }
                if (value > 0 && value != info.getProgress()) {
                    info.setProgress(value);
                    for (TaskListener listener : taskListeners) {
                        listener.onProgressChanged(info);
                    }
                    if (notifier != null) {
                        notifier.showProgressNotification(info, value);
                    }
                }
                break;
            case com.briteria.wink.request.TaskListener.STATE_PAUSED:
                changeState(info, DownloadState.paused);
                break;
            case com.briteria.wink.request.TaskListener.STATE_ERROR:
                info.setErrorCode(value);
                changeState(info, DownloadState.stopped);
                if (notifier != null) {
                    notifier.showErrorNotification(info, value);
                }
                break;
            case com.briteria.wink.request.TaskListener.STATE_COMPLETED:
                info.setProgress(value);
                changeState(info, DownloadState.completed);
                for (CompletionListener listener : completionListeners) {
                    listener.onCompleted(this, info);
                }
                if (notifier != null) {
                    notifier.showCompletedNotification(info);
                }
                break;
            default:
                break;
        }
    }
}
