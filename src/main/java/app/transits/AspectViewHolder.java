/*
 * Binds one TransitRow into an AspectView list item and, on a click, opens a detail screen for
 * that transit. A click shows a progress dialog, then a background thread computes the transit
 * group and its rating context from the row's RadixPair. The main thread then renders the row icon
 * to PNG bytes and starts TransitDetailActivity with them and the row's texts. An AtomicBoolean
 * shared by the click listener, the worker and the main-thread callbacks rejects further clicks
 * until the load ends, and the progressDialog field holds the one dialog that show and dismiss act
 * on.
 */
package app.transits;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import astrology.aspect.Aspect;
import astrology.aspect.AspectGroup;

import astro.chart.ChartException;

import com.dorvelor.astrologyapp.R;
import com.dorvelor.astrologyapp.gui.TransitDetailActivity;
import com.dorvelor.astrologyapp.gui.main.today.AspectView;

import ephemeris.EphemerisException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import logging.Logger;

import app.ads.AndroidLogger;
import app.ads.EphemerisInitializer;

import astro.radix.RadixPair;

import astro.aspect.RatingFactory;
import astro.aspect.TransitRatingContext;

public class AspectViewHolder extends RecyclerView.ViewHolder {
    public final AspectView aspectView;
    public static final String TAG = AspectViewHolder.class.getSimpleName();
    /**
     * Dialog currently shown for this holder, or null; set by showProgressDialog and cleared by
     * dismissProgressDialog, both reached only on the main thread in this class.
     */
    public ProgressDialog progressDialog;

    public AspectViewHolder(View itemView) {
        super(itemView);
        aspectView = itemView.findViewById(R.id.list_item_aspect_view);

        aspectView.init();
        // Created once per holder, so the flag stays with the holder when it is rebound to other
        // rows.
        AtomicBoolean isClicked = new AtomicBoolean(false);
        // AtomicBoolean prevents multiple opens of TransitDetailActivity
        aspectView.setOnClickListener(view -> onAspectClicked(isClicked, itemView, view));
        aspectView.findViewById(R.id.pro_aspect_orbis).setOnClickListener(view -> showOrbisHint(itemView, view));
    }

    /**
     * Runs on the main thread after the worker has built the transit data. The row icon becomes a
     * bitmap and then PNG bytes, which are sent as an extra together with the computed transit,
     * rating context, orbis and the row's date, headline and description.
     */
    private void startTransitDetailActivity(TransitRow aspectRowToShow, View itemView, AspectGroup transit, TransitRatingContext transitRatingContext, double currentOrbis, AtomicBoolean isClicked) {
        Drawable drawableInCache = aspectRowToShow.getIcon();

        // Get a bitmap from the drawable
        Bitmap bitmap = null;
        if (drawableInCache instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawableInCache;
            if (bitmapDrawable.getBitmap() != null) {
                // a bitmap decoded from resources is immutable, so the canvas gets a copy
                bitmap = bitmapDrawable.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
            }
        } else {
            // Drawables without an intrinsic size, such as plain colors, get a 1x1 bitmap, because
            // createBitmap rejects zero or negative dimensions.
            if(drawableInCache.getIntrinsicWidth() <= 0 || drawableInCache.getIntrinsicHeight() <= 0 ) {
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);         // Single color bitmap will be created of 1x1 pixel
            } else {
                bitmap = Bitmap.createBitmap(drawableInCache.getIntrinsicWidth(), drawableInCache.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            }
        }

        // Draws the drawable over the full bitmap; in the 1x1 case it is scaled down into that
        // single pixel.
        Canvas canvas = new Canvas(bitmap);
        drawableInCache.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawableInCache.draw(canvas);

        // Convert the bitmap to a byte array
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 40 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 40, byteStream);
        byte[] byteArray = byteStream.toByteArray();

        Intent intent = new Intent(itemView.getContext(), TransitDetailActivity.class);

        intent.putExtra("TRANSIT", transit);
        intent.putExtra("TRANSIT_CONTEXT", transitRatingContext);
        intent.putExtra("CURRENT_ORBIS", currentOrbis);
        intent.putExtra("TODAYS_DATE", aspectRowToShow.getDate());
        intent.putExtra("HEADLINE", aspectRowToShow.getHeadline());
        intent.putExtra("HTML_DESCRIPTION_TEXT", aspectRowToShow.getDescription());

        intent.putExtra("TRANSIT_DRAWABLE", byteArray);
        // Resetting before the launch lets the row take taps again once the user comes back from
        // the detail screen.
        dismissProgressDialog();
        isClicked.set(false);
        itemView.getContext().startActivity(intent);
    }

    /**
     * Runs on the executor's worker thread. It reads the row bound when the click happened,
     * computes the transit group and its rating, and posts the activity start to the main thread.
     * Every outcome also posts the cleanup in the finally block.
     */
    private void loadTransitAndOpen(Handler mainHandler, View itemView, AtomicBoolean isClicked, View view) {
        TransitRow aspectRowToShow = aspectView.getContent();
        // The deviation, read with the flag false, is passed on unchanged as CURRENT_ORBIS.
        double currentOrbis = aspectRowToShow.getAspect().getDeviation(false);
        Aspect currentAspect = aspectRowToShow.getAspect();
        RadixPair baseAndTransitCalculator = aspectRowToShow.getCalculator();
        try {
            AspectGroup transit = baseAndTransitCalculator.getTransit(currentAspect);
            TransitRatingContext transitRatingContext = RatingFactory.createTransitRating(transit, baseAndTransitCalculator.getInner(), baseAndTransitCalculator.getOuter());
            mainHandler.post(() -> startTransitDetailActivity(aspectRowToShow, itemView, transit, transitRatingContext, currentOrbis, isClicked));
        } catch(ChartException e) {
            // Chart errors are only logged, so the user sees the dialog close with no message.
            AndroidLogger.getInstance().logException(Logger.LogLevel.Error, TAG, "onClick", "HoroscopeException" +
                    " while trying to open TransitDetailActivity", e);
        } catch(EphemerisException e) {
            AndroidLogger.getInstance().logException(Logger.LogLevel.Error, TAG, "onClick", "EphemerisException" +
                    " while trying to open TransitDetailActivity", e);
            // Toasts need the main thread
            mainHandler.post(() -> Toast.makeText(view.getContext(), view.getResources().getString(R.string.toast_transit_out_of_date_range), Toast.LENGTH_SHORT).show());
        } catch (IndexOutOfBoundsException e) {
            // Logged without the exception object, so no stack trace is recorded.
            AndroidLogger.getInstance().log(Logger.LogLevel.Error, TAG, "onClick", "IndexOutOfBoundException, most likely thrown in ContextFactory");
        } catch(BufferUnderflowException e) {
            // A buffer underflow starts a fresh ephemeris initialization and opens no activity, so
            // the user has to click again. An IOException from it is rethrown unchecked on the
            // worker thread, after the finally block has already posted the cleanup.
            try {
                EphemerisInitializer.initializeEphemeris(itemView.getContext());
            } catch (IOException io) {
                throw new RuntimeException(io);
            }
        } finally {
            // on failure the row takes clicks again; after a start this finds nothing to undo
            mainHandler.post(() -> { dismissProgressDialog(); isClicked.set(false); });
        }
    }

    /**
     * Click handler on the main thread. While a load is pending it ignores the click; otherwise it
     * sets the flag, shows the loading dialog and hands the work to a background thread.
     */
    private void onAspectClicked(AtomicBoolean isClicked, View itemView, View view) {
        if (!isClicked.get()) {
            isClicked.set(true);
            showProgressDialog(itemView, itemView.getContext().getString(R.string.progress_dialog_loading));

            // Every accepted click gets its own single-thread executor, whose thread ends after
            // its one task.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            Handler mainHandler = new Handler(Looper.getMainLooper());
            executor.execute(() -> loadTransitAndOpen(mainHandler, itemView, isClicked, view));
            // shutdown lets the queued task run to completion and refuses any further tasks.
            executor.shutdown();
        }
    }

    /**
     * Builds and shows a new dialog only when none is showing, so repeated calls keep the first
     * dialog and its message.
     */
    public final void showProgressDialog(View itemView, String message) {
        Dialog currentDialog = progressDialog;
        if (currentDialog == null || !currentDialog.isShowing()) {
            progressDialog = new ProgressDialog(itemView.getContext());
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    /**
     * Does nothing if no dialog is showing; otherwise it dismisses the dialog and drops the
     * reference, so the next show builds a new one.
     */
    public final void dismissProgressDialog() {
        Dialog currentDialog = progressDialog;
        if (currentDialog != null && currentDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The view argument is unused; the toast takes the item's context.
     */
    public static void showOrbisHint(View itemView, View view) {
        Toast.makeText(itemView.getContext(), R.string.txt_manual_strength_indicator_graphic, Toast.LENGTH_LONG).show();
    }

    /**
     * The holder keeps no other per-row state; the click path reads the row back through
     * aspectView.getContent().
     */
    public void bind(TransitRow aspectRowAtPosition) {
        // Hand the current TransitRow directly.
        aspectView.setContent(aspectRowAtPosition);
    }

}
