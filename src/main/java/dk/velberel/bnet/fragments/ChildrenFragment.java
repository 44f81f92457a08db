/*
 * Inflates the children layout, sets its top bar title and gives the profile's child list to a
 * PickupChildPager in the layout's ViewPager. Everything is set up once, when the view is made.
 */
package dk.velberel.bnet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import dk.velberel.bnet.R;
import dk.velberel.bnet.area.attendance.old.other.PickupChildPager;
import dk.velberel.bnet.models.profile.Profile;

/**
 * The children's pictures: all of them on the first page, then one a page.
 */
public class ChildrenFragment extends BaseFragment {

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_children, container, false);
        topbar = view.findViewById(R.id.children_topbar);
        setupTopbar(getString(R.string.menu_children), false, false);
        ViewPager pager = view.findViewById(R.id.children_pager);
        // The pager gets its children only when the view is created; normalResume is empty, so the
        // pages are not rebuilt on resume.
        pager.setAdapter(new PickupChildPager(context, Profile.getInstance().getChildList(true), true, 0));
        return view;
    }

    @Override
    public void normalResume() {
    }
}
