/*
 * Application class that, on init, installs the crash handler and then starts the logcat reader
 * with this application as its context.
 */
package wode.dianshiTV.chengxu;

import ui.container.BaseApplication;

import tdr.util.CrashHandler;
import tdr.util.TDRLogcatReader;

/**
 * 应用
 */
public class TiecodeDebugApplication extends BaseApplication {

    @Override
    public void onInit() {
		//错误拦截处理
		CrashHandler.getInstance().init();
		//日志输出
		TDRLogcatReader.onContext(this, "com.tiecode.develop");
    }
}
