// Stand-in for the Facebook SDK's ShareApi: contacts nothing. What is handed over is kept in
// lastShared, as a real service would have posted it, and the share succeeds at once; content
// without a photo, or with a photo lacking a bitmap, fails.
package com.facebook.share;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

public final class ShareApi {
	public static volatile SharePhotoContent lastShared;

	private ShareApi() {
	}

	public static void share(SharePhotoContent content, FacebookCallback<Sharer.Result> callback) {
		boolean hasPhoto = content != null && !content.getPhotos().isEmpty();
		if (hasPhoto) {
			for (SharePhoto photo : content.getPhotos()) {
				if (photo.getBitmap() == null) {
					hasPhoto = false;
				}
			}
		}
		if (!hasPhoto) {
			if (callback != null) {
				callback.onError(new FacebookException("No photo to share"));
			}
			return;
		}
		lastShared = content;
		if (callback != null) {
			callback.onSuccess(new Sharer.Result());
		}
	}
}
