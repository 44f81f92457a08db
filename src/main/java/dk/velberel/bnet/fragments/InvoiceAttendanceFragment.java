/*
 * Shows one child's invoice attendance times. setChild must supply the child before the view is
 * made, because both the title and the request read it. The list starts empty, and each resume
 * fetches the times again while the activity's progress indicator is shown. When the answer
 * arrives, a fresh list goes to the adapter.
 */
package dk.velberel.bnet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

import dk.velberel.bnet.Interfaces.ChildConsumer;
import dk.velberel.bnet.R;
import dk.velberel.bnet.api.NetworkListener;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.models.invoice.InvoiceAttendanceTime;
import dk.velberel.bnet.models.profile.Child;
import dk.velberel.bnet.utils.Alert.AlertManager;
import dk.velberel.bnet.utils.klax.InvoiceAttendanceTimeAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A child's attendance times as the invoice counts them, one row a day.
 */
public class InvoiceAttendanceFragment extends BaseFragment implements ChildConsumer {

    private Child child;
    private InvoiceAttendanceTimeAdapter adapter;

    @Override
    public void setChild(@NotNull Child child) {
        // Must be called before getRealView; otherwise child is null when the title is built.
        this.child = child;
    }

    @Override
    public View getRealView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invoice_attendance, container, false);
        topbar = view.findViewById(R.id.invoice_attendance_topbar);
        setupTopbar(child.getDisplayName() + " - " + getString(R.string.menu_invoice_attendance), false, false);
        RecyclerView list = view.findViewById(R.id.invoice_attendance_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        // Starts with an empty list; rows appear only after the first fetch in normalResume.
        adapter = new InvoiceAttendanceTimeAdapter(new ArrayList<>(), context);
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void normalResume() {
        activityCallback.setProgressVisibility(true);
        new VolleyFeedHandles(context).getInvoiceAttendanceTimes(child, new NetworkListener<InvoiceAttendanceTime[]>() {
            @Override
            public void acceptResponse(InvoiceAttendanceTime[] times) {
                // Progress is turned off on both the success and the error path, so a failed load
                // does not leave the indicator showing.
                activityCallback.setProgressVisibility(false);
                // Arrays.asList is wrapped in a new ArrayList, so the adapter gets a list that can
                // grow and shrink.
                adapter.UpdateData(new ArrayList<>(Arrays.asList(times)), context);
            }

            @Override
            public void onError(String error, int statusCode, byte[] networkResponse) {
                activityCallback.setProgressVisibility(false);
                AlertManager.showErrorCode(context, String.valueOf(statusCode));
            }
        });
    }
}
