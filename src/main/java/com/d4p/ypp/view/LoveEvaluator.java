/*
 * Interpolates a Point along a quadratic Bézier curve from start to end, pulled toward the control
 * point given at construction; an animator calls evaluate with fraction t for each frame.
 */
package com.d4p.ypp.view;

import android.animation.TypeEvaluator;
import android.graphics.Point;

public class LoveEvaluator implements TypeEvaluator<Point> {
    // 中阶的坐标值,这个点不是最终的贝塞尔曲线上的点
    private Point dirPoint;

    public LoveEvaluator(Point centerPoint) {
        dirPoint = centerPoint;
    }

    @Override
    public Point evaluate(float t, Point startValue, Point endValue) {

        // At t=0.5 each endpoint weighs 0.25 and the control point 0.5; the int cast truncates.
        int x = (int) (Math.pow(1 - t, 2) * startValue.x
                + 2 * t * (1 - t) * dirPoint.x
                + Math.pow(t, 2) * endValue.x);

        int y = (int) (Math.pow(1 - t, 2) * startValue.y
                + 2 * t * (1 - t) * dirPoint.y
                + Math.pow(t, 2) * endValue.y);

        return new Point(x, y);
    }
}
