// Replacement for androidx.databinding:viewbinding, which the registry does not serve; the
// image cropper's generated bindings implement it.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
