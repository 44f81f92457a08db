/*
 * Shows a list of role-user models as rows with a display name and a round profile picture, and
 * hands a tapped row's item to the click listener. onCreateViewHolder inflates each row as a
 * UserItemHolder, onBindViewHolder binds the item at that position to it, and updateAdapterData
 * swaps the whole list and redraws every row.
 */
package dk.velberel.bnet.fragments.settings.Adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import dk.velberel.bnet.R
import dk.velberel.bnet.api.image.RoundedNetworkImageView
import dk.velberel.bnet.fragments.settings.listeners.OnUserItemClickListener
import dk.velberel.bnet.models.UserObjectModel
import dk.velberel.bnet.models.usermanagement.RoleUserModel
import dk.velberel.bnet.utils.GeneralUtils

class UserSelectionRecycleAdapter(
    private var mUserItems: List<UserObjectModel<RoleUserModel>>,
    private val mUserItemClickListener: OnUserItemClickListener,
    private val mContext: Context
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = mUserItems[position]
        // The cast holds because onCreateViewHolder only ever creates UserItemHolder.
        val mainHolder = viewHolder as UserItemHolder
        mainHolder.bind(item)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int) =
        UserItemHolder(
            LayoutInflater.from(viewGroup.context).inflate(
                R.layout.user_selection_item,
                viewGroup,
                false
            )
        )

    fun updateAdapterData(itemList: List<UserObjectModel<RoleUserModel>>) {
        mUserItems = itemList
        // Every row is rebound, since no difference between the old and new lists is worked out.
        notifyDataSetChanged()
    }

    override fun getItemCount() = mUserItems.size

    inner class UserItemHolder(private val mainView: View) : RecyclerView.ViewHolder(mainView) {
        private val username = mainView.findViewById<TextView>(R.id.textview_user_selection_display_name)
        private val profilePicture =
            mainView.findViewById<RoundedNetworkImageView>(R.id.imageview_user_selection_profile_picture)

        internal fun bind(item: UserObjectModel<RoleUserModel>) {
            username.text = item.name

            // The listener is set again on each bind, so a recycled row reports the item it shows
            // now, not the one it showed before.
            mainView.setOnClickListener {
                mUserItemClickListener.onUserItemClick(item)
            }

            // Initials are set on every bind, so a recycled row never keeps the previous user's
            // initials.
            profilePicture.setInitials(GeneralUtils.getInitials(item.name))
            // Loads the profile image into the view
            dk.velberel.bnet.reuseable.PictureLoader.load(profilePicture, item.profileImageUrl)
        }
    }
}
