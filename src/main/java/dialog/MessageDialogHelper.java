/*
 * Wraps one DialogX MessageDialog, built in the constructor, so the ui library can drive it as a
 * message box. The constructor hooks the dialog's show, dismiss, back-press and mask-click events
 * to the dispatch methods. Each dispatch method forwards its event to at most one callback held in
 * a field. The chained setters and show2 write straight to the dialog. Callbacks may be set before
 * or after show2, because the dispatch methods read the fields only when an event fires.
 */
package dialog;

import android.view.View;

import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;
import com.kongzue.dialogx.interfaces.OnBackPressedListener;
import com.kongzue.dialogx.interfaces.OnBackgroundMaskClickListener;
import com.kongzue.dialogx.interfaces.OnBindView;

import ui.container.BasePanel;

/**
 * ui库专属的DialogX封装器
 * 辅助实现MessageBox功能
 */
public class MessageDialogHelper {

    /**
     * The wrapped dialog, assigned in the constructor and reached through getDX by every other
     * method.
     */
    MessageDialog dx = null;

    public MessageDialogHelper() {
        this.dx = MessageDialog.build();
        // Listeners are attached before any caller can configure or show the dialog, so events
        // from the very first show already reach the dispatch methods.
        监听器();
    }

    public MessageDialog getDX() {
        return this.dx;
    }

    public void 监听器() {
        getDX().setDialogLifecycleCallback(new DialogLifecycleCallback<MessageDialog>() {
            @Override
            public void onShow(MessageDialog dialog) {
                // Runs the show callback, if one is set, each time DialogX reports the dialog as
                // shown.
                dispatchShow();
            }

            @Override
            public void onDismiss(MessageDialog dialog) {
                dispatchDismiss();
            }
        });

        // The callback's result goes back to the dialog unchanged (true closes it); with no
        // callback set, back closes the dialog when it is cancelable.
        getDX().setOnBackPressedListener(new OnBackPressedListener<MessageDialog>() {
            @Override
            public boolean onBackPressed(MessageDialog dialog) {
                return backPressedCallback == null ? dialog.isCancelable() : dispatchBackPressed();
            }
        });

        getDX().setOnBackgroundMaskClickListener(new OnBackgroundMaskClickListener<MessageDialog>() {
            @Override
            public boolean onClick(MessageDialog dialog, View v) {
                // Returns false when no mask-click callback is set; otherwise the callback's
                // boolean is handed back to DialogX.
                return dispatchBackgroundMaskClick();
            }
        });
    }

    /**
     * 设置此信息的标题      
     * @param title 标题内容
     */
    public final MessageDialogHelper setTitle2(String title) {
        getDX().setTitle(title);
        return this;
    }

    /**
     * 设置此MessageBox内容 
     * @param message 内容
     */
    public final MessageDialogHelper setMessage2(String message) {
        getDX().setMessage(message);
        return this;
    }

    /**
     * 设置此信息框是否可以被按返回键取消
     * @param cancelable 取消状态
     */
    public final MessageDialogHelper setCancelable2(boolean cancelable) {
        getDX().setCancelable(cancelable);
        return this;
    }

    /**
     * 设置此信息框的自定义内容 
     * @param customView 内容视图
     */
    public final MessageDialogHelper setCustomView2(BasePanel customView) {
        // The panel's root view is passed to OnBindView as the dialog's custom content. onBind is
        // empty because the panel already builds its own view. A null customView throws
        // NullPointerException here.
        getDX().setCustomView(new OnBindView<MessageDialog>(customView.getRoot().getView()) {
            @Override
            public void onBind(MessageDialog dialog, View v) {}
        });
        return this;
    }

    /**
     * 显示此信息框
     * @return 自己
     */
    public final MessageDialogHelper show2() {
        getDX().show();
        return this;
    }

    /**
     * 关闭信息框
     */
    public final void dismiss2() {
        // Closing the dialog makes DialogX call onDismiss, which runs dispatchDismiss.
        getDX().dismiss();
    }

    /**
     * Only one callback of each kind is kept: each setter replaces the previous one, and passing
     * null removes it.
     */
    private BackPressedCallback backPressedCallback;
    public interface BackPressedCallback {
        boolean dispatch();
    }
    public final void setBackPressedCallback(BackPressedCallback backPressedCallback) {
        this.backPressedCallback = backPressedCallback;
    }
    public final boolean dispatchBackPressed(){
        // Returns false with no callback, though onBackPressed calls this only when a callback is
        // set.
        return backPressedCallback == null ? false : backPressedCallback.dispatch();
    }
    
    private BackgroundMaskClickCallback backgroundMaskClickCallback;
    public interface BackgroundMaskClickCallback {
        boolean dispatch();
    }
    public final void setBackgroundMaskClickCallback(BackgroundMaskClickCallback backgroundMaskClickCallback) {
        this.backgroundMaskClickCallback = backgroundMaskClickCallback;
    }
    public final boolean dispatchBackgroundMaskClick(){
        return backgroundMaskClickCallback == null ? false : backgroundMaskClickCallback.dispatch();
    }
    
    private ShowCallback showCallback;
    public interface ShowCallback {
        void dispatch();
    }
    public final void setShowCallback(ShowCallback showCallback) {
        this.showCallback = showCallback;
    }
    public final void dispatchShow(){
        // Show and dismiss callbacks are optional; with none set, the event is dropped.
        if (showCallback != null) {
            showCallback.dispatch();
        }
    }
    
    private DismissCallback dismissCallback;
    public interface DismissCallback {
        void dispatch();
    }
    public final void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }
    public final void dispatchDismiss(){
        if (dismissCallback != null) {
            dismissCallback.dispatch();
        }
    }
    
}
