/*
 * Translates board coordinates into the layout's square views. Letter 0-7 becomes a file a-h and
 * number 0-7 becomes a rank 1-8, so (4, 3) gives the resource name "e4", whose id is then looked
 * up by name in the app's package. Also tells light squares from dark by coordinate parity.
 */
package com.belbetor.games.chesstactics.controller;

import android.content.Context;
import android.view.View;

import com.belbetor.games.chesstactics.chessrules.Position;

public class Helper {

    public static int getSquareIdForPosition(Position pos, Context context) {
        int letter = pos.getLetter();
        int number = pos.getNumber();
        String lt="a";
        // Letters outside 0-7 keep the default "a".
        if(letter == 0 ) {
            lt = "a";
        } else if(letter == 1 ) {
            lt = "b";
        } else if(letter == 2 ) {
            lt = "c";
        } else if(letter == 3 ) {
            lt = "d";
        } else if(letter == 4 ) {
            lt = "e";
        } else if(letter == 5 ) {
            lt = "f";
        } else if(letter == 6 ) {
            lt = "g";
        } else if(letter == 7 ) {
            lt = "h";
        }
        // Ranks in resource names count from 1, while Position numbers count from 0.
        int nr = number + 1;
        lt = lt + nr;
        // getIdentifier returns 0 when no id with that name exists.
        return context.getResources().getIdentifier(lt, "id", context.getPackageName());
    }

    public static SquareImageView getSquareImageViewForPosition(Position pos, Context context, View chessboard) {
        int letter = pos.getLetter();
        int number = pos.getNumber();
        String lt = "a";
        if (letter == 0) {
            lt = "a";
        } else if (letter == 1) {
            lt = "b";
        } else if (letter == 2) {
            lt = "c";
        } else if (letter == 3) {
            lt = "d";
        } else if (letter == 4) {
            lt = "e";
        } else if (letter == 5) {
            lt = "f";
        } else if (letter == 6) {
            lt = "g";
        } else if (letter == 7) {
            lt = "h";
        }
        int nr = number + 1;
        lt = lt + nr;
        // Same naming as getSquareIdForPosition; findViewById returns null when no view with that
        // id is under chessboard.
        return (SquareImageView) chessboard.findViewById(context.getResources().getIdentifier(lt, "id", context.getPackageName()));
    }

    public static boolean isWhiteField(Position pos) {
       // True when the letter and number parities differ: (0,0), a1, gives false (dark), while
       // (1,0), b1, gives true (light).
       return ((( pos.getLetter() % 2) == ( pos.getNumber() % 2 ))==false);

    }
}
