/*
 * Wraps a platform AlertDialog: the text setters configure it, each button-text call installs a
 * click handler, and show displays it. The handlers read the listener fields at click time, so
 * listeners may be set or replaced after the button texts are set or after show.
 */
package ui.container;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 确认对话框，按钮的监听器可在显示后设置
 */
public class ConfirmDialog {
    /**
     * Protected so subclasses such as InputDialog can put their own content view into the same
     * dialog.
     */
    protected final AlertDialog dialog;
    private OnPositiveListener onPositiveListener;
    private OnNegativeListener onNegativeListener;

    public ConfirmDialog(Context context) {
        dialog = new AlertDialog.Builder(context).create();
    }

    public void setTitle(String title) {
        dialog.setTitle(title);
    }

    public void setMessage(String message) {
        dialog.setMessage(message);
    }

    public void setPositiveText(String text) {
        // A button appears only after its text is set. With no listener, a click just closes the
        // dialog, which AlertDialog does after any button click.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (onPositiveListener != null) {
                    onPositiveListener.dispatch();
                }
            }
        });
    }

    public void setNegativeText(String text) {
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (onNegativeListener != null) {
                    onNegativeListener.dispatch();
                }
            }
        });
    }

    /**
     * When false, the back key and outside touches no longer dismiss the dialog.
     */
    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void show() {
        dialog.show();
    }

    public void setOnPositiveListener(OnPositiveListener listener) {
        onPositiveListener = listener;
    }

    public void setOnNegativeListener(OnNegativeListener listener) {
        onNegativeListener = listener;
    }

    public interface OnPositiveListener {
        void dispatch();
    }

    public interface OnNegativeListener {
        void dispatch();
    }
}
