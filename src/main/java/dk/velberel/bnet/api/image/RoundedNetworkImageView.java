package dk.velberel.bnet.api.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

import dk.velberel.bnet.api.VolleySingleton;

/**
 * A round network picture; while it has none, the person's initials on a coloured circle.
 */
public class RoundedNetworkImageView extends NetworkImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String initials = "";
    private String pictureUrl;

    public RoundedNetworkImageView(Context context) {
        super(context);
    }

    public RoundedNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInitials(String initials) {
        this.initials = initials == null ? "" : initials;
        invalidate();
    }

    public void setBorderWidth(int width) {
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(width);
        invalidate();
    }

    public void setBorderColor(int color) {
        border.setColor(color);
        invalidate();
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    /**
     * Loads the picture at this URL through the app's authenticated image loader.
     */
    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
        setImageUrl(pictureUrl, VolleySingleton.getInstance().getImageLoader());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        canvas.clipPath(clip);
        // Volley shows "no picture" as a bitmap drawable without a bitmap.
        if (getDrawable() != null && !(getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) getDrawable()).getBitmap() == null)) {
            super.onDraw(canvas);
        } else {
            paint.setColor(Color.rgb(0x81, 0xC7, 0x84));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
            paint.setColor(Color.rgb(0x1B, 0x5E, 0x20));
            paint.setTextSize(radius * 0.8f);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(initials, getWidth() / 2f, getHeight() / 2f - (paint.ascent() + paint.descent()) / 2f, paint);
        }
        if (border.getStrokeWidth() > 0) {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - border.getStrokeWidth() / 2, border);
        }
    }
}
