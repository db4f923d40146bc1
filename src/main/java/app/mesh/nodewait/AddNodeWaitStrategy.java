/*
 * Base for the ways of waiting until a node joins. Subclasses implement start and cancel, and they
 * reach the popup activity through a weak reference, which may already be cleared when they read
 * it.
 */
package app.mesh.nodewait;

import com.dalratra.dalratra.activity.AddNodeWaitPopupActivity;

import java.lang.ref.WeakReference;

import kotlin.jvm.internal.Intrinsics;

public abstract class AddNodeWaitStrategy {
    private final WeakReference<AddNodeWaitPopupActivity> activityRef;

    public abstract void cancel();

    public abstract void start();

    public AddNodeWaitStrategy(AddNodeWaitPopupActivity addNodeWaitPopupActivity) {
        Intrinsics.checkNotNullParameter(addNodeWaitPopupActivity, "activity");
        this.activityRef = new WeakReference<>(addNodeWaitPopupActivity);
    }

    protected final WeakReference<AddNodeWaitPopupActivity> getActivity() {
        return this.activityRef;
    }
}
