/*
 * Wraps one HomeRedirectService operation as a Runnable so it can be posted or scheduled. mode
 * selects the operation, and the task keeps no state beyond the service and the mode.
 */
package app.prayer;

import com.cylalor.launcher.HomeRedirectService;

/**
 * Runnable that performs one of HomeRedirectService's steps, selected by mode.
 */
public final class HomeRedirectTask implements Runnable {
    public final int mode;
    public final HomeRedirectService service;

    public HomeRedirectTask(HomeRedirectService service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    @Override
    public final void run() {
        HomeRedirectService service = this.service;
        switch (mode) {
            case 0:
                service.launchMainActivity();
                return;
            case 1:
                service.removeCurtain();
                return;
            // backHandled is set before the null check, so mode 2 marks it even when
            // redirectController is null and no overlay is shown.
            case 2:
                service.backHandled = true;
                QuickDockOverlay redirectController = service.redirectController;
                if (redirectController != null) {
                    redirectController.show();
                    return;
                }
                return;
            // Any mode other than 0, 1 or 2 stops the redirect.
            default:
                service.stopRedirect();
                return;
        }
    }
}
