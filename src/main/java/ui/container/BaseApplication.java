/*
 * Initialises DialogX before calling onInit, so subclass setup in onInit can already use DialogX
 * dialogs.
 */
package ui.container;

import android.app.Application;

import com.kongzue.dialogx.DialogX;

/**
 * 应用的基类，初始化DialogX后调用onInit
 */
public abstract class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DialogX.init(this);
        onInit();
    }

    public void onInit() {
    }
}
