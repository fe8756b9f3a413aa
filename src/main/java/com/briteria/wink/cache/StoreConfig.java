package com.briteria.wink.cache;

/**
 * 存储的配置: 数据库文件名和版本
 */
public class StoreConfig {
    public final String name;
    public final int version;

    public StoreConfig(String name, int version) {
        this.name = name;
        this.version = version;
    }
}
