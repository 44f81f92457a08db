package dk.velberel.bnet.feed.dialoggallery

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import dk.velberel.bnet.activities.MiniGalleryActivity
import dk.velberel.bnet.activities.VideoActivity
import dk.velberel.bnet.api.image.VideoPictureImageView
import dk.velberel.bnet.feed.model.MediaItem
import dk.velberel.bnet.utils.PrefUtils

/**
 * One page of a feed item's gallery: a tap opens an image in the mini gallery, a video in the player.
 */
class DialogGalleryMediaHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

  fun bindMediaItem(mediaItem: MediaItem, mediaItems: Array<MediaItem>) {
    val view = itemView as VideoPictureImageView
    view.init(mediaItem, MediaItem.Size.FULL)
    view.setOnClickListener {
      val context = view.context
      if (mediaItem.type == MediaItem.MediaType.Image) {
        PrefUtils.saveSerializeable(context, "miniGalleryWrite", ArrayList(mediaItems.asList()))
        context.startActivity(Intent(context, MiniGalleryActivity::class.java)
          .putExtra("index", mediaItems.indexOf(mediaItem)).putExtra("showDots", true))
      } else {
        context.startActivity(Intent(context, VideoActivity::class.java).putExtra("item", mediaItem))
      }
    }
  }
}
