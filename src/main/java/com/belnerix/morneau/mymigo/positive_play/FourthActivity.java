/*
 * Scheduling step: the user picks "now" with radio0 or chooses a calendar date with radio1. The
 * choice is kept in selectedDate, and the next button posts a schedule request built from that
 * date and the task details in the DataTransfer passed in by the previous screen. Before it is
 * sent, the date is moved to 01:00 local time and formatted as a UTC timestamp. A schedule reply
 * whose result is a DtoTaskStatus opens FifthActivity.
 */
package com.belnerix.morneau.mymigo.positive_play;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belnerix.morneau.mymigo.R;
import com.belnerix.morneau.mymigo.activities.BaseActivity;
import com.belnerix.morneau.mymigo.positive_play.network_model.DtoTaskStatus;
import com.belnerix.morneau.mymigo.positive_play.network_model.GetTreatmentTaskScheduleRequest;
import com.belnerix.morneau.mymigo.services.Request;
import com.belnerix.morneau.mymigo.services.dtos.DtoTaskSchedule;
import com.belnerix.morneau.mymigo.services.model.Response;
import com.belnerix.morneau.mymigo.util.Constants;
import com.sylador.datepick.CalendarNumbersView;
import com.sylador.datepick.CalendarPickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class FourthActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener
{

    private static final String TAG = "FourthActivity";
    private RadioGroup radioGroup;
    private TextView pickedDateDisplay;
    private View datePickingContainer;
    private View bottomNextButton;
    private DataTransfer dataTransfer;
    /**
     * Null until radio0 is checked or a calendar date is picked; postScheduleWithDate falls back
     * to the current time.
     */
    public Calendar selectedDate;

    private CalendarPickerView calendarPickerView;

    @Override
    public int getLayoutId()
    {
        return R.layout.fourth_activity;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // getExtras must return a bundle holding this key, or the cast and the later dataTransfer
        // calls fail.
        dataTransfer = (DataTransfer) getIntent().getExtras().getSerializable("POSITIVE_PLAY_DATA_TRANSFER");

        radioGroup = findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(this);

        pickedDateDisplay = findViewById(R.id.pickedDateDisplay);
        datePickingContainer = findViewById(R.id.datePickingContainer);
        bottomNextButton = findViewById(R.id.bottomNextButton);
        calendarPickerView = findViewById(R.id.calendarPickerView);
        calendarPickerView.setListener(new CalendarNumbersView.DateSelectionListener()
        {
            @Override
            public void onDateSelected(Calendar date)
            {
                // The next button is shown and enabled only once a date has been picked.
                selectedDate = date;

                bottomNextButton.setVisibility(View.VISIBLE);
                bottomNextButton.setEnabled(true);
                // Calendar.MONTH is zero-based, hence the +1, so January (0) shows as 1; parts are
                // not zero-padded, so the fifth of a month shows as "/5".
                pickedDateDisplay.setText(selectedDate.get(Calendar.YEAR) + "/" + (selectedDate.get(Calendar.MONTH) + 1) + "/" + selectedDate.get(Calendar.DAY_OF_MONTH));

            }
        });

        bottomNextButton.setOnClickListener(this);


        Date nowDate = new Date();
        Calendar cal = new GregorianCalendar();
        cal.setTime(nowDate);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        switch (checkedId)
        {
            // "Now" hides the calendar, enables next at once and stores the current time.
            case R.id.radio0:
                datePickingContainer.setVisibility(View.GONE);
                bottomNextButton.setVisibility(View.VISIBLE);
                bottomNextButton.setEnabled(true);
                selectedDate = Calendar.getInstance();
                selectedDate.setTime(new Date());
                break;
            // This option only shows the calendar; the next button is enabled later by a date
            // pick.
            case R.id.radio1:
                datePickingContainer.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void postScheduleWithDate()
    {
        String URL_PATH = "/api/v1/treatments/task/schedule";
        if (selectedDate == null)
        {
            selectedDate = Calendar.getInstance();
            selectedDate.setTime(new Date());
        }

        // HOUR 1 with AM_PM AM sets 01:00 in the device's time zone. After UTC formatting in a
        // UTC+2 zone, 01:00 on a given day becomes 23:00 of the previous day followed by "Z".
        selectedDate.set(Calendar.HOUR, 1);
        selectedDate.set(Calendar.MINUTE, 0);
        selectedDate.set(Calendar.SECOND, 0);
        selectedDate.set(Calendar.AM_PM, Calendar.AM);
        selectedDate.set(Calendar.MILLISECOND, 0);

        Date entityDate = selectedDate.getTime();

        // The 'Z' is literal text, so the formatter's zone is set to UTC to make the timestamp
        // match that suffix.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        // The name comes from a static DataTransfer method, while the task id, category and task
        // name come from the instance passed in.
        String name = DataTransfer.getName();
        String createdOnDate = sdf.format(entityDate.getTime());
        String taskId = dataTransfer.getTaskId();
        String taskCategory = dataTransfer.getCategory();
        String taskName = dataTransfer.getTaskName();

        DtoTaskSchedule dtoTaskSchedule = new DtoTaskSchedule(name, createdOnDate, taskId, taskCategory, taskName);
        GetTreatmentTaskScheduleRequest getTreatmentScheudleRequest = new GetTreatmentTaskScheduleRequest(dtoTaskSchedule);
        getTreatmentScheudleRequest.setMethod("POST");
        // The URL is built from the base address plus URL_PATH; the second call supplies the same
        // text for the log.
        getTreatmentScheudleRequest.generateUrl("https://api.example",
                URL_PATH
        );
        Log.e(TAG, getTreatmentScheudleRequest.generateUrl("https://api.example",
                URL_PATH
        ));
        // The request code comes back in onCompleteServiceRequest, which moves on only for it.
        makeServiceRequest(getTreatmentScheudleRequest, Constants.SERVICE_REQUEST_TREATMENTS_SCHEDULE_TASKS);
    }

    @Override
    public void onCompleteServiceRequest(int statusCode, int requestCode, Request request, Response response)
    {
        // Only a schedule reply carrying the task's status moves on to FifthActivity and closes
        // this screen; the base class has already handled an error or another request's reply.
        super.onCompleteServiceRequest(statusCode, requestCode, request, response);

        // Any other request code, or a result of another type, leaves the user on this screen.
        if (requestCode == Constants.SERVICE_REQUEST_TREATMENTS_SCHEDULE_TASKS && response.getResult() instanceof DtoTaskStatus)
        {
            startActivity(new Intent(this, FifthActivity.class));
            finish();
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Only the next button is handled; any other id is ignored.
            case R.id.bottomNextButton:
                postScheduleWithDate();
                break;
        }
    }
}
