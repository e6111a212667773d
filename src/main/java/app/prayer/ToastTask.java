/*
 * A Runnable that shows a message as a long toast, so the toast can be posted to another thread's
 * queue.
 */
package app.prayer;

import android.content.Context;
import android.widget.Toast;

public final class ToastTask implements Runnable {

    // Both modes show the message as a long toast.
    public final int mode;
    public final Context context;
    public final String message;

    /**
     * Toast needs a thread with a Looper, normally the main thread, so this task should run there.
     */
    public ToastTask(Context context, String message, int mode) {
        this.mode = mode;
        this.context = context;
        this.message = message;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                break;
            default:
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                break;
        }
    }
}
