package lookup;

/**
 * CommonUtils.charBuilder under the name the mileage dialog calls it by.
 */
public final class StringBuilders {
    private StringBuilders() {
    }

    /**
     * A new builder holding the one character.
     */
    public static StringBuilder startWith(char c) {
        return CommonUtils.charBuilder(c);
    }
}
