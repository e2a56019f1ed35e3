package com.ironsource.mediationsdk;

/** Stand-in for the ironSource mediation SDK, an ad service that is not rebuilt here: one ad network's instance. */
public abstract class AbstractSmash {

    private final String mNameForReflection;
    private final NetworkAdapter mAdapter;

    protected AbstractSmash(String name, NetworkAdapter adapter) {
        mNameForReflection = name;
        mAdapter = adapter;
    }
}
