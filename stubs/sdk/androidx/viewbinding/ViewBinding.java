// Stand-in for androidx.viewbinding:viewbinding (not served by the registry): the interface the
// checked-in binding classes in com.briteto.rt_android_open.databinding implement.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
