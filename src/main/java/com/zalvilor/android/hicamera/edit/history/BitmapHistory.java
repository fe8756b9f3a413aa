/*
 * Keeps a bounded, ordered list of bitmaps with a cursor for undo and redo. addBitmap recycles
 * everything after the cursor, appends the bitmap or moves it to the end if it is already held,
 * trims the oldest entries beyond capacity and points the cursor at the newest one. undo and redo
 * only move the cursor, and canUndo and canRedo report whether a neighbour exists. Each change
 * notifies the listeners. Bitmaps dropped from the list are recycled here, so the history owns
 * what it stores.
 */
package com.zalvilor.android.hicamera.edit.history;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BitmapHistory {
    public static final int DEFAULT_CAPACITY = 5;
    private LinkedList<Bitmap> bitmaps = new LinkedList<>();
    /**
     * -1 means empty; otherwise it is the index of the state now shown.
     */
    private int currentIndex = -1;
    private List<HistoryListener> listeners = new ArrayList<>(2);
    private final int capacity;

    public BitmapHistory(int capacity) {
        // A capacity of zero or less falls back to 5, e.g. new BitmapHistory(0) holds five
        // bitmaps.
        this.capacity = capacity <= 0 ? DEFAULT_CAPACITY : capacity;

    }

    public BitmapHistory() {
        this(DEFAULT_CAPACITY);
    }

    public int getCapacity() {
        return this.capacity;
    }

    public synchronized int size() {
        return bitmaps.size();
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    public String toDebugString() {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < bitmaps.size(); i ++) {
            buffer.append("{ " + bitmaps.get(i) + " }");
        }

        return buffer.toString();
    }

    public synchronized boolean addBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        // drop the redo steps after the current position
        while (!isAtLatest()) {
            recycleBitmap(bitmaps.pollLast());
        }
        Bitmap b = null;
        // The match is by identity, so a Bitmap object already in the list is moved to the end
        // instead of stored twice.
        for(Bitmap existing : bitmaps) {
            if(bitmap == existing && !bitmap.isRecycled()) {
                b = bitmap;
                break;
            }
        }
        if(b != null) {
            bitmaps.remove(b);
            bitmaps.addLast(b);
            trimToCapacity();
        } else {
            bitmaps.addLast(bitmap);
            trimToCapacity();
        }

        // E.g. with capacity 5 and five entries, adding a sixth recycles the first and leaves the
        // cursor at 4.
        currentIndex = bitmaps.size() - 1;
        notifyListeners();
        return true;
    }

    /**
     * Moves the cursor with no bounds check and returns getCurrent, which is null for an index
     * outside the list or a recycled bitmap.
     */
    public synchronized Bitmap undo() {
        currentIndex --;
        Bitmap bitmap = getCurrent();
        notifyListeners();
        return bitmap;
    }

    public synchronized Bitmap redo() {
        currentIndex ++;
        Bitmap bitmap = getCurrent();
        notifyListeners();
        return bitmap;
    }

    public boolean canUndo() {
        // E.g. cursor 2 of three entries: undo to 1 is allowed, redo to 3 is not.
        int undoIndex = currentIndex - 1;
        return undoIndex >= 0 && undoIndex < bitmaps.size();
    }

    public boolean canRedo() {
        int redoIndex = currentIndex + 1;
        return redoIndex >= 0 && redoIndex < bitmaps.size();
    }

    public synchronized void clear() {
        for(Bitmap b : bitmaps) {
            recycleBitmap(b);
        }
        bitmaps.clear();
        currentIndex = -1;
        notifyListeners();
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public synchronized boolean isAtLatest() {
        return currentIndex == bitmaps.size() - 1;
    }

    public void addListener(HistoryListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(HistoryListener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    protected void notifyListeners() {
        // Runs on the caller's thread, inside the lock when the caller is synchronized.
        for (HistoryListener listener : listeners) {
            listener.onHistoryChanged(this);
        }
    }

    public Bitmap getCurrent() {
        if (currentIndex >= 0 && currentIndex < bitmaps.size()) {
            Bitmap b = bitmaps.get(currentIndex);
            if(b!=null && !b.isRecycled()) {
                return b;
            }
        }
        return null;
    }

    private synchronized void trimToCapacity() {
        // Removes from the front, which holds the oldest states, and recycles each one.
        while(bitmaps.size()> capacity) {
            recycleBitmap(bitmaps.pollFirst());
        }
    }

    public interface HistoryListener {
        void onHistoryChanged(BitmapHistory history);
    }
}
