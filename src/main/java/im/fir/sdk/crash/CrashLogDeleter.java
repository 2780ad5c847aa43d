/*
 * Deletes one stored crash report, named by its request id, from the crashLog directory of its
 * handler's context. It runs on its own thread, started by deleteLog and by the upload callback. A
 * missing file or a directory with that name is left alone.
 */
package im.fir.sdk.crash;

import im.fir.sdk.utils.LogUtils;

import java.io.File;

final class CrashLogDeleter implements Runnable {
    private final String fileName;
    final CrashHandler crashHandler;

    CrashLogDeleter(CrashHandler crashHandler, String fileName) {
        this.crashHandler = crashHandler;
        this.fileName = fileName;
    }

    @Override
    public final void run() {
        String file = crashHandler.mContext.getFilesDir() + "/crashLog/" + fileName;
        LogUtils.info(file);
        File crashLogFile = new File(file);
        if (crashLogFile.exists() && crashLogFile.isFile()) {
            crashLogFile.delete();
        }

    }

}
