package com.zalvilor.android.gallery;

/**
 * Published through NotificationCenter when the photos of the gallery change; the gallery pages refresh on
 * type "type_gallery".
 */
public class GalleryEvent {

    public static final String TYPE_GALLERY = "type_gallery";

    public String type;

    public GalleryEvent(String type) {
        this.type = type;
    }
}
