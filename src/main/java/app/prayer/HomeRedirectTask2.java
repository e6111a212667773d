/*
 * Posts a type 3 HomeRedirectTask to the running HomeRedirectService's handler, and does nothing
 * when no instance exists.
 */
package app.prayer;

import com.cylalor.launcher.HomeRedirectService;

public final class HomeRedirectTask2 implements Runnable {
    public final void run() {
        HomeRedirectService svc = HomeRedirectService.instance;
        if (svc != null) svc.mainHandler.post(new HomeRedirectTask(svc,3));
    }
}
