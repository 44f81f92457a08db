package dk.velberel.bnet.reuseable;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A text the backend sends for display.
 */
public class GenericText implements Serializable {

    @SerializedName("Text")
    private String text;

    public String getText(Context context) {
        return text;
    }
}
