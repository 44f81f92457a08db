/*
 * Builds a read-only form row from an icon-title-subtitle model: one horizontal layout holding a
 * network-loaded icon and a column of two text views. setupView creates the whole tree, stores the
 * outer row in thisview and adds it to this view, so calling it a second time would add a second
 * row.
 */
package dk.velberel.bnet.area.genericform.views

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.android.volley.toolbox.NetworkImageView
import dk.velberel.bnet.api.VolleySingleton
import dk.velberel.bnet.area.genericform.views.base.FormElementView
import dk.velberel.bnet.area.genericform.views.models.FormViewIconTitleSubtitleModel
import dk.velberel.bnet.area.genericform.views.models.base.BaseViewContainerModel
import dk.velberel.bnet.utils.style.NBStyle

/**
 * Form row that shows an icon beside a title and, when there is one, a subtitle.
 */
class FormViewIconTitleSubtitle<T>(context: Context, override val model: FormViewIconTitleSubtitleModel<T>) : FormElementView(context) {

    override fun setupView(model: BaseViewContainerModel<*>) {
        // The cast lets the rest read the icon, title and subtitle; a model of any other type
        // throws ClassCastException here.
        model as FormViewIconTitleSubtitleModel<*>
        val row = LinearLayout(context)
        row.gravity = Gravity.CENTER_VERTICAL
        // Paddings and sizes are raw pixels, since setPadding and LayoutParams take pixels; the
        // icon is 96 by 96 px.
        row.setPadding(32, 16, 32, 16)
        val icon = NetworkImageView(context)
        // The image is fetched through the shared Volley ImageLoader, which loads it
        // asynchronously, so the row can show before the icon arrives.
        icon.setImageUrl(model.iconDefinition.imageUrl, VolleySingleton.getInstance().imageLoader)
        row.addView(icon, LinearLayout.LayoutParams(96, 96))
        val texts = LinearLayout(context)
        texts.orientation = LinearLayout.VERTICAL
        texts.setPadding(24, 0, 0, 0)
        val title = TextView(context)
        val subTitle = TextView(context)
        NBStyle.textView(title, NBStyle.Weight.regular, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background)
        NBStyle.textView(subTitle, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_less_important)
        title.text = model.title
        subTitle.text = model.subTitle
        // A null or empty subtitle is GONE rather than blank, so it takes no space and the title
        // sits alone, centred beside the icon.
        subTitle.visibility = if (model.subTitle.isNullOrEmpty()) View.GONE else View.VISIBLE
        texts.addView(title)
        texts.addView(subTitle)
        row.addView(texts)
        thisview = row
        addView(row)
    }
}
