package ixderen.framing.creative.newyearframe;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Image view that is always as tall as it is wide, e.g. for square grid cells.
 */
public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context paramContext) {
        super(paramContext);
    }

    public SquareImageView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public SquareImageView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    /**
     * The measured width is used for both sides, so the height spec is ignored after super
     * measures.
     */
    protected void onMeasure(int paramInt1, int paramInt2) {
        super.onMeasure(paramInt1, paramInt2);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
