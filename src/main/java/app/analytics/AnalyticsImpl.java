/*
 * Lazily builds one process-wide Analytics wrapper around an AppMeasurementSdk. getInstance checks
 * its arguments and then uses double-checked locking on the class, so only the first caller
 * constructs the SDK. Every later call returns the stored instance, whatever app, context or event
 * bus it passes.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.firebase.DataCollectionDefaultChange;
import com.google.firebase.FirebaseApp;
import com.google.firebase.events.Subscriber;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;


public class AnalyticsImpl implements Analytics{

	public final AppMeasurementSdk analytics;

	public final Map cache;

	/**
	 * Volatile so that the unlocked null check in getInstance sees an object that was fully built
	 * inside the synchronized block.
	 */
	public static volatile Analytics instance;

	public AnalyticsImpl(AppMeasurementSdk analytics) {
		Preconditions.checkNotNull(analytics);
		this.analytics = analytics;
		cache = new ConcurrentHashMap();
	}

	public static Analytics getInstance(FirebaseApp options, Context context, Subscriber eventBus){
		Preconditions.checkNotNull(options);
		Preconditions.checkNotNull(context);
		Preconditions.checkNotNull(eventBus);
		Preconditions.checkNotNull(context.getApplicationContext());
		if(instance == null){
			synchronized(AnalyticsImpl.class) {
				if(instance == null){
					Bundle bundle = new Bundle(1);
					// Only the default FirebaseApp adds its data-collection flag to the one-entry
					// bundle; for any other app the SDK gets an empty bundle.
					if(options.isDefaultApp()){
						eventBus.subscribe(DataCollectionDefaultChange.class, Runnable::run, event -> {
							throw null;
						});

						bundle.putBoolean("dataCollectionDefaultEnabled", options.isDataCollectionDefaultEnabled());
					}
					instance = new AnalyticsImpl(AppMeasurementSdk.getInstance(context, null, null, null, bundle));
				}
			}
		}
		return instance;
	}


}
