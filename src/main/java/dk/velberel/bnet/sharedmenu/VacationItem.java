/*
 * Binds one vacation to a swipeable history row. init casts the list item to a Vacation, looks up
 * the child by user id for initials and picture, and fills in a comment and a date span. Swiping
 * depends on init having run, since isSwipeable is false until a vacation is set.
 * getNegativeBackground shows the background behind the row as it is fetched, and onItemClear
 * hides it again and moves the row back to its resting position.
 */
package dk.velberel.bnet.sharedmenu;

import android.content.Context;
import dk.velberel.bnet.reuseable.PictureLoader;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.Config;
import dk.velberel.bnet.api.image.RoundedNetworkImageView;
import dk.velberel.bnet.models.ListItem;
import dk.velberel.bnet.models.Vacation;
import dk.velberel.bnet.models.profile.Child;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.style.NBStyle;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class VacationItem extends HistoryItemView {

	private final RoundedNetworkImageView picture;
	private final TextView comment;
	private final TextView time;
	private final RelativeLayout main;
	private final RelativeLayout negative;
	private final Context mContext;
	private Vacation vacation;

	public VacationItem(View v, Context context){
		super(v,context);
		mContext = context;
		picture = v.findViewById(R.id.history_vacation_picture);
		comment = v.findViewById(R.id.history_vacation_comment);
		time = v.findViewById(R.id.history_vacation_time);
		main = v.findViewById(R.id.history_vacation_main);
		negative = v.findViewById(R.id.history_vacation_negative_background);

		NBStyle.textView(comment, NBStyle.Weight.light, NBStyle.Size.text_normal, NBStyle.Color.text_on_light_background);
		NBStyle.textView(time, NBStyle.Weight.light, NBStyle.Size.text_medium, NBStyle.Color.text_on_light_background);
	}

	@Override
	public RelativeLayout getNegativeBackground() {
		// Becoming visible is a side effect of this getter; onItemClear sets it back to GONE.
		negative.setVisibility(View.VISIBLE);
		return negative;
	}

	@Override
	public RelativeLayout getMainContainer() {
		return main;
	}

	@Override
	public boolean isSwipeable() {
		return vacation!=null;
	}

	@Override
	public void init(ListItem item) {
		// The cast requires the item passed in to be a Vacation.
		vacation = (Vacation) item;

		// Assumes the profile holds a child with this user id; that child supplies both the
		// initials and the picture url.
		Child child = Profile.getInstance().getChildById(vacation.UserId);
		picture.setInitials(child.getInitials());
		PictureLoader.load(picture, child.profileImageUrl);

		String vacationComment = "";
		// A null or empty comment falls back to the localized vacation label.
		if(vacation.Comment != null && !vacation.Comment.equals(""))
			vacationComment = vacation.Comment;
		else
			vacationComment = mContext.getString(R.string.Fri__ferie);
		comment.setText(vacationComment);


		SimpleDateFormat dfShort = new SimpleDateFormat("d. MMMM");

		Calendar startDate = Calendar.getInstance(Config.locale);
		startDate.setTime(vacation.FirstAbsentDay);
		Calendar endDate = Calendar.getInstance(Config.locale);
		endDate.setTime(vacation.LastAbsentDay);
		// Counts as a single day only when both year and day-of-year match, so 31 December to 1
		// January is shown as a range.
		boolean singleDayVacation = startDate.get(Calendar.YEAR)==endDate.get(Calendar.YEAR) &&
			                                       startDate.get(Calendar.DAY_OF_YEAR)==endDate.get(Calendar.DAY_OF_YEAR);

		String vacationTime;
		// For example, 3 to 5 May gives "3. May - 5. May" and 3 to 3 May gives "3. May", with the
		// month name in the default locale.
		if(singleDayVacation){
			vacationTime = new StringBuilder()
					               .append(dfShort.format(vacation.FirstAbsentDay))
					               .toString();
		}else{
			vacationTime = new StringBuilder()
					               .append(dfShort.format(vacation.FirstAbsentDay))
					               .append(" - ")
					               .append(dfShort.format(vacation.LastAbsentDay))
					               .toString();
		}
		time.setText(vacationTime);

	}

	@Override
	public void onItemSelected() {

	}

	@Override
	public void onItemClear() {
		negative.setVisibility(View.GONE);
		main.setTranslationX(0);
	}
}
