// Stand-in for the old Android support library's ResourcesCompat, which the tooltip library (com.tooltip) calls and no
// registry here serves: it hands on to androidx, which replaced it.
package android.support.v4.content.res;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public final class ResourcesCompat {

	public static Drawable getDrawable(Resources res, int id, Resources.Theme theme) {
		return androidx.core.content.res.ResourcesCompat.getDrawable(res, id, theme);
	}
}
