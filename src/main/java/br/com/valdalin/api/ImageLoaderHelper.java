/*
 * Hands out the process-wide Universal Image Loader, initialising it with the default
 * configuration on first use, and shows a URL in an ImageView through it. Call getImageLoader
 * before displayImage so the loader is inited.
 */
package br.com.valdalin.api;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Gives the app's one image loader and shows remote images with it.
 */
public class ImageLoaderHelper {

	public static ImageLoader getImageLoader(Context context) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			// The application context is passed so the process-wide loader keeps no reference to a
			// screen.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return imageLoader;
	}

	public static void displayImage(ImageLoader imageLoader, String url, ImageView imageView) {
		imageLoader.displayImage(url, imageView);
	}
}
