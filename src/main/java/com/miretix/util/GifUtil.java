/*
 * Decodes a GIF with Movie, from a URL or from an asset, and draws its frame at time zero into a
 * new ARGB_4444 bitmap. The methods return null when the data cannot be decoded or any error
 * occurs.
 */
package com.miretix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class GifUtil {
	/**
	 * 加载GIF URL
	 */
	public static Bitmap loadGifFirstBmpByUrl(String urlStr) {
		// Movie.decodeStream returns null for data it cannot decode, and bmp then stays null.
		// Throwables other than IOException are swallowed silently.
		InputStream is = null;
		java.net.HttpURLConnection conn;
		Bitmap bmp = null;
		try {
			URL url = new URL(urlStr);
			conn = (HttpURLConnection) url.openConnection();
			is = conn.getInputStream();
			// decode GIF
			Movie mMovie = Movie.decodeStream(is);
			if (mMovie != null) {
				// draw first frame
				bmp = Bitmap.createBitmap(mMovie.width(),mMovie.height(), Bitmap.Config.ARGB_4444);
				Canvas canvas = new Canvas(bmp);
				mMovie.draw(canvas, 0, 0);
				canvas.save();
			}
		} catch (IOException e) {
			e.printStackTrace();

		} catch (Throwable e) {
		} finally {
			// The stream is closed in finally on every path, and errors during close are ignored.
			try {
				if (is != null) {
					is.close();
				}
			} catch (Throwable e) {
			}
		}
		return bmp;
	}
	/**
	 * 加载本地GIF assets
	 */
	public static Bitmap loadGifFirstBmpByAsset(Context context, String name) {
		// name is a path relative to the assets root. Failures give null just as in the URL
		// variant.
		InputStream is=null;
		Bitmap bmp = null;
		try {
			is=context.getResources().getAssets().open(name);
            // decode GIF
            Movie mMovie = Movie.decodeStream(is);
            if(mMovie!=null){
                // draw first frame
                bmp = Bitmap.createBitmap(mMovie.width(),mMovie.height(), Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(bmp);
                mMovie.draw(canvas, 0, 0);
                canvas.save();
            }
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Throwable e) {
		}finally{
			try {
				if(is!=null)is.close();
			} catch (Throwable e) {
			}
		}
		return bmp;
	}
}
