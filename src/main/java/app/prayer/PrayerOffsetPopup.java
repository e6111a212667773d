/*
 * Builds two dropdown menus anchored to a view, one listing each prayer's minute offset and one
 * showing each adhan-capable prayer's on or off state. Both follow the same path: inflate
 * popup_inputs, wrap it in a focusable fixed-width PopupWindow, append one row per prayer through
 * addRow, then show and animate it with animateIn and focus the first row. Each row's Runnable is
 * built with the prayer index, the anchor and this helper, so it can act after the click.
 */
package app.prayer;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cylalor.launcher.R;

/**
 * Dropdown popups anchored to a view: one lists the per-prayer time offsets,
 * the other the per-prayer adhan toggles.
 */
public final class PrayerOffsetPopup {

    public final Activity activity;
    public final FrameLayout container;
    public final Runnable onDismiss;
    /**
     * Cached once to turn dp into pixels, e.g. 280 dp at density 2.0 is 560 px.
     */
    public final float density;

    public PrayerOffsetPopup(Activity activity, FrameLayout container, Runnable onDismiss) {
        this.activity = activity;
        this.container = container;
        this.onDismiss = onDismiss;
        density = activity.getResources().getDisplayMetrics().density;
    }

    public final void showOffsetPopup(View anchor) {
        Activity a = activity;
        LayoutInflater inflater = a.getLayoutInflater();
        View box = inflater.inflate(R.layout.popup_inputs, container, false);
        LinearLayout rows = box.findViewById(R.id.rows);
        int width = (int) (280 * density);
        PopupWindow popup = createPopupWindow(box, width);
        for (int i = 0; i < 6; i++) {
            int offset = PrayerUtils.getPrayerOffset(a, i);
            // Only positive offsets need an explicit plus: 5 gives "+5", -3 keeps its own minus as
            // "-3", and 0 stays "0".
            String sign = offset > 0 ? "+" + offset : String.valueOf(offset);
            String prayer = a.getString(PrayerTimeCalculator.PRAYER_NAME_RES[i]);
            String label = a.getString(R.string.prayer_offset_row_fmt, prayer, sign);
            // The dot marks prayers with a non-zero offset.
            Runnable task = new PrayerTaskRunnable(i, anchor, this);
            addRow(rows, popup, new MenuOption(label, offset != 0, task));
        }
        animateIn(box, popup, anchor, width);
        // The loop always adds six rows, so index 0 exists; focusing it starts key navigation
        // inside the popup.
        rows.getChildAt(0).requestFocus();
    }

    public final void showToggleRowsPopup(View anchor) {
        Activity a = activity;
        LayoutInflater inflater = a.getLayoutInflater();
        View box = inflater.inflate(R.layout.popup_inputs, container, false);
        LinearLayout rows = box.findViewById(R.id.rows);
        int width = (int) (250 * density);
        PopupWindow popup = createPopupWindow(box, width);
        // Five entries with index 1 absent, which matches the loop bound below.
        int[] prayerIndices = PrayerUtils.adhanPrayerIndices;
        for (int i = 0; i < 5; i++) {
            int prayerIndex = prayerIndices[i];
            boolean enabled = PrayerUtils.isAdhanEnabled(a, prayerIndex);
            String label = a.getString(PrayerTimeCalculator.PRAYER_NAME_RES[prayerIndex]);
            // The task receives the enabled state shown when the popup opened.
            Runnable task = new PrayerToggleTask(this, prayerIndex, enabled, anchor);
            addRow(rows, popup, new MenuOption(label, enabled, task));
        }
        animateIn(box, popup, anchor, width);
        rows.getChildAt(0).requestFocus();
    }

    public static PopupWindow createPopupWindow(View binding, int wrap) {
        PopupWindow pw = new PopupWindow(binding, wrap, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background, even a transparent one, plus outside touchability lets a touch outside the
        // popup dismiss it.
        pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pw.setOutsideTouchable(true);
        // Window animation is off, so animateIn's view animation is the only entrance effect.
        pw.setAnimationStyle(0);
        pw.setElevation(0f);
        return pw;
    }

    public final void addRow(LinearLayout panel, PopupWindow popup, MenuOption opt) {
        View row = activity.getLayoutInflater().inflate(R.layout.item_input, panel, false);
        ((ImageView) row.findViewById(R.id.icon)).setImageResource(R.drawable.ic_adhan);
        ((TextView) row.findViewById(R.id.title)).setText(opt.label);
        row.findViewById(R.id.status).setVisibility(View.GONE);
        row.findViewById(R.id.dot).setVisibility(opt.checked ? View.VISIBLE : View.GONE);
        row.setOnClickListener(new DialogClickListener(popup, opt, 0));
        panel.addView(row);
    }

    public final void animateIn(View binding, PopupWindow popup, View anchor, int wrap) {
        // The start state is set before showing, so the first frame is invisible, squeezed to 92%
        // height from the top edge and lifted 8 dp.
        binding.setAlpha(0f);
        binding.setPivotY(0f);
        binding.setScaleY(0.92f);
        binding.setTranslationY(-8 * density);
        // An x offset of anchor width minus popup width lines up the right edges: a 100 px anchor
        // and a 560 px popup give -460. The y offset leaves a 10 dp gap below the anchor.
        popup.showAsDropDown(anchor, anchor.getWidth() - wrap, (int) (10 * density), Gravity.START);
        binding.animate()
                .alpha(1f)
                .scaleY(1f)
                .translationY(0f)
                .setDuration(220)
                .setInterpolator(new DecelerateInterpolator(1.6f))
                .start();
    }
}
