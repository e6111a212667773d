/*
 * Starts the activity's city search when the keyboard's search action is pressed.
 */
package app.prayer;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.cylalor.launcher.OnboardingActivity;

/** Triggers a city search when the user presses the keyboard "search" key. */
public final class OnboardingEditorListener implements TextView.OnEditorActionListener {
    public final OnboardingActivity activity;
    public OnboardingEditorListener(OnboardingActivity a) { this.activity = a; }
    @Override public final boolean onEditorAction(TextView v, int actionId, KeyEvent e) {
        // Returning true consumes only the search action. Every other action returns false, so the
        // keyboard keeps its default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) { activity.searchCity(); return true; }
        return false;
    }
}
