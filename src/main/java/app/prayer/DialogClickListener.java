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

    public final int kind;
    public final Object target;
    public final Object arg;

    public DialogClickListener(Object obj, Object obj2, int i) {
        this.kind = i;
        this.target = obj;
        this.arg = obj2;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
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
                if (!proPaywallActivity.overlay.unlockWithKey(obj)) {
                    Toast.makeText(proPaywallActivity, R.string.pro_key_invalid, 1).show();
                    return;
                }
                return;
            default:
                CardAdapter cardAdapter = (CardAdapter) this.target;
                AppEntry appEntry = (AppEntry) this.arg;
                Context context = cardAdapter.context;
                Intent addFlags = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LEANBACK_LAUNCHER").setComponent(appEntry.component).addFlags(270532608);
                try {
                    context.startActivity(addFlags);
                    return;
                } catch (Exception e) {
                    Toast.makeText(context, context.getString(R.string.cannot_open_fmt, appEntry.label), 0).show();
                    return;
                }
        }
    }
}
