package dk.velberel.bnet.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import dk.velberel.bnet.Interfaces.ChildConsumer;
import dk.velberel.bnet.activities.BNetActivity;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.sharedmenu.MenuTopbar;

/**
 * A screen shown in BNetActivity, which is its activityCallback for navigation and progress.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The argument that keeps the child of a screen for one child (ChildConsumer).
     */
    public static final String CHILD_ID = "childId";

    protected Context context;
    protected MenuTopbar topbar;
    protected BNetActivity activityCallback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof BNetActivity) {
            activityCallback = (BNetActivity) context;
        }
    }

    /**
     * A screen for one child that the system makes again gets its child back from its arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && this instanceof ChildConsumer && getArguments() != null && getArguments().containsKey(CHILD_ID)) {
            ((ChildConsumer) this).setChild(Profile.getInstance().getChildById(getArguments().getInt(CHILD_ID)));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getRealView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        normalResume();
    }

    public abstract View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void normalResume();

    public void setupTopbar(String title, boolean addLeft, boolean addRight) {
        topbar.setTitle(title);
        topbar.setLeftVisibility(addLeft);
        topbar.setRightVisibility(addRight);
    }
}
