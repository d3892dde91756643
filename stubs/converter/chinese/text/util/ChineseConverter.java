// Stand-in for converter.chinese.text.util.ChineseConverter, outside code that no registry serves. It
// hands the conversion on to opencc4j (com.github.houbb:opencc4j), which converts whole texts.
package converter.chinese.text.util;

import com.github.houbb.opencc4j.util.ZhConverterUtil;

/**
 * Converts Chinese text between simplified and traditional characters; other characters are kept.
 */
public final class ChineseConverter {

    private ChineseConverter() {
    }

    public static String toTraditional(String text) {
        return text == null ? null : ZhConverterUtil.toTraditional(text);
    }

    public static String toSimplified(String text) {
        return text == null ? null : ZhConverterUtil.toSimple(text);
    }
}
