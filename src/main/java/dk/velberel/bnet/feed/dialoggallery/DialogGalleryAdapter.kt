/*
 * Shows an array of media items in a RecyclerView, one full-size page per item. Each page is a
 * VideoPictureImageView built in code rather than inflated, and its holder receives both its own
 * item and the whole array when bound.
 */
package dk.velberel.bnet.feed.dialoggallery

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import dk.velberel.bnet.api.image.VideoPictureImageView
import dk.velberel.bnet.feed.model.MediaItem

class DialogGalleryAdapter(private val mediaItems: Array<MediaItem>) :
  RecyclerView.Adapter<DialogGalleryMediaHolder>() {
  override fun onBindViewHolder(holder: DialogGalleryMediaHolder, position: Int) {
    holder.bindMediaItem(mediaItems[position], mediaItems)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DialogGalleryMediaHolder {
    val imageView: View = VideoPictureImageView(parent.context)
    imageView.layoutParams = ViewGroup.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.MATCH_PARENT
    )
    return DialogGalleryMediaHolder(imageView)
  }

  override fun getItemCount(): Int = mediaItems.size
}
