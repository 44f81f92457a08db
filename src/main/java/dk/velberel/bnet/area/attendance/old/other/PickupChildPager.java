/*
 * Builds ViewPager pages of children's profile pictures, either one page per child or, with
 * hasAllChildItem, an extra first page that shows every child side by side. hasAllChildItem
 * chooses both the page count and which builder instantiateItem uses. Each page is inflated from
 * the image container layout and filled with rounded network images that carry initials. It is
 * added to the pager at index 0 and returned as its own key, and isViewFromObject and destroyItem
 * rely on that view. getItemPosition turns a child into its list index.
 */
package dk.velberel.bnet.area.attendance.old.other;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.VolleySingleton;
import dk.velberel.bnet.api.image.RoundedNetworkImageView;
import dk.velberel.bnet.models.profile.Child;
import dk.velberel.bnet.utils.Converter;

import java.util.List;

public class PickupChildPager extends PagerAdapter {

    /**
     * Used for dp conversion and, when no width is given, for the display size.
     */
    private Context mContext;
    private final List<Child> mChildList;
    private final boolean hasAllChildItem;
    /**
     * Pixel width available to the all-children page; 0 means the display width is used instead.
     */
    private int mShowWidth;
    private int count;

    public PickupChildPager(Context context, List<Child> children, boolean hasAllChildItem, int showWidth) {
        // count is children + 1, except that exactly one child gives 1 (the all-children page
        // would only repeat it). With 3 children, count is 4 and page 2 shows child index 1.
        if (children.size() != 1) {
            count = children.size() + 1;
        } else {
            count = 1;
        }
        mChildList = children;
        mContext = context;
        this.hasAllChildItem = hasAllChildItem;
        mShowWidth = showWidth;
    }

    @Override
    public int getCount() {
        // Without the all-children page count is ignored, so one child gives one page and three
        // children give three.
        if (hasAllChildItem) {
            return count;
        } else {
            return mChildList.size();
        }
    }

    @Override
    public Object instantiateItem(View collection, int position) {
        if (hasAllChildItem) {
            return handleWithAllChildItem(collection, position);
        } else {
            return handleWithOutAllChildItem(collection, position);
        }
    }

    @SuppressWarnings("ConstantConditions")
    private View handleWithOutAllChildItem(View collection, int position) {
        LayoutInflater inflater = (LayoutInflater) collection.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View singleItem = inflater.inflate(R.layout.feed_meta_image_container, null);

        // With no children there is nothing to show, so the inflated container is returned with no
        // picture in it.
        if (mChildList.size() == 0) {
            return singleItem;
        }

        LinearLayout imageContainer = singleItem.findViewById(R.id.feed_meta_image_container);
        // Clears whatever the layout ships inside the container before the picture is added.
        imageContainer.removeAllViews();

        View imageLayout = inflater.inflate(R.layout.feed_meta_image_layout, null);

        ImageView icon = imageLayout.findViewById(R.id.feed_meta_icon);
        // The meta icon is hidden so that only the profile picture shows.
        icon.setVisibility(View.GONE);

        // Pages and children line up one to one here, so the page position is used directly as the
        // list index.
        Child currentChild = mChildList.get(position);
        RoundedNetworkImageView imageView = imageLayout.findViewById(R.id.pagerImageView);
        setupRoundedImageView(imageView, currentChild.profileImageUrl, currentChild.getInitials());
        imageContainer.addView(imageLayout);
        final ViewPager pager = ((ViewPager) collection);
        // isViewFromObject compares by identity, so this same view is both added to the pager and
        // returned as the key.
        pager.addView(singleItem, 0);

        return singleItem;
    }

    @SuppressWarnings("ConstantConditions")
    private View handleWithAllChildItem(final View collection, int position) {
        LayoutInflater inflater = (LayoutInflater) collection.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View singleItem = inflater.inflate(R.layout.feed_meta_image_container, null);

        if (mChildList.size() == 0) {
            return singleItem;
        }

        LinearLayout imageContainer = singleItem.findViewById(R.id.feed_meta_image_container);
        imageContainer.removeAllViews();

        // Page 0 shows all children unless count is 1, in which case the single child's own page
        // is built instead.
        if (position == 0 && count != 1) {
            for (int i = 0, mChildListSize = mChildList.size(); i < mChildListSize; i++) {
                View imageLayout = inflater.inflate(R.layout.feed_meta_image_layout, null);
                ImageView icon = imageLayout.findViewById(R.id.feed_meta_icon);
                icon.setVisibility(View.GONE);
                Child currentChild = mChildList.get(i);
                RoundedNetworkImageView imageView = imageLayout.findViewById(R.id.pagerImageView);
                // Available width: mShowWidth when it is set, otherwise the full display width
                // read from WindowManager.
                Point p = new Point();
                if (mShowWidth != 0) {
                    p = new Point(mShowWidth, 0);
                } else {
                    WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                    wm.getDefaultDisplay().getSize(p);
                }


                // Estimated row width of 180dp per child (20 plus 160), so three children need
                // 540dp.
                int width = Converter.dpToPx(mContext, 20) * mChildList.size() + Converter.dpToPx(mContext, 160) * mChildList.size();
                LinearLayout.LayoutParams layoutParams;
                if (imageLayout.getLayoutParams() != null) {
                    layoutParams = ((LinearLayout.LayoutParams) imageLayout.getLayoutParams());
                } else {
                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                }

                // 5dp margin on each side of every picture.
                int dp = Converter.dpToPx(mContext, 5);
                layoutParams.setMargins(dp, 0, dp, 0);

                if (width > p.x) {
                    // When the estimate does not fit, each picture gets an equal square share
                    // after both margins are taken off. Example: p.x 1080 and three children with
                    // 5dp at 15px gives (1080 - 90) / 3 = 330px.
                    int size = (p.x - (mChildList.size() * (dp * 2))) / mChildList.size();
                    layoutParams.width = layoutParams.height = size;
                }
                imageLayout.setLayoutParams(layoutParams);

                setupRoundedImageView(imageView, currentChild.profileImageUrl, currentChild.getInitials());
                imageContainer.addView(imageLayout);
            }
            final ViewPager pager = ((ViewPager) collection);
            pager.addView(singleItem, 0);
            // Container child i is paired with mChildList.get(i), which holds because the
            // container was emptied and then filled in list order above.
            for (int i = 0; i < imageContainer.getChildCount(); i++) {
                RoundedNetworkImageView ivProfilePic = imageContainer.getChildAt(i).findViewById(R.id.pagerImageView);
                if (ivProfilePic != null) {
                    dk.velberel.bnet.reuseable.PictureLoader.load(ivProfilePic, mChildList.get(i).profileImageUrl);
                }
            }

        } else {
            View imageLayout = inflater.inflate(R.layout.feed_meta_image_layout, null);
            ImageView icon = imageLayout.findViewById(R.id.feed_meta_icon);
            icon.setVisibility(View.GONE);
            // Page 0 holds all children here, so every later page is shifted by one against the
            // list.
            Child currentChild = mChildList.get(count == 1 ? 0 : position - 1);
            RoundedNetworkImageView imageView = imageLayout.findViewById(R.id.pagerImageView);
            setupRoundedImageView(imageView, currentChild.profileImageUrl, currentChild.getInitials());
            imageContainer.addView(imageLayout);
            final ViewPager pager = ((ViewPager) collection);
            pager.addView(singleItem, 0);
            // This page also loads the picture through PictureLoader, not only through the network
            // URL set above.
            dk.velberel.bnet.reuseable.PictureLoader.load(imageView, currentChild.profileImageUrl);
        }

        return singleItem;
    }

    /**
     * Every child picture gets the same 5dp white border, the URL through the shared Volley image
     * loader, and the initials.
     */
    private void setupRoundedImageView(RoundedNetworkImageView rnvi, String path, String name) {

        rnvi.setBorderWidth(Converter.dpToPx(mContext, 5));
        rnvi.setBorderColor(Color.WHITE);
        rnvi.setImageUrl(path, VolleySingleton.getInstance().getImageLoader());
        rnvi.setInitials(name);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ViewPager vp = ((ViewPager) container);
        View page = (View) object;
        vp.removeView(page);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }


    /**
     * This is the index in the child list, found with equals; an unknown child gives 0.
     */
    public int getItemPosition(Child child) {

        int index = mChildList.indexOf(child);

        if (index >= 0) {
            return index;
        } else {
            return 0;
        }
    }
}
