/*
 * Removes parenthesised variations by keeping a character only while the opened and closed bracket
 * counts are equal. For example, "e4 (d4 d5) e5" becomes "e4  e5", and "a(b(c)d)e" becomes "ae"
 * because nested pairs are dropped whole.
 */
package com.belbetor.games.chesstactics.fenparser;

public class BracketsParser {
    public static String removeBrakets(String theString) {
        int openedBrackets = 0;
        int closedBrackets = 0;
        String result = "";
        for (int i = 0; i < theString.length(); i++) {
            char cTemp = theString.charAt(i);
            if (cTemp == '(') {
                openedBrackets++;
            } else if (cTemp == ')') {
                closedBrackets++;
            } else if (openedBrackets == closedBrackets) {
                result += cTemp;
            }

        }
        return result;
    }
}
