package im.fir.sdk.crash;

import im.fir.sdk.utils.LogUtils;

import java.io.File;

final class CrashLogDeleter implements Runnable {
    private final String fileName;
    final CrashHandler outerHandler;

    CrashLogDeleter(CrashHandler outerHandler, String fileName) {
        this.outerHandler = outerHandler;
        this.fileName = fileName;
    }

    @Override
    public final void run() {
        String file = outerHandler.mContext.getFilesDir() + "/crashLog/" + fileName;
        LogUtils.info(file);
        File crashLogFile = new File(file);
        if (crashLogFile.exists() && crashLogFile.isFile()) {
            crashLogFile.delete();
        }

    }

}
