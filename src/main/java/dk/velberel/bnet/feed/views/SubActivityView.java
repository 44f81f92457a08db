/*
 * A vertical stack of text lines for an activity. The first line comes from the
 * feed_activity_spots string, filled with the spots left and then the reply count. After it comes
 * one bulleted "title: content" line per sub-activity.
 */
package dk.velberel.bnet.feed.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.feed.model.ActivityFeedItem;

/**
 * An activity's sign-up state (spots left, replies) and its parts, one line each.
 */
public class SubActivityView extends LinearLayout {

    public SubActivityView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void initData(ActivityFeedItem activity) {
        // Clears the earlier lines, so calling initData again doesn't stack them.
        removeAllViews();
        addLine(getContext().getString(R.string.feed_activity_spots, activity.participantSpotsLeft, activity.Replies));
        // A null subActivities array leaves only the spots line.
        for (int i = 0; activity.subActivities != null && i < activity.subActivities.length; i++) {
            addLine("• " + activity.subActivities[i].title + ": " + activity.subActivities[i].content);
        }
    }

    private void addLine(String text) {
        TextView line = new TextView(getContext());
        line.setText(text);
        addView(line);
    }
}
