/*
 * Confirm dialog whose content is a single EditText; read getText, usually from the positive
 * listener, to get what the user typed.
 */
package ui.container;

import android.content.Context;
import android.widget.EditText;

/**
 * 输入对话框
 */
public class InputDialog extends ConfirmDialog {
    private final EditText input;

    public InputDialog(Context context) {
        super(context);
        input = new EditText(context);
        dialog.setView(input);
    }

    /**
     * @return 输入的文字
     */
    public String getText() {
        return input.getText().toString();
    }
}
