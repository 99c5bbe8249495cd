/*
 * Names an image file in the app's static directory and loads it as a Drawable on request. Both
 * getters return an ImageSource for the stored name. Its load() opens that file from the static
 * directory, decodes it and reports the result either to a Request.Callback or to a
 * DrawableListener.
 */
package cynelia.com.occasio.io.types.data.individual.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import cynelia.com.occasio.OccasioApplication;
import cynelia.com.occasio.BaseOccasioApplication;
import cynelia.com.occasio.io.types.DataType;
import cynelia.com.occasio.loaders.Request;
import cynelia.com.occasio.update_notifications.IUpdatables;

import java.io.IOException;
import java.io.InputStream;

/**
 * An image named by its file in the app's static directory.
 */
public class ImageDataType extends DataType<String> {

	public ImageDataType(final String name) {
		super(name);
	}

	/**
	 * Each call makes a new ImageSource, and nothing is read until load() runs.
	 */
	public ImageSource getImageSource(final IUpdatables updatables) {
		return new ImageSource(mValue);
	}

	public ImageSource getImage(final IUpdatables updatables) {
		return getImageSource(updatables);
	}

	public static final cynelia.com.occasio.io.types.Creator<ImageDataType> CREATOR = new cynelia.com.occasio.io.types.Creator<ImageDataType>(ImageDataType.class) {
		@Override
		public ImageDataType withJson(final Object json) {
			return json instanceof String ? new ImageDataType((String) json) : null;
		}
	};

	/**
	 * Receives the loaded Drawable.
	 */
	public interface DrawableListener {

		void onLoaded(Drawable drawable);
	}

	public static class ImageSource {
		private final String mName;

		ImageSource(final String name) {
			mName = name;
		}

		/**
		 * Loads the image as a Drawable and reports it to the callback; an image that can't be read
		 * reports a failure.
		 */
		public void load(final Object requester, final Resources resources, final Request.Callback callback, final Object options) {
			// Runs on the calling thread before returning. The stream is closed by the
			// try-with-resources whether decoding works or not. A missing file (IOException) and
			// bytes BitmapFactory can't decode (a null bitmap) both end in handleFailure.
			Bitmap bitmap = null;
			try (InputStream in = ((OccasioApplication) BaseOccasioApplication.getInstance()).getStaticDirectory().open(mName)) {
				bitmap = BitmapFactory.decodeStream(in);
			} catch (IOException e) {
				// Reported as a failure below
			}
			if (bitmap != null) {
				// The bitmap is wrapped with the given Resources, so its density scaling follows
				// theirs.
				callback.handleSuccess(new BitmapDrawable(resources, bitmap));
			} else {
				callback.handleFailure();
			}
		}

		public void load(final Object requester, final Resources resources, final DrawableListener listener, final Object options) {
			// Adapts the listener to a Callback whose onFailure does nothing, so the listener
			// hears only of images that loaded.
			load(requester, resources, new Request.Callback() {
				@Override
				public void onSuccess(final Object output) {
					listener.onLoaded((Drawable) output);
				}

				@Override
				public void onFailure() {
				}
			}, options);
		}
	}
}
