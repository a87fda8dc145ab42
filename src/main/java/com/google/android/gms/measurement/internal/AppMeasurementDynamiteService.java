package com.google.android.gms.measurement.internal;

import measure.MeasurementContext;

/** The measurement entry point that holds the app's measurement context. */
public class AppMeasurementDynamiteService {
    public MeasurementContext context;

    public AppMeasurementDynamiteService(MeasurementContext context) {
        this.context = context;
    }
}
