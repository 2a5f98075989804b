/*
 * showWarn has an empty body, so a call with any VodService, null included, has no effect.
 */
package cn.sollenia.utils;

import cn.sollenia.v1.VodService;

public class AgainstCheatUtil {

    // Its only caller, StartActivity.getTabThreeName, is never called, so there is nothing to do.
    public static void showWarn(VodService vodService) {
    }
}
