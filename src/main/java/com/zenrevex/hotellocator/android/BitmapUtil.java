/*
 * All drawing is done on a mutable copy, so the bitmap passed in is never changed.
 */
package com.zenrevex.hotellocator.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Bitmap helpers for the map markers.
 */
public class BitmapUtil {

	/**
	 * Returns a copy of the bubble with the text centred on it, for instance a marker showing the
	 * hotel's rate. With drawImage true, the image is first drawn centred on the bubble.
	 */
	public static Bitmap drawImageOnBubble(Bitmap bubble, Bitmap image, String text, boolean drawImage) {
		// ARGB_8888 with mutable set to true gives a copy that a Canvas can draw on.
		Bitmap result = bubble.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(result);
		if (drawImage) {
			// The image is read only when drawImage is true. It is centred by half the size
			// difference: a 40×40 image on a 100×60 bubble lands with its corner at (30, 10).
			canvas.drawBitmap(image, (result.getWidth() - image.getWidth()) / 2f,
					(result.getHeight() - image.getHeight()) / 2f, null);
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		// The text is a third of the bubble's height; a bubble 60 px high gets 20 px text.
		paint.setTextSize(result.getHeight() / 3f);
		paint.setTextAlign(Paint.Align.CENTER);
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		// With CENTER alignment x is the middle. A baseline at (height + text height) / 2 centres
		// the text vertically; for a bubble 60 px high and text bounds 14 px high that is (60 +
		// 14) / 2 = 37.
		canvas.drawText(text, result.getWidth() / 2f, (result.getHeight() + bounds.height()) / 2f, paint);
		return result;
	}
}
