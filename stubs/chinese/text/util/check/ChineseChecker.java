// Stand-in for chinese.text.util.check.ChineseChecker, outside code that no registry serves. It hands
// the check on to opencc4j (com.github.houbb:opencc4j).
package chinese.text.util.check;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

/**
 * Tells Chinese characters apart from other characters.
 */
public final class ChineseChecker {

    private ChineseChecker() {
    }

    public static boolean isChinese(char c) {
        return ZhConverterUtil.isChinese(c);
    }
}
