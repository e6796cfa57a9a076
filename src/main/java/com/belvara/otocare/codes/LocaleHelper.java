package com.belvara.otocare.codes;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies a language ("id" or "en", as stored in Parameter default_language) to a screen: the
 * same steps as the setApplicationLanguage of the splash and home screens.
 */
public class LocaleHelper {

    /**
     * Sets the locale on the resources of the context and of the application, and returns the
     * context, whose resources now answer in that language.
     */
    @SuppressWarnings("deprecation")
    public static Context setLocale(Context context, String language) {
        Resources res = context.getResources();
        Configuration conf = res.getConfiguration();
        Locale newLocale = new Locale(language);
        conf.setLocale(newLocale);

        res.updateConfiguration(conf, res.getDisplayMetrics());

        res = context.getApplicationContext().getResources();
        conf = res.getConfiguration();
        conf.setLocale(newLocale);

        res.updateConfiguration(conf, res.getDisplayMetrics());
        return context;
    }
}
