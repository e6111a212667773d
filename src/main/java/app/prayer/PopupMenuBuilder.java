/*
 * Builds corner menu popups. createPopupWindow makes a focusable window with wrap-content height
 * and a transparent background that closes on an outside touch. addRow and addMoveRow inflate one
 * item_input row into a given list and wire its click to a DialogClickListener that holds both the
 * popup and the item. Callers inflate the container, add rows in display order, then show the
 * window themselves. The constructor captures density for dp-to-pixel sizing and needs an activity
 * that implements MenuHost.
 */
package app.prayer;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cylalor.launcher.R;

/**
 * Shared scaffolding for the corner menu popups: creates the popup window
 * and adds the rows built from the item template.
 */
public final class PopupMenuBuilder {
    public final Activity activity;
    public final FrameLayout container;
    public final AppListManager appState;
    public final WallpaperController wallpaper;
    public final MenuHost host;

    public final float density;

    public static PopupWindow createPopupWindow(View view, int width) {
        // Height -2 is WRAP_CONTENT, and the final true makes the window focusable so D-pad keys
        // reach its rows.
        PopupWindow popupWindow = new PopupWindow(view, width, -2, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(0);
        popupWindow.setElevation(0.0f);
        return popupWindow;
    }

    /** Adds a "move left" (negative direction) or "move right" row. */
    public final void addMoveRow(LinearLayout linearLayout, PopupWindow popupWindow, String packageName, int direction) {
        // Only the sign matters for icon and label: a negative value gives the left pair, and zero
        // or more gives the right pair. The value itself goes, with the package name, to
        // PrayerTaskRunnable. Status -1 makes the row hide both its status text and its dot.
        int iconRes = R.drawable.ic_left;
        if (direction >= 0) {
            iconRes = R.drawable.ic_right;
        }
        int titleRes = R.string.move_left;
        if (direction >= 0) {
            titleRes = R.string.move_right;
        }
        MenuItem menuItem = new MenuItem(iconRes, this.activity.getString(titleRes), -1, new PrayerTaskRunnable(this, packageName, direction));
        View viewInflate = activity.getLayoutInflater().inflate(R.layout.item_input, linearLayout, false);
        ((ImageView) viewInflate.findViewById(R.id.icon)).setImageResource(menuItem.iconRes);
        ((TextView) viewInflate.findViewById(R.id.title)).setText(menuItem.title);
        TextView textView = (TextView) viewInflate.findViewById(R.id.status);
        View viewFindViewById = viewInflate.findViewById(R.id.dot);
        int status = menuItem.status;
        if (status == 0) {
            textView.setText(R.string.connected);
            viewFindViewById.setVisibility(View.VISIBLE);
        } else if (status == 2) {
            textView.setText(R.string.not_connected);
            viewFindViewById.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.GONE);
            viewFindViewById.setVisibility(View.GONE);
        }
        viewInflate.setOnClickListener(new DialogClickListener(popupWindow, menuItem, 1));
        linearLayout.addView(viewInflate);
    }

    public PopupMenuBuilder(Activity activity, FrameLayout frameLayout, AppListManager appListManager, WallpaperController wallpaperController) {
        this.activity = activity;
        this.container = frameLayout;
        this.appState = appListManager;
        this.wallpaper = wallpaperController;
        // The cast throws ClassCastException unless the activity implements MenuHost.
        // MenuClickListener later passes host to LauncherTask to open setup.
        this.host = (MenuHost) activity;
        this.density = activity.getResources().getDisplayMetrics().density;
    }

    /**
     * Rows are appended, so the order of calls sets the menu order, and the first row added is the
     * one MenuClickListener focuses.
     */
    public final void addRow(LinearLayout linearLayout, PopupWindow popupWindow, MenuItem menuItem) {
        View viewInflate = activity.getLayoutInflater().inflate(R.layout.item_input, linearLayout, false);
        ((ImageView) viewInflate.findViewById(R.id.icon)).setImageResource(menuItem.iconRes);
        ((TextView) viewInflate.findViewById(R.id.title)).setText(menuItem.title);
        TextView textView = (TextView) viewInflate.findViewById(R.id.status);
        View viewFindViewById = viewInflate.findViewById(R.id.dot);
        // Status 0 shows the connected label with the dot, and 2 shows the not-connected label
        // without the dot. Any other value, such as -1 for plain actions, hides both.
        int status = menuItem.status;
        if (status == 0) {
            textView.setText(R.string.connected);
            viewFindViewById.setVisibility(View.VISIBLE);
        } else if (status == 2) {
            textView.setText(R.string.not_connected);
            viewFindViewById.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.GONE);
            viewFindViewById.setVisibility(View.GONE);
        }
        viewInflate.setOnClickListener(new DialogClickListener(popupWindow, menuItem, 1));
        linearLayout.addView(viewInflate);
    }
}
