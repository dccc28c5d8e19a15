/* Stand-in for androidx.viewbinding.ViewBinding (the view-binding runtime is not served as a plain jar here):
   the interface every generated *Binding class implements. */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
