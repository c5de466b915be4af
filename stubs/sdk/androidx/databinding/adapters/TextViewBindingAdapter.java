// Stand-in for the AndroidX data-binding adapters (not served by the registry): android:text binding.
package androidx.databinding.adapters;

import android.widget.TextView;

public class TextViewBindingAdapter {
    public static void setText(TextView view, CharSequence text) {
        CharSequence old = view.getText();
        if (text == old || (text == null && old.length() == 0)) return;
        if (text != null && text.toString().equals(old.toString())) return;
        view.setText(text);
    }
}
