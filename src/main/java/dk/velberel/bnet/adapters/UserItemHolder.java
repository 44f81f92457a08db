/*
 * Holds the views of one user selection row: the whole row, the name text and the rounded network
 * picture. Each is found once by id when the holder is made, so binding can fill them directly.
 */
package dk.velberel.bnet.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.image.RoundedNetworkImageView;

/**
 * A user_selection_item row: the person's picture and name.
 */
public class UserItemHolder extends RecyclerView.ViewHolder {

    public final View mainView;
    public final TextView displayName;
    public final RoundedNetworkImageView profilePicture;

    public UserItemHolder(View itemView) {
        super(itemView);
        mainView = itemView;
        displayName = itemView.findViewById(R.id.textview_user_selection_display_name);
        profilePicture = itemView.findViewById(R.id.imageview_user_selection_profile_picture);
    }
}
