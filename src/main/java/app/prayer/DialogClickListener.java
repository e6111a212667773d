/*
 * Routes a view click to one of four actions chosen by the kind code given at construction, with
 * target and arg cast to the types that kind expects. Kinds 0 and 1 close a popup window and then
 * run the chosen menu entry's action. Kind 2 tries to unlock pro with the text typed into a field,
 * and any other kind launches an app's leanback activity. The caller must pair kind with matching
 * target and arg types, because a mismatch only fails, with a ClassCastException, when the view is
 * clicked.
 */
package app.prayer;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.cylalor.launcher.ProPaywallActivity;
import com.cylalor.launcher.R;

public final class DialogClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick: 0 and 1 dismiss a menu, 2 submits a key, and any other value
     * launches an app.
     */
    public final int kind;
    public final Object target;
    public final Object arg;

    public DialogClickListener(Object target, Object arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            // The popup is dismissed before the action runs, so it is gone even if the action
            // opens another popup or throws.
            case 0:
                ((PopupWindow) this.target).dismiss();
                ((MenuOption) this.arg).action.run();
                return;
            case 1:
                ((PopupWindow) this.target).dismiss();
                ((MenuItem) this.arg).action.run();
                return;
            case 2:
                ProPaywallActivity proPaywallActivity = (ProPaywallActivity) this.target;
                proPaywallActivity.getClass();
                String obj = ((EditText) this.arg).getText().toString();
                // unlockWithKey shows its own toast and closes the activity on success, so only a
                // rejected key needs feedback here.
                if (!proPaywallActivity.overlay.unlockWithKey(obj)) {
                    Toast.makeText(proPaywallActivity, R.string.pro_key_invalid, 1).show();
                    return;
                }
                return;
            default:
                CardAdapter cardAdapter = (CardAdapter) this.target;
                AppEntry appEntry = (AppEntry) this.arg;
                Context context = cardAdapter.context;
                Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER).setComponent(appEntry.component).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                try {
                    context.startActivity(intent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(context, context.getString(R.string.cannot_open_fmt, appEntry.label), Toast.LENGTH_SHORT).show();
                    return;
                }
        }
    }
}
