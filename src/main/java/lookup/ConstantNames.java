/*
 * Holds a StringBuilder helper and fixed tables from small integer codes to strings. Each table
 * has its own code range. getCodeUuid, getOperatorSymbol, getCarPartName and getFocusState throw
 * NullPointerException outside their range, while getStatusName, getJsonTokenName and
 * getImageFormatName return the text "null". _values lists codes 1 to 8, the range that
 * getCodeUuid and getCarPartName accept.
 */
package lookup;




public final class ConstantNames {
    /**
     * Mutates the caller's builder, then returns its whole content. For example, a builder holding
     * "x" with 5 and "px" yields "x5px".
     */
    public static String appendIntAndString(StringBuilder stringBuilder, int value, String suffix) {
        stringBuilder.append(value);
        stringBuilder.append(suffix);
        return stringBuilder.toString();
    }


    public static int[] _values() {
        // Returns a new array on every call, so a caller can change it without affecting other
        // callers.
        return new int[]{1, 2, 3, 4, 5, 6, 7, 8};
    }

    public static String getCodeUuid(int code) {
        // Accepts codes 1 to 8, the same as _values. throw null raises NullPointerException for
        // any other code.
        switch (code) {
            case 1:
                return "c51d6f40-be18-11eb-80c0-000c29602471";
            case 2:
                return "c51d6f41-be18-11eb-80c0-000c29602471";
            case 3:
                return "c51d6f42-be18-11eb-80c0-000c29602471";
            case 4:
                return "c51d6f43-be18-11eb-80c0-000c29602471";
            case 5:
                return "39922388-be27-11eb-80c0-000c29602471";
            case 6:
                return "b5c15798-8893-4d77-9ae0-8409c20f3fa7";
            case 7:
                return "2da1c3a8-106a-11ec-80c0-000c29602471";
            case 8:
                return "2da1c3a9-106a-11ec-80c0-000c29602471";
            default:
                throw null;
        }
    }

    public static String getOperatorSymbol(int code) {
        // Code 1 gives "&&", 2 gives "!" and 3 gives "||". The nested test sends 2 to the final
        // return and any other code to throw null.
        if (code == 1) {
            return "&&";
        }
        if (code != 2) {
            if (code == 3) {
                return "||";
            }
            throw null;
        }
        return "!";
    }

    public static String getCarPartName(int code) {
        // Russian names for the same codes 1 to 8 that getCodeUuid accepts.
        switch (code) {
            case 1:
                return "Левый бок автомобиля";
            case 2:
                return "Правый бок автомобиля";
            case 3:
                return "Перед автомобиля";
            case 4:
                return "Зад автомобиля";
            case 5:
                return "Открытый багажник";
            case 6:
                return "Панель приборов";
            case 7:
                return "Салон спереди";
            case 8:
                return "Салон сзади";
            default:
                throw null;
        }
    }

    public static String getFocusState(int code) {
        // Accepts codes 1 to 7. Other codes throw NullPointerException.
        switch (code) {
            case 1:
                return "UNKNOWN";
            case 2:
                return "INACTIVE";
            case 3:
                return "SCANNING";
            case 4:
                return "PASSIVE_FOCUSED";
            case 5:
                return "PASSIVE_NOT_FOCUSED";
            case 6:
                return "LOCKED_FOCUSED";
            case 7:
                return "LOCKED_NOT_FOCUSED";
            default:
                throw null;
        }
    }

    public static String getStatusName(int code) {
        // Codes 1 to 3 give OK, BAD_CONFIG and AUTH_ERROR. The nested checks route code 2 to the
        // last return.
        if (code == 1) {
            return "OK";
        }
        if (code != 2) {
            if (code != 3) {
                return "null";
            }
            return "AUTH_ERROR";
        }
        return "BAD_CONFIG";
    }

    public static String getJsonTokenName(int code) {
        // Accepts codes 1 to 10. The default branch returns the string "null".
        switch (code) {
            case 1:
                return "BEGIN_ARRAY";
            case 2:
                return "END_ARRAY";
            case 3:
                return "BEGIN_OBJECT";
            case 4:
                return "END_OBJECT";
            case 5:
                return "NAME";
            case 6:
                return "STRING";
            case 7:
                return "NUMBER";
            case 8:
                return "BOOLEAN";
            case 9:
                return "NULL";
            case 10:
                return "END_DOCUMENT";
            default:
                return "null";
        }
    }

    public static String getImageFormatName(int code) {
        // Accepts codes 1 to 4. Other codes return the string "null".
        switch (code) {
            case 1:
                return "PRIV";
            case 2:
                return "YUV";
            case 3:
                return "JPEG";
            case 4:
                return "RAW";
            default:
                return "null";
        }
    }
}
