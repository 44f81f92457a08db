/*
 * Shows a list of children through ChildListFragment and reports the tapped one to the
 * OnChildPicked callback given by the caller. Use newInstance to create it: that stores the
 * callback and title in fields and passes the children to the parent class's setter before the
 * fragment is attached. Once the view exists, the title goes onto the top bar. The parent's resume
 * work is replaced by an empty method.
 */
package dk.velberel.bnet.reuseable;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import dk.velberel.bnet.fragments.ChildListFragment;
import dk.velberel.bnet.models.UserObjectModel;
import dk.velberel.bnet.models.profile.Child;
import dk.velberel.bnet.models.profile.Profile;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Fragment for showing a list of children to be selected
 */

public class ChildPickerListFragment extends ChildListFragment {
    private String title;

    public interface OnChildPicked{
        void onChildPicked(Child child);
    }

    private OnChildPicked onPicked;

    /**
     * Called only from newInstance. Nothing is written to the fragment's arguments, so these
     * values exist only in this instance's fields.
     */
    private void init(OnChildPicked onPicked, String title, List<Child> childrenToBePresented) {
        this.onPicked = onPicked;
        this.title = title;
        super.setChildrenToBePicked(childrenToBePresented);
    }

    public static ChildPickerListFragment newInstance(OnChildPicked onPicked, String title, List<Child> childrenToBePresented) {
        ChildPickerListFragment fragment = new ChildPickerListFragment();
        fragment.init(onPicked, title, childrenToBePresented);
        return fragment;
    }

    /**
     * The system makes the picker again without its listener, title or children: it then closes,
     * back to the screen whose menu opens it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (onPicked == null) {
            getParentFragmentManager().popBackStack();
        }
    }

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onUserItemClick(UserObjectModel item) {
        // Maps the tapped row back to a Child by its user object id through the shared Profile,
        // then hands that child to the callback.
        Child child = Profile.getInstance().getChildById(item.getUserObjectId());

        onPicked.onChildPicked(child);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupTopbar(title, false, false);

    }

    @Override
    public void setupTopbar(@NotNull String title, boolean addLeft, boolean addRight) {
        // Only sets the title. The left and right flags are ignored, so this override never adds
        // top bar buttons.
        mTopBar.setTitle(title);
    }

    @Override
    public void normalResume() {

    }

    @Override
    public Child getChildIfOnlyOne() {
        return super.getChildIfOnlyOne();
    }
}
