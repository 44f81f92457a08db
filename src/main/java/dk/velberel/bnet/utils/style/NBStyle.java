/*
 * Sets fonts, sizes and colours on views from three enums: Weight pairs a font family with a
 * Typeface style, Size holds text sizes in sp and Color holds opaque ARGB colours. textView
 * applies all three to a TextView, and swi and button just pass their views on to it, since a
 * Switch is a TextView. backgroundColor uses only a Color.
 */
package dk.velberel.bnet.utils.style;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

/**
 * The app's text and colour styles, applied in code.
 */
public class NBStyle {

    public enum Weight {
        light("sans-serif-light", Typeface.NORMAL),
        regular("sans-serif", Typeface.NORMAL),
        bold("sans-serif", Typeface.BOLD);

        private final String family;
        private final int style;

        Weight(String family, int style) {
            this.family = family;
            this.style = style;
        }

        public Typeface typeface() {
            // A new Typeface is made from the family name and style on each call.
            return Typeface.create(family, style);
        }
    }

    /**
     * Text sizes in sp.
     */
    public enum Size {
        text_very_small(10),
        text_small(12),
        text_medium(14),
        text_block(15),
        text_normal(16),
        button_text_normal(16),
        text_title_medium(20);

        /**
         * Stored as a float because setTextSize takes a float.
         */
        private final float value;

        Size(float value) {
            this.value = value;
        }

        public float value() {
            return value;
        }
    }

    public enum Color {
        /**
         * The leading FF is the alpha byte, so every colour here is fully opaque.
         */
        text_on_light_background(0xFF212121),
        text_less_important(0xFF757575),
        text_link(0xFF1565C0),
        text_on_colored_backgroound(0xFFFFFFFF),
        navigationbar_buttons(0xFF2E7D32),
        text_negative(0xFFC62828),
        fragment_background(0xFFF5F5F5),
        old_form_headers(0xFF616161);

        private final int value;

        Color(int value) {
            this.value = value;
        }

        public int intValue() {
            return value;
        }
    }

    public static void textView(TextView view, Weight weight, Size size, Color color) {
        view.setTypeface(weight.typeface());
        // Sizes in sp follow the user's font scale, e.g. text_normal at 16 sp becomes 32 px when
        // the scaled density is 2.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.value());
        view.setTextColor(color.intValue());
    }

    public static void swi(Switch view, Weight weight, Size size, Color color) {
        textView(view, weight, size, color);
    }

    public static void button(TextView view, Weight weight, Size size, Color color) {
        textView(view, weight, size, color);
    }

    public static void backgroundColor(View view, Color color) {
        view.setBackgroundColor(color.intValue());
    }
}
