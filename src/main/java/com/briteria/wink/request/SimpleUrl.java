/*
 * Describes one URL and, when built from a string, derives its stored key, display name, extension
 * and MIME type. The key doubles as the title and is what SimpleDao matches rows on, while
 * equality and hash use only the raw url. The no-argument constructor leaves fields unset for
 * SimpleDao.readRecord to fill.
 */
package com.briteria.wink.request;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.briteria.wink.TaskInfo;
import com.briteria.wink.dao.Copyable;
import com.briteria.wink.util.HashUtils;

public class SimpleUrl implements TaskInfo, Copyable<SimpleUrl> {
    String url;
    String key;
    String name;
    String tag;
    String mime;
    String ext;
    private int rowId;

    public SimpleUrl() {
    }

    public SimpleUrl(String url) {
        this.url = url;
        parseUrl();
    }

    public SimpleUrl(final String url, final String name) {
        this.url = url;
        this.name = name;
        parseUrl();
    }

    public SimpleUrl(final String url, final String name, final String tag) {
        this.url = url;
        this.name = name;
        this.tag = tag;
        parseUrl();
    }

    public int getRowId() {
        return rowId;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    /**
     * Runs from every constructor that takes a url. The MIME type is looked up only when the URL
     * yields an extension, so otherwise mime stays null.
     */
    private void parseUrl() {
        ext = MimeTypeMap.getFileExtensionFromUrl(url);
        if (!TextUtils.isEmpty(ext)) {
            final MimeTypeMap singleton = MimeTypeMap.getSingleton();
            this.mime = singleton.getMimeTypeFromExtension(ext);
        }
        final Uri uri = Uri.parse(url);
        // url_ plus a digest of the scheme-specific part, so URLs that differ only in scheme share
        // a key.
        key = "url_" + normalizeSchemeSpecificPart(uri);
        // A missing name becomes the last path segment after one trailing slash is dropped: path
        // /a/b/ gives /a/b, the last slash is at index 2, so the name is b; an empty path or /
        // gives /.
        if (TextUtils.isEmpty(name)) {
            final String path = uri.getPath();
            if (TextUtils.isEmpty(path)) {
                this.name = "/";
            } else {
                String temp = (path.endsWith("/") ? path.substring(0, path.length() - 1) : path);
                if (TextUtils.isEmpty(temp)) {
                    this.name = "/";
                } else {
                    int index = temp.lastIndexOf('/');
                    if (index < 0) {
                        this.name = temp;
                    } else {
                        index++;
                        this.name = temp.substring(index);
                    }
                }
            }
        }
    }

    private String normalizeSchemeSpecificPart(Uri uri) {
        // If encoding or hashing throws, the raw scheme-specific part is kept unhashed.
        String part = uri.getSchemeSpecificPart();
        try {
            part = HashUtils.digest(HashUtils.encode(part, "utf-8"));
        } catch (Exception e) {
        }
        return part;
    }

    public String getMimeType() {
        return mime;
    }

    @Override
    public String getTitle() {
        return key;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getFileName() {
        return name;
    }

    @Override
    public String getFilePath() {
        return url;
    }

    @Override
    public void copyTo(SimpleUrl simpleUrl) {
        simpleUrl.url = url;
        simpleUrl.key = key;
        simpleUrl.name = name;
        simpleUrl.tag = tag;
        simpleUrl.mime = mime;
        simpleUrl.ext = ext;
        simpleUrl.setRowId(getRowId());
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final SimpleUrl simpleUrl = (SimpleUrl) o;
        return TextUtils.equals(url, simpleUrl.url);
    }

    @Override
    public int hashCode() {
        return url != null ? url.hashCode() : 0;
    }
}
