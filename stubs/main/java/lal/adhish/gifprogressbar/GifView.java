// Stand-in for the GIF view library lal.adhish.gifprogressbar, which the registries do not serve:
// an ImageView that shows the image resource it is given.
package lal.adhish.gifprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifView extends ImageView {
    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
