/*
 * Callback for dialog buttons; both dialogs here pass BTN_LEFT from OK.
 */
package com.qq.travel.client.widget.dialog;

public interface ShowInfoDialogListener {
	public void refreshUI(String flag);
}
