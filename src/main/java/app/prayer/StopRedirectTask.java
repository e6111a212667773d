/*
 * Posts a type 3 HomeRedirectTask to the running HomeRedirectService's handler, and does nothing
 * when no instance exists.
 */
package app.prayer;

import com.cylalor.launcher.HomeRedirectService;

public final class StopRedirectTask implements Runnable {
    public final void run() {
        HomeRedirectService service = HomeRedirectService.instance;
        if (service != null) service.mainHandler.post(new HomeRedirectTask(service, 3));
    }
}
