/*
 * A TextView component whose view is a platform Button; Button extends the platform TextView, so
 * every inherited text method and the getView cast still work.
 */
package ui.container;

import android.content.Context;
import android.widget.Button;

/**
 * 按钮组件
 */
public class TextButton extends TextView {

    public TextButton(Context context) {
        super(context);
    }

    @Override
    public Button onCreateView(Context context) {
        return new Button(context);
    }
}
