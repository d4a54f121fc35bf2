// Stand-in for the old Android support library's TextViewCompat, which the tooltip library (com.tooltip) calls and no
// registry here serves: it hands on to androidx, which replaced it.
package android.support.v4.widget;

import android.widget.TextView;

public final class TextViewCompat {

	public static void setTextAppearance(TextView textView, int resId) {
		androidx.core.widget.TextViewCompat.setTextAppearance(textView, resId);
	}
}
