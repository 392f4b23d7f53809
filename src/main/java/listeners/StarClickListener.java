package listeners;

import android.view.View;
import android.widget.ImageView;

import com.dorlara.fast.ui.view.RatingBarView;

/**
 * A tap on the n-th star fills stars 1 to n, empties the rest and reports rating n.
 */
public final class StarClickListener implements View.OnClickListener {
    public final RatingBarView ratingBarView;

    public StarClickListener(RatingBarView ratingBarView) {
        this.ratingBarView = ratingBarView;
    }

    @Override
    public void onClick(View view) {
        int index = ratingBarView.indexOfChild(view);
        for (int i = 0; i < ratingBarView.getChildCount(); i++) {
            ((ImageView) ratingBarView.getChildAt(i)).setImageDrawable(
                i <= index ? ratingBarView.starFillDrawable : ratingBarView.starEmptyDrawable);
        }
        if (ratingBarView.onRatingListener != null) {
            ratingBarView.onRatingListener.onRatingChanged(index + 1);
        }
    }
}
