/*
 * Contributes ProfilePortfolioCollectionDtoGsonCustomizer to the Guice multibound set of
 * GsonCustomizer, where other modules can add their own entries alongside it.
 */
package com.soltatro.spacerock.models.portfolio;

import com.google.inject.Binder;
import com.google.inject.Module;
import com.google.inject.multibindings.Multibinder;
import com.soltatro.android.json.GsonCustomizer;

public class ProfilePortfolioModule implements Module {
    @Override
    public void configure ( Binder binder ) {
        Multibinder<GsonCustomizer> customizerBinder = Multibinder.newSetBinder ( binder, GsonCustomizer.class );
        customizerBinder.addBinding ( ).to ( ProfilePortfolioCollectionDtoGsonCustomizer.class );
    }
}
