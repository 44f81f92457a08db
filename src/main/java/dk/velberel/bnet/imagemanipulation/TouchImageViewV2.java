/*
 * An ImageView whose image can be dragged with one finger, and scaled and rotated with two, by
 * rebuilding a transformation matrix on each touch event. Each constructor installs a touch
 * listener that moves between the NONE, DRAG and ZOOM modes. A first finger saves the current
 * matrix and a start point. A second finger saves it again, along with the finger spacing,
 * midpoint and angle. Each move resets the live matrix to that snapshot before applying a
 * translation, or a scale plus a rotation. The result is pushed to the view after every event.
 */
package dk.velberel.bnet.imagemanipulation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class TouchImageViewV2 extends ImageView {

    public Matrix matrix = new Matrix();
    /**
     * Snapshot taken when a gesture starts; every move is applied to a fresh copy of it, so
     * offsets are measured from the gesture start rather than added up event by event.
     */
    public Matrix savedMatrix = new Matrix();
    private Context context;
    /**
     * Angle in degrees of the line between the first two fingers when the second finger touched
     * down; a move rotates by the difference from it.
     */
    private float startRotation;
    private float newRot;

    // We can be in one of these 3 states
    public static final int NONE=0;
    public static final int DRAG=1;
    public static final int ZOOM=2;
    /**
     * Decides what ACTION_MOVE does; only the touch listener changes it.
     */
    public int mode = NONE;

    // Remember some things for zooming
    public PointF start = new PointF();
    /**
     * Pivot for scaling: the midpoint of the two fingers at pointer-down.
     */
    public PointF mid = new PointF();
    /**
     * Finger spacing at pointer-down; the spacing while moving is divided by it to get the scale,
     * e.g. 200 px apart growing to 300 px gives 1.5.
     */
    public float oldDist = 1f;
    /**
     * Stays null until a second finger first lands; only whether it is null is read, and that
     * gates rotation.
     */
    private float[] lastEvent = null;

    public TouchImageViewV2(Context context) {
        super(context);
        sharedConstructing(context);
    }

    private void dumpEvent(MotionEvent event) {
        String[] names = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" , "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
        String actionName = names[event.getAction() & MotionEvent.ACTION_MASK];
        for (int i = 0; i < event.getPointerCount(); i++) {
            event.getPointerId(i);
            event.getX(i);
            event.getY(i);
        }
    }

    /** Determine the space between the first two fingers */
    private float spacing(MotionEvent event) {
        // Straight-line distance between pointers 0 and 1, which must both exist, e.g. (0,0) and
        // (30,40) give 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }

    /** Calculate the mid point of the first two fingers */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    public Matrix getDisplayMatrix() {
        return matrix;
    }

    private void printMatrix(Matrix matrix) {
        float[] values = new float[9]; // value will be filled with elements from this matrix
        matrix.getValues(values);
        matrix.toShortString();
    }

    private static final String TAG = "bnetdebug";

    /**
     * Seeds both matrices so the next drag or pinch starts from t; the view shows t only once a
     * later touch event sets the image matrix.
     */
    public void initMatrix(Matrix t){
        matrix.set(t);
        savedMatrix.set(t);
    }

    /** Determine the rotation of the screen */
    private float rotation(MotionEvent event) {
        // atan2 of the vector from pointer 1 to pointer 0, in degrees within -180..180, e.g.
        // pointer 0 straight right of pointer 1 gives 0, straight below it gives 90.
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float)Math.toDegrees(radians);
    }


    @SuppressLint("ClickableViewAccessibility")
    private void sharedConstructing(Context context) {
        super.setClickable(true);
        this.context = context;

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ImageView imageView = (ImageView) v;

                dumpEvent(event);

                // Handle touch events here...
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    // Snapshot the matrix and remember the finger so drag offsets are measured
                    // from here.
                    case MotionEvent.ACTION_DOWN:
                        savedMatrix.set(matrix);
                        start.set(event.getX(), event.getY());
                        mode = DRAG;
                        break;
                    case MotionEvent.ACTION_UP:
                    // Lifting any finger ends the gesture; with one finger left, moves do nothing
                    // until a new ACTION_DOWN.
                    case MotionEvent.ACTION_POINTER_UP:
                        mode = NONE;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        oldDist = spacing(event);

                        // A spacing of 10 px or less keeps the current mode, so a drag in progress
                        // continues, though the rotation baseline below is still recorded.
                        if (oldDist > 10f) {
                            savedMatrix.set(matrix);
                            midPoint(mid, event);
                            mode = ZOOM;
                        }
                        lastEvent = new float[4];
                        lastEvent[0] = event.getX(0);
                        lastEvent[1] = event.getX(1);
                        lastEvent[2] = event.getY(0);
                        lastEvent[3] = event.getY(1);
                        startRotation = rotation(event);

                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mode == DRAG) {
                            // Resetting to the snapshot makes the translation the total offset,
                            // e.g. start (100,100) and now (130,90) give postTranslate(30,-10).
                            matrix.set(savedMatrix);
                            matrix.postTranslate(event.getX() - start.x, event.getY() - start.y); // create the transformation in the matrix of points
                        }
                        else if (mode == ZOOM && event.getPointerCount() == 2) { // pinch zooming
                            float newDist = spacing(event);
                            matrix.set(savedMatrix);
                            // Scaling is skipped when the fingers are 10 px or closer, but
                            // rotation still applies.
                            if (newDist > 10f) {
                                float scale = (newDist / oldDist); // setting the scaling of the
                                // matrix...if scale > 1 means
                                // zoom in...if scale < 1 means
                                // zoom out
                                matrix.postScale(scale, scale, mid.x, mid.y);
                            }

                            if (lastEvent != null) {
                                newRot = rotation(event);
                                // Rotation relative to the starting angle, e.g. start 10° and now
                                // 40° rotate by 30°, about the view centre rather than the finger
                                // midpoint.
                                float r = newRot - startRotation;
                                matrix.postRotate(r, (imageView.getMeasuredWidth() /2), (imageView.getMeasuredHeight() / 2));
                            }
                        }
                        break;
                }

                // Applied after every event, including down and up, which leave the matrix
                // unchanged.
                imageView.setImageMatrix(matrix);
                printMatrix(matrix);

                // Consuming the event keeps the rest of the gesture coming to this listener.
                return true;
            }


        });
    }

    public TouchImageViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        sharedConstructing(context);
    }

    public TouchImageViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        sharedConstructing(context);
    }
}
