/*
 * Binds a list of InvoiceAttendanceTime records to RecyclerView rows built from the
 * fragment_invoice_item layout, one row per record. onCreateViewHolder inflates a row, and
 * InvoiceAttandanceItem finds and styles its views once. onBindViewHolder fills in the date,
 * weekday and overtime text, then uses the record's AbsenceType to pick one of four helpers that
 * decide which status icons and actual check-in/out times show. The missing-checkout flag is
 * applied after that helper, so it has the last word on the check-out views. UpdateData swaps in a
 * new list and makes the RecyclerView rebind every row.
 */
package dk.velberel.bnet.utils.klax;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import dk.velberel.bnet.R;
import dk.velberel.bnet.models.invoice.InvoiceAttendanceTime;
import dk.velberel.bnet.utils.style.NBStyle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class InvoiceAttendanceTimeAdapter extends RecyclerView.Adapter<InvoiceAttendanceTimeAdapter.InvoiceAttandanceItem>
{
    public InvoiceAttendanceTimeAdapter(List<InvoiceAttendanceTime> items, Context context)
    {
        // The list is kept by reference, not copied; getItemCount and onBindViewHolder read it
        // directly, so a null list makes both throw.
        this.items = items;
        this.context = context;
    }

    private Context context;

    private List<InvoiceAttendanceTime> items;

    @NonNull
    @Override
    public InvoiceAttandanceItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed so
        // that the layout params from the XML are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_invoice_item, parent, false);
        return new InvoiceAttandanceItem(view);
    }

    /**
     * Day-off rows show only the vacation icon and hide both actual times and their images. The
     * item argument is not read, and each of the four helpers sets all seven of these views, so
     * nothing shown for a holder's earlier record remains.
     */
    private void setDayOffViewVisibility(InvoiceAttandanceItem holder, InvoiceAttendanceTime item)
    {
        holder.vacationIcon.setVisibility(View.VISIBLE);

        holder.invoiceActualCheckIn.setVisibility(View.GONE);
        holder.invoiceActualCheckOut.setVisibility(View.GONE);

        holder.checkInActualImage.setVisibility(View.GONE);
        holder.checkOutActualImage.setVisibility(View.GONE);

        holder.absenceIcon.setVisibility(View.GONE);
        holder.illnessIcon.setVisibility(View.GONE);

        holder.vacationIcon.invalidate();
    }

    /**
     * Unknown absence shows only the absence icon and hides the actual times, their images and the
     * other two status icons.
     */
    private void setUnknownViewVisibility(InvoiceAttandanceItem holder, InvoiceAttendanceTime item)
    {
        holder.absenceIcon.setVisibility(View.VISIBLE);

        holder.invoiceActualCheckIn.setVisibility(View.GONE);
        holder.invoiceActualCheckOut.setVisibility(View.GONE);

        holder.checkInActualImage.setVisibility(View.GONE);
        holder.checkOutActualImage.setVisibility(View.GONE);

        holder.illnessIcon.setVisibility(View.GONE);
        holder.vacationIcon.setVisibility(View.GONE);
    }

    /**
     * Used for a normal attendance day: shows both actual times with their images and hides all
     * three status icons. The override icon and noCheckoutImage are handled by onBindViewHolder
     * instead.
     */
    private void setNoneViewVisibility(InvoiceAttandanceItem holder, InvoiceAttendanceTime item)
    {
        holder.checkInActualImage.setVisibility(View.VISIBLE);
        holder.checkOutActualImage.setVisibility(View.VISIBLE);

        holder.invoiceActualCheckIn.setVisibility(View.VISIBLE);
        holder.invoiceActualCheckOut.setVisibility(View.VISIBLE);

        holder.illnessIcon.setVisibility(View.GONE);
        holder.vacationIcon.setVisibility(View.GONE);
        holder.absenceIcon.setVisibility(View.GONE);
    }

    /**
     * Illness rows show only the illness icon and hide the actual times, their images and the
     * vacation and absence icons.
     */
    private void setIllnessViewVisibility(InvoiceAttandanceItem holder, InvoiceAttendanceTime item)
    {
        holder.illnessIcon.setVisibility(View.VISIBLE);

        holder.invoiceActualCheckIn.setVisibility(View.GONE);
        holder.invoiceActualCheckOut.setVisibility(View.GONE);

        holder.checkInActualImage.setVisibility(View.GONE);
        holder.checkOutActualImage.setVisibility(View.GONE);

        holder.absenceIcon.setVisibility(View.GONE);
        holder.vacationIcon.setVisibility(View.GONE);
    }

    /**
     * This updates the content of @InvoiceAttendanceTimeAdapter#items and
     * refreshes the view.
     * @param items List of items to view and uses as data.
     * @param context Applications context.
     */
    public void UpdateData(ArrayList<InvoiceAttendanceTime> items, Context context)
    {
        // Both fields are replaced before notifyDataSetChanged, so the rebinds it triggers read
        // the new list and load strings from the new context.
        this.items = items;
        this.context = context;

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull InvoiceAttandanceItem holder, int position) {

        InvoiceAttendanceTime item = items.get(position);

        // A null entry leaves every view as the holder last had it; only the tag at the end of the
        // method is updated, to null.
        if (item != null)
        {
            String actualCheckInTime = item.CheckInTime;
            if (actualCheckInTime != null)
            {
                // Cuts the text at its last colon, e.g. "08:30:00" becomes "08:30".
                actualCheckInTime = actualCheckInTime.substring(0,  actualCheckInTime.lastIndexOf(":"));
            }

            String actualCheckOutTime = item.CheckOutTime;
            if (actualCheckOutTime != null)
            {
                actualCheckOutTime = actualCheckOutTime.substring(0,  actualCheckOutTime.lastIndexOf(":"));
            }

            Calendar date = Calendar.getInstance();
            date.setTime(item.CheckInDate);

            // SimpleDateFormat uses the device's default locale and time zone, so the printed day
            // follows the device setting.
            CharSequence dateText = new SimpleDateFormat("dd-MM-yyyy").format(date.getTime());
            holder.invoiceDate.setText(dateText);

            // EEEE gives the full weekday name in the default locale, such as Monday in an English
            // locale.
            CharSequence weekDayText = new SimpleDateFormat("EEEE").format(item.CheckInDate);
            holder.invoiceWeekDay.setText(weekDayText);

            // No overtime shows an empty label. Setting the text even when empty clears whatever a
            // reused holder showed before.
            if (item.OvertimeHours == 0)
            {
                holder.dayOvertimeHours.setText("");
            }
            else
            {
                // Exactly 1 uses the singular unit string and any other nonzero value the plural,
                // e.g. 3 gives "+3 " followed by the timemanagement_hours text.
                if (item.OvertimeHours == 1)
                    holder.dayOvertimeHours.setText(
                            "+" +
                                    Integer.toString(item.OvertimeHours) +
                                    " " +
                                    context.getResources().getString(R.string.timemanagement_hour));
                else
                    holder.dayOvertimeHours.setText(
                            "+" +
                                    Integer.toString(item.OvertimeHours) +
                                    " " +
                                    context.getResources().getString(R.string.timemanagement_hours));
            }

            // Check-in never turns red, so it keeps the row's own colour.
            int defaultTextColor = holder.invoiceActualCheckIn.getCurrentTextColor();

            // Set in both directions because a holder is bound again after UpdateData.
            if (item.IsOverriden)
            {
                holder.overrideIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.overrideIcon.setVisibility(View.GONE);
            }

            // Which status and time views show depends only on AbsenceType, since every helper
            // sets all seven of them.
            switch (item.AbsenceType)
            {
                case Illness:
                    setIllnessViewVisibility(holder, item);

                    break;
                case DayOff:
                    setDayOffViewVisibility(holder, item);

                    break;
                case Unknown:
                    setUnknownViewVisibility(holder, item);

                    break;
                case None:
                    // Only in this case are the actual times shown. They come from
                    // ActualCheckInTime and ActualCheckOutTime, trimmed at the last colon like the
                    // values above.
                    actualCheckInTime = item.ActualCheckInTime;
                    actualCheckInTime = actualCheckInTime.substring(0,  actualCheckInTime.lastIndexOf(":"));

                    actualCheckOutTime = item.ActualCheckOutTime;
                    actualCheckOutTime = actualCheckOutTime.substring(0,  actualCheckOutTime.lastIndexOf(":"));

                    holder.invoiceActualCheckIn.setText(actualCheckInTime);
                    holder.invoiceActualCheckOut.setText(actualCheckOutTime);

                    setNoneViewVisibility(holder, item);

                    break;
            }

            // Runs after the switch so it overrides the check-out image visibility that
            // setNoneViewVisibility just made visible. Set in both directions for a reused holder.
            if (item.ParentHasNotCheckedOut)
            {
                holder.checkOutActualImage.setVisibility(View.GONE);

                // Red marks the check-out time of a day with no checkout; the else branch restores
                // the colour read from the check-in view before any change.
                holder.invoiceActualCheckOut.setTextColor(Color.RED);
                holder.noCheckoutImage.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.invoiceActualCheckOut.setTextColor(defaultTextColor);
                holder.noCheckoutImage.setVisibility(View.GONE);
            }
        }

        // The row's tag holds its record, or null, so the record can be read back from the row's
        // view with getTag.
        holder.itemView.setTag(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position reports its own view type, so RecyclerView reuses a holder only for the
        // same position and inflates a new row for each new position.
        return position;
    }

    /**
     * Holds the row's views, which are found once per inflated row. The five text views all get
     * the same light, medium-size text style meant for a light background; the seven image views
     * keep the look the layout gives them.
     */
    public static class InvoiceAttandanceItem extends RecyclerView.ViewHolder
    {
        private TextView invoiceActualCheckIn;
        private TextView invoiceActualCheckOut;
        private TextView invoiceDate;
        private TextView invoiceWeekDay;
        private TextView dayOvertimeHours;

        private ImageView checkInActualImage;
        private ImageView checkOutActualImage;
        private ImageView overrideIcon;
        private ImageView illnessIcon;
        private ImageView vacationIcon;
        private ImageView noCheckoutImage;
        private ImageView absenceIcon;

        public InvoiceAttandanceItem(@NonNull View itemView)
        {
            super(itemView);

            invoiceActualCheckIn = itemView.findViewById(R.id.basis_for_invoice_actual_start);
            invoiceActualCheckOut = itemView.findViewById(R.id.basis_for_invoice_actual_end);
            invoiceDate = itemView.findViewById(R.id.basis_for_invoice_date);
            invoiceWeekDay = itemView.findViewById(R.id.basis_for_invoice_weekday);
            dayOvertimeHours = itemView.findViewById(R.id.basis_for_invoice_day_overtime);
            illnessIcon = itemView.findViewById(R.id.drawable_status_illness);
            vacationIcon = itemView.findViewById(R.id.drawable_status_vacation);
            absenceIcon = itemView.findViewById(R.id.drawable_status_absent);
            overrideIcon = itemView.findViewById(R.id.drawable_override_icon);

            checkInActualImage = itemView.findViewById(R.id.drawable_status_actual_checkin);
            checkOutActualImage = itemView.findViewById(R.id.drawable_status_actual_checkout);
            noCheckoutImage = itemView.findViewById(R.id.drawable_status_not_checked_out);

            NBStyle.Weight normalWeight = NBStyle.Weight.light;
            NBStyle.Size textSize = NBStyle.Size.text_medium;
            NBStyle.Color textColor = NBStyle.Color.text_on_light_background;

            NBStyle.textView(invoiceActualCheckIn, normalWeight, textSize, textColor);
            NBStyle.textView(invoiceActualCheckOut, normalWeight, textSize, textColor);
            NBStyle.textView(invoiceDate, normalWeight, textSize, textColor);
            NBStyle.textView(invoiceWeekDay, normalWeight, textSize, textColor);
            NBStyle.textView(dayOvertimeHours, normalWeight, textSize, textColor);
        }
    }
}
