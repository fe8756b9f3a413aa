/*
 * Serializable page of HomeContent items with two string prefixes, zipPrefix and imagePrefix, and
 * a haveNext flag that starts false; plays starts empty.
 */
package com.zalvilor.android.hicamera.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeContentData implements Serializable {
    public boolean haveNext = false;
    public String zipPrefix;
    public String imagePrefix;
    public List<HomeContent> plays = new ArrayList<>();

}
