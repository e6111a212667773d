/*
 * Runs a Runnable stored in a field of the target when a view is clicked. The kind code decides
 * which class the target is cast to.
 */
package app.prayer;

import android.view.View;

/**
 * A click listener that runs a Runnable held in a field of its target object.
 */
public final class RunnableClickListener implements View.OnClickListener {

    public final int kind;            // 0 = AdhanReciter (label field); otherwise QuickDockOverlay (scheduledExecutor field)
    public final Object target;

    public RunnableClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            // The target must be of the class matching kind, and the field must hold a Runnable.
            // Otherwise the casts throw ClassCastException at click time.
            case 0 -> ((Runnable) ((AdhanReciter) target).label).run();
        default -> ((Runnable) ((QuickDockOverlay) target).scheduledExecutor).run();
        }
    }
}
