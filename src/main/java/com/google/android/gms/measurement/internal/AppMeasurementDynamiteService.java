package com.google.android.gms.measurement.internal;

import measure.MeasurementContext;

/** The measurement entry point that holds the app's measurement context. */
public class AppMeasurementDynamiteService {
    public MeasurementContext f;

    public AppMeasurementDynamiteService(MeasurementContext f) {
        this.f = f;
    }
}
