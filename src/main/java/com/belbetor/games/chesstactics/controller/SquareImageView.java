package com.belbetor.games.chesstactics.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * One board square: as high as it is wide, showing the image of the piece on it, if any.
 */
public class SquareImageView extends ImageView {

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    public void setPiece(int pieceId) {
        setImageResource(pieceId);
    }

    public void removePiece() {
        setImageDrawable(null);
    }
}
