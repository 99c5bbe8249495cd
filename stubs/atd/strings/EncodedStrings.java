// Stands in for the 3-D Secure SDK's hidden-string table (atd.strings.EncodedStrings); decodes nothing.
package atd.strings;

public final class EncodedStrings {
    private EncodedStrings() {
    }

    /**
     * Gives a placeholder made from the encoded value, never the hidden text.
     */
    public static String decode(long encoded) {
        return "encoded-" + Long.toHexString(encoded);
    }
}
