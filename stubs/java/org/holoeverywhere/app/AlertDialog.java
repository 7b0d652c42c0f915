// Stand-in for org.holoeverywhere.app.AlertDialog: an org.holoeverywhere.app.Dialog that hands on
// to a real android.app.AlertDialog built by android.app.AlertDialog.Builder, so that the app's
// code runs. Showing, hiding, dismissing and cancelling act on that android AlertDialog, which is
// the dialog on screen (its buttons and items call the app's listeners).
package org.holoeverywhere.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AlertDialog extends Dialog {

    /**
     * Calls not overridden here, such as setTitle, setContentView or findViewById, reach the
     * inherited base Dialog, whose window is never shown, rather than this android AlertDialog; in
     * Android's AlertDialog they change the dialog on screen.
     */
    private final android.app.AlertDialog mAlert;

    AlertDialog(android.app.AlertDialog alert) {
        super(alert.getContext());
        mAlert = alert;
    }

    @Override
    public void show() {
        mAlert.show();
    }

    @Override
    public void hide() {
        mAlert.hide();
    }

    @Override
    public void dismiss() {
        mAlert.dismiss();
    }

    @Override
    public void cancel() {
        mAlert.cancel();
    }

    @Override
    public boolean isShowing() {
        return mAlert.isShowing();
    }

    @Override
    public void setCancelable(boolean flag) {
        mAlert.setCancelable(flag);
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mAlert.setOnCancelListener(listener);
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mAlert.setOnDismissListener(listener);
    }

    public static class Builder {

        private final android.app.AlertDialog.Builder mBuilder;

        public Builder(Context context) {
            mBuilder = new android.app.AlertDialog.Builder(context);
        }

        public Builder setTitle(CharSequence title) {
            mBuilder.setTitle(title);
            return this;
        }

        public Builder setMessage(int messageId) {
            mBuilder.setMessage(messageId);
            return this;
        }

        public Builder setView(View view) {
            mBuilder.setView(view);
            return this;
        }

        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            mBuilder.setItems(items, listener);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            mBuilder.setPositiveButton(textId, listener);
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            mBuilder.setNegativeButton(textId, listener);
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            mBuilder.setNegativeButton(text, listener);
            return this;
        }

        public AlertDialog create() {
            return new AlertDialog(mBuilder.create());
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
