/*
 * Horizontal progress bar component; max and current progress go straight to the platform
 * ProgressBar.
 */
package ui.container;

import android.content.Context;

/**
 * 水平进度条组件
 */
public class ProgressBar extends Component {

    public ProgressBar(Context context) {
        super(context);
    }

    @Override
    public android.widget.ProgressBar onCreateView(Context context) {
        // Passing progressBarStyleHorizontal as the default style attribute is what gives a bar
        // instead of the default spinning circle.
        return new android.widget.ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
    }

    @Override
    public android.widget.ProgressBar getView() {
        return (android.widget.ProgressBar) view;
    }

    public void setMaxProgress(int max) {
        getView().setMax(max);
    }

    public void setProgress(int progress) {
        getView().setProgress(progress);
    }
}
