/*
 * Decides when to ask the user for a Play in-app review, counting days since a stored date and app
 * starts, and runs that review flow. The constructor is meant to run once per start. It stores the
 * date on first use, saves the day count, increments the start counter and picks thresholds by
 * whether a review flow has finished before. requestReviewIfEligible either starts the flow at
 * once or only when a threshold is met. When the flow completes, the counter resets to 0 and the
 * stored date moves to today.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.review.model.ReviewErrorCode;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class RateThisAppWrapper {
    public static final String TAG = RateThisAppWrapper.class.getSimpleName();

    /**
     * Snapshot of the persisted counters, read back after the constructor writes them.
     */
    public final int dayCounter;
    public final int startCounter;

    /**
     * Thresholds for the eligibility check. Different pairs apply before and after the first
     * completed review flow.
     */
    public final int minDaysSinceShown;
    public final int minStartCount;

    public final Activity activity;

    public RateThisAppWrapper(Activity activity,
                              int startToGo,
                              int daysToGo,
                              int reviewStartToGo,
                              int reviewDaysToGo) {

        this.activity = activity;
        // Get the stored state from the sharedPreferences
        SharedPreferences prefs = activity.getSharedPreferences("rate_this_app_runtime_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // Dates are stored as strings with minute precision. Every read and write must use this
        // same pattern or parsing fails.
        DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd-HH-mm");
        Log.i(TAG,"date: " + fmt.print(DateTime.now()));

        // First run only: stores today's date at 12:00 as the reference date for day counting.
        if (prefs.getBoolean("runtime_pref_first_start", true)){
            Log.i(TAG,"First start of RateThisAppWrapper");
            DateTime now = DateTime.now();
            DateTime firstDayOfPresentMonthWithFixedTime = fmt.parseDateTime("" +
                    now.getYear() + "-" +
                    now.getMonthOfYear() + "-" +
                    now.getDayOfMonth() + "-12-00");

            Log.i(TAG, "Save the following time string as start date: " + fmt.print(firstDayOfPresentMonthWithFixedTime));
            editor.putString("runtime_pref_shown_date", fmt.print(firstDayOfPresentMonthWithFixedTime));

            Log.i(TAG, "Write back first start to false");
            editor.putBoolean("runtime_pref_first_start", false);
            editor.apply();
        }

        // The now default is used only if the key is missing.
        DateTime startdate = fmt.parseDateTime( prefs.getString(
                "runtime_pref_shown_date",
                fmt.print(DateTime.now() ) ) );
        DateTime enddate = DateTime.now();

        // Counts whole days. Example: a stored date at 12:00 and a current time of 11:00 three
        // calendar days later gives 2, because the fixed 12:00 time makes the count turn over at
        // noon.
        Days days = Days.daysBetween( startdate, enddate);
        Log.i(TAG, "Days since last shown: " + days.getDays() );
        editor.putInt("runtime_pref_day_counter", days.getDays() );

        int startCount = prefs.getInt("runtime_pref_start_counter", 0);
        startCount++;
        Log.i(TAG,"increase start counter to: " + startCount);

        editor.putInt( "runtime_pref_start_counter", startCount );
        // apply() updates the in-memory values at once, so the getInt reads below see the counts
        // just written.
        editor.apply();

        // runtime_pref_shown is set only by onReviewFlowFinished. Note that startToGo becomes the
        // day threshold and daysToGo the start threshold, and the review pair is crossed the same
        // way.
        if (prefs.getBoolean("runtime_pref_shown", false)) {
            minDaysSinceShown = reviewStartToGo;
            minStartCount = reviewDaysToGo;
        } else {
            minDaysSinceShown = startToGo;
            minStartCount = daysToGo;
        }

        dayCounter = prefs.getInt("runtime_pref_day_counter", 0);
        startCounter = prefs.getInt("runtime_pref_start_counter", 0);
    }

    /**
     * Runs when the launched review flow completes, without checking whether it succeeded. It
     * resets the start counter, moves the reference date to today at 12:00, and switches later
     * instances to the review thresholds.
     */
    private void onReviewFlowFinished(Task task) {
        Log.i(TAG,"ReviewWorkflow completed");
        DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd-HH-mm");
        SharedPreferences prefs = activity.getSharedPreferences("rate_this_app_runtime_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Log.i(TAG,"set start counter to zero");
        editor.putInt("runtime_pref_start_counter", 0);

        DateTime now = DateTime.now();
        DateTime firstDayOfPresentMonthWithFixedTime = fmt.parseDateTime("" +
                now.getYear() + "-" +
                now.getMonthOfYear() + "-" +
                now.getDayOfMonth() + "-12-00");

        Log.i(TAG, "Save the following time string as start date: " + fmt.print(firstDayOfPresentMonthWithFixedTime));
        editor.putString("runtime_pref_shown_date", fmt.print(firstDayOfPresentMonthWithFixedTime));
        editor.putBoolean("runtime_pref_shown", true);
        editor.apply();
    }

    /**
     * On success, launches the review flow with the ReviewInfo result. On failure, the exception
     * is cast to ReviewException, and any other exception type becomes code -1, which is logged as
     * an unknown error.
     */
    private void onReviewRequestCompleted(ReviewManager manager, Task task) {
        if (task.isSuccessful()) {
            Log.i(TAG, "ReviewRequest completed and successfull - Start review workflow");
            ReviewInfo reviewInfo = (ReviewInfo)task.getResult();

            Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);

            flow.addOnCompleteListener(flowTask -> this.onReviewFlowFinished(flowTask));
        } else {
            Log.e(TAG, "Error - something went wront - get error code");
            int errorCode;
            try {
                errorCode = ((ReviewException) task.getException()).getErrorCode();
            } catch (ClassCastException e) {
                Log.e(TAG, "ClassCastException in RateThisAppWrapper");
                errorCode = -1;
            }
            if (errorCode == ReviewErrorCode.PLAY_STORE_NOT_FOUND) {
                Log.e(TAG, "Error in review process - PLAY_STORE_NOT_FOUND");
            } else if (errorCode == ReviewErrorCode.NO_ERROR) {
                Log.e(TAG, "Error in review process - Funny, there was in error in review process and the error is NO_ERROR");
            } else {
                Log.e(TAG, "Error in review process - Unknown error");
            }
        }
    }

    /**
     * force inverts the usual meaning: false starts the flow unconditionally, true checks the
     * thresholds. Either threshold is enough. Example: minDaysSinceShown 7, minStartCount 10,
     * dayCounter 3 and startCounter 10 gives true. A true result only means the request was
     * started, not that a review was shown.
     */
    public boolean requestReviewIfEligible(boolean force) {
        Log.i(TAG,"Check if we can request a review process.");
        boolean requestReviewProcess;
        if (!force) {
            Log.i(TAG, "Requested without conditions, we will request the review workflow from ReviewManager");
            requestReviewProcess = true;
            startReviewFlow();
        } else {
            if ((dayCounter >= minDaysSinceShown) || (startCounter >= minStartCount)) {
                Log.i(TAG, "Conditions met, we will request the review workflow from ReviewManager.");
                startReviewFlow();
                requestReviewProcess = true;
            } else { // if forced is specified but the conditions are not met
                requestReviewProcess = false;
            }
        }
        Log.i(TAG, "Do we request a review process? " + requestReviewProcess);
        return requestReviewProcess;
    }

    /**
     * Creates a new ReviewManager on each call. The request is asynchronous, and its result is
     * handled in onReviewRequestCompleted with that same manager.
     */
    public final void startReviewFlow() {
        Log.i(TAG, "Start the review workflow from ReviewManager.");
        ReviewManager manager = ReviewManagerFactory.create(activity);

        Task<ReviewInfo> request = manager.requestReviewFlow();

        request.addOnCompleteListener(task -> onReviewRequestCompleted(manager, task));
    }
}
