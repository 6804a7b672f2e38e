/*
 * Fetches both cursor images from the settings' URLs into the controller's file paths, then
 * reloads the bitmaps and queues a view refresh; the downloads finish first.
 */
package com.pelranor.tvconnector.sdk;

import com.pelranor.tvconnector.sdk.utils.HttpUtils;

final class CursorReloader implements Runnable {
	final MouseController owner;
	
	CursorReloader(MouseController unit) {
		this.owner = unit;
	}
	
	@Override
	public final void run() {
		HttpUtils.downloadFile(owner.context, owner.settings.mouseImg, owner.cursorPath);
		HttpUtils.downloadFile(owner.context, owner.settings.mouseImgDown, owner.hoverPath);
		owner.loadCursorImages();
		owner.refreshCursorImage();
	}
}
