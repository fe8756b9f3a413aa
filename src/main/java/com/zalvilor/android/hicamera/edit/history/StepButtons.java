/*
 * Connects the undo and redo image buttons to a private BitmapHistory and to the editing activity.
 * recordBitmaps pushes the before and after bitmaps of an edit, and the history's listener then
 * enables or greys out each button. A click moves the history cursor, passes the bitmap found
 * there to activity.applyBitmap and reports a tracking event. release detaches the listener and
 * recycles every stored bitmap.
 */
package com.zalvilor.android.hicamera.edit.history;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.zalvilor.android.cameralib.TrackerHolder.EventTracker;
import com.zalvilor.android.hicamera.R;
import com.zalvilor.android.hicamera.edit.EditActivity;

public class StepButtons implements View.OnClickListener {
	private BitmapHistory history = new BitmapHistory();
	private BitmapHistory.HistoryListener listener = new BitmapHistory.HistoryListener() {
		@Override
		public void onHistoryChanged(BitmapHistory history) {
			refreshState();
		}
	};
	private EditActivity activity;
	private View container = null;
	private ImageView undoButton;
	private ImageView redoButton;

	public StepButtons(EditActivity activity, View container) {
		this.activity = activity;
		this.container = container;
		undoButton = (ImageView) container.findViewById(R.id.iv_laststep);
		redoButton = (ImageView) container.findViewById(R.id.iv_nextstep);
		undoButton.setOnClickListener(this);
		redoButton.setOnClickListener(this);

		// The history starts empty, so both buttons begin disabled.
		refreshState();
		history.addListener(listener);
	}

	public void recordBitmaps(Bitmap originalBitmap, Bitmap retBitmap) {
		if (originalBitmap == null || originalBitmap.isRecycled()) {
			return;
		}
		// Adding the original first makes it the undo target; if it is already the newest entry it
		// stays in place, so edit A->B then B->C gives [A,B,C]. A null result is rejected by
		// addBitmap.
		history.addBitmap(originalBitmap);
		history.addBitmap(retBitmap);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_laststep:
				undo();
				EventTracker.getInstance().report(activity, "st_editpage_last");
				break;
			case R.id.iv_nextstep:
				redo();
				EventTracker.getInstance().report(activity, "st_editpage_next");
				break;
		}
	}

	protected void undo() {
		Bitmap bitmap = this.history.undo();
		// undo yields null past the start of the list, so nothing is applied there.
		if (bitmap != null && !bitmap.isRecycled()) {
			activity.applyBitmap(bitmap, false);
		}
	}

	protected void redo() {
		Bitmap bitmap = history.redo();
		if (bitmap != null && !bitmap.isRecycled()) {
			activity.applyBitmap(bitmap, false);
		}
	}

	public void refreshState() {
		if (history.canUndo()) {
			undoButton.setEnabled(true);
			undoButton.setImageResource(R.drawable.edit_laststep_pressed);
		} else {
			undoButton.setEnabled(false);
			undoButton.setImageResource(R.drawable.edit_laststep);
		}

		if (history.canRedo()) {
			redoButton.setEnabled(true);
			redoButton.setImageResource(R.drawable.edit_nextstep_pressed);
		} else {
			redoButton.setEnabled(false);
			redoButton.setImageResource(R.drawable.edit_nextstep);
		}
	}

	public void release() {
		// Clearing recycles every stored bitmap, including any the activity still holds as
		// current.
		if (history != null) {
			history.removeListener(listener);
			history.clear();
		}
	}
}
