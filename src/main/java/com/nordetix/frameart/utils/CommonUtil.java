package com.nordetix.frameart.utils;

/**
 * Process-wide state of the editor: whether the picture has edits that are not saved yet, and the
 * path of the picture saved last. The share screen writes both from its render thread.
 */
public class CommonUtil {
    private static volatile boolean customSaveHintFlag = false;
    private static volatile String customSavePath;

    /**
     * True after an edit, false once the edited picture has been rendered to a file.
     */
    public static void setCustomSaveHintFlag(boolean flag) {
        customSaveHintFlag = flag;
    }

    public static boolean getCustomSaveHintFlag() {
        return customSaveHintFlag;
    }

    public static void setCustomSavePath(String path) {
        customSavePath = path;
    }
}
