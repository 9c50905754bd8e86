/*
 * Clips its image to a circle centred in the view: onDraw rebuilds the clip path each frame from
 * the current size and radius, and setRadius triggers a redraw.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.widget.ImageView;

// An image view drawn inside a circle of the given radius, centred in the view.
public class CircleView extends ImageView {
    private final Path clip = new Path();
    /**
     * Starts at 0, so until setRadius is called the clip circle is empty and no image shows.
     */
    private int radius;

    public CircleView(Context context) {
        super(context);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public int getRadius() {
        return radius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
