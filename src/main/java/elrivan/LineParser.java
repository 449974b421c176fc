package elrivan;

/**
 * Checks one numbered BASIC line: a blank line, or a line number, a space and a statement, in
 * which every string literal is closed and the parentheses outside strings balance.
 */
public final class LineParser {

    /**
     * @param line	the line, with its "\n"
     * @param quiet	false: a rejected line is reported through the running Main's showError
     * @return whether the line is accepted
     */
    public static boolean parse(String line, boolean quiet) {
        String text = line.trim();
        if (text.length() == 0) {
            return true;
        }
        int space = text.indexOf(' ');
        String number = space < 0 ? text : text.substring(0, space);
        String error = null;
        boolean numbered = space > 0;
        for (int i = 0; i < number.length(); i++) {
            if (number.charAt(i) < '0' || number.charAt(i) > '9') {
                numbered = false;
            }
        }
        if (!numbered) {
            error = "Нет номера";
        }
        else {
            boolean inString = false;
            int depth = 0;
            for (int i = space + 1; i < text.length() && depth >= 0; i++) {
                char c = text.charAt(i);
                if (c == '"') {
                    inString = !inString;
                }
                else if (!inString && c == '(') {
                    depth++;
                }
                else if (!inString && c == ')') {
                    depth--;
                }
            }
            if (inString) {
                error = "Незакрытая строка";
            }
            else if (depth != 0) {
                error = "Несбалансированные скобки";
            }
        }
        if (error == null) {
            return true;
        }
        if (!quiet) {
            Main.instance.showError("Ошибка: " + error + " в строке " + number);
        }
        return false;
    }
}
