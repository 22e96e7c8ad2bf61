package app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.u2_2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import checks.Preconditions;
import client.AnalyticsClient;
import config.AnalyticsConfig;
import config.AnalyticsEvent;
import events.EventBus;

public class AnalyticsImpl implements Analytics{

	public final AnalyticsClient analytics;

	public final Map cache;

	public static volatile Analytics instance;

	public AnalyticsImpl(AnalyticsClient analytics) {
		Preconditions.checkNotNull(analytics);
		this.analytics = analytics;
		cache = new ConcurrentHashMap();
	}

	/**
	 * Double-checked lazy creation; the volatile field makes the published instance visible to
	 * other threads without locking.
	 */
	public static Analytics getInstance(AnalyticsConfig options, Context context, EventBus eventBus){
		Preconditions.checkNotNull(options);
		Preconditions.checkNotNull(context);
		Preconditions.checkNotNull(eventBus);
		Preconditions.checkNotNull(context.getApplicationContext());
		if(instance == null){
			synchronized(AnalyticsImpl.class) {
				if(instance == null){
					Bundle bundle = new Bundle(1);
					// Only default options forward the data collection flag, so other
					// configurations build the client with an empty bundle.
					if(options.isDefault()){
						// Any delivered event makes the handler throw a NullPointerException on
						// the posting thread, as it runs inline.
						eventBus.subscribe(AnalyticsEvent.class, Runnable::run, event -> {
							throw null;
						});

						bundle.putBoolean("dataCollectionDefaultEnabled", options.isDataCollectionDefaultEnabled());
					}
					instance = new AnalyticsImpl(u2_2.s(context,null,null,null,bundle).p());
				}
			}
		}
		return instance;
	}


}
