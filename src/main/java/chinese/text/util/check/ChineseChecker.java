package chinese.text.util.check;

/**
 * Tells Chinese characters (CJK ideographs) apart from other characters.
 */
public final class ChineseChecker {

    private ChineseChecker() {
    }

    /**
     * True for a CJK unified ideograph (basic block, extension A or a compatibility ideograph).
     */
    public static boolean isChinese(char c) {
        return (c >= '\u4E00' && c <= '\u9FFF')
                || (c >= '\u3400' && c <= '\u4DBF')
                || (c >= '\uF900' && c <= '\uFAFF');
    }
}
