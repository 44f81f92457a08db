package dk.velberel.bnet.feed.dialoggallery

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import dk.velberel.bnet.activities.MiniGalleryActivity
import dk.velberel.bnet.api.image.VideoPictureImageView
import dk.velberel.bnet.feed.model.MediaItem

/**
 * One page of a feed item's gallery: a tap opens an image in the mini gallery, a video in the player.
 */
class DialogGalleryMediaHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

  fun bindMediaItem(mediaItem: MediaItem, mediaItems: Array<MediaItem>) {
    val view = itemView as VideoPictureImageView
    view.init(mediaItem, MediaItem.Size.FULL)
    view.setOnClickListener {
      MiniGalleryActivity.open(view.context, mediaItems.asList(), mediaItems.indexOf(mediaItem), true)
    }
  }
}
