package com.ironsource.mediationsdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the ironSource mediation SDK, an ad service that is not rebuilt here: an ad unit's smashes. */
public abstract class AbstractAdUnitManager {

    final List<AbstractSmash> mSmashArray = new CopyOnWriteArrayList<>();
}
