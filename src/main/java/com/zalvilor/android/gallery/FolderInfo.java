/*
 * A gallery folder whose photos list interleaves DayPhotoInfo date headers with photos; count
 * tracks only the real photos.
 */
package com.zalvilor.android.gallery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FolderInfo implements Serializable{

	private static final long serialVersionUID = 2L;

	public String name;
	public String path;
	public PhotoInfo cover;
	
	public int count = 0;
	public List<PhotoInfo>photos = new ArrayList<PhotoInfo>();

	public void addPhoto(PhotoInfo photo){
		count++;
		int year = photo.year;
		int month = photo.month;
		int day = photo.day;

		// A header is added whenever a photo's date differs from the last entry, so photos must
		// arrive grouped by date. For example, days A, A, B give header A, p1, p2, header B, p3.
		if (photos.size() == 0) {//first item
			DayPhotoInfo pItem = new DayPhotoInfo();
			pItem.year = year;
			pItem.month = month;
			pItem.day = day;
			photos.add(pItem);
			photos.add(photo);
		} else {
			PhotoInfo lastItem = photos.get(photos.size() -1);
			if (year != lastItem.year || month != lastItem.month || day != lastItem.day) {
				DayPhotoInfo pItem = new DayPhotoInfo();
				pItem.year = year;
				pItem.month = month;
				pItem.day = day;
				photos.add(pItem);
			}
			photos.add(photo);
		}
	}

	public void insertPhotoAfterHeader(PhotoInfo photoInfo) {
		count++;
		List<PhotoInfo> newInfos = new ArrayList();
		// Takes out the first entry, expected to be a header, and rebuilds the list as header, new
		// photo, rest. The list must be non-empty, or remove throws, and the new photo's own date
		// is not compared with that header.
		newInfos.add(photos.remove(0));
		newInfos.add(photoInfo);
		newInfos.addAll(photos);
		photos.clear();
		photos.addAll(newInfos);
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof FolderInfo) {
			FolderInfo fi = (FolderInfo) o;
			// Two folders are equal when their paths match, ignoring case.
			return path.equalsIgnoreCase(fi.path);
		}
		return false;
	}
}
