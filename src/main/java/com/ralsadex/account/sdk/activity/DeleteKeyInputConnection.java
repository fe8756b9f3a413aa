/*
 * Input connection that turns a one-character backward delete into a DEL key-down and key-up pair,
 * so views reacting to key events still see backspace.
 */
package com.ralsadex.account.sdk.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;

public final class DeleteKeyInputConnection extends BaseInputConnection {

	private DeleteKeyInputConnection(View targetView, boolean fullEditor) {
		super(targetView, fullEditor);
	}

	public boolean deleteSurroundingText(int beforeLength, int afterLength) {
		if ((beforeLength == 1) && (afterLength == 0)) {
			boolean downSent = super.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
			// The up event is sent only if the down event was accepted, so a failed down never
			// leaves a lone up.
			boolean upSent = downSent && super.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
			if ((downSent) && (upSent))
				return true;
			return false;
		}

		return super.deleteSurroundingText(beforeLength, afterLength);
	}
}
