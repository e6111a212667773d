/*
 * Runnable that picks one of ten jobs by its kind code, casting target and arg to what that kind
 * needs. Network kinds send their results back through a handler instead of touching views
 * themselves. Kind 1 searches cities online and posts kind 2 with the list, kind 8 checks the
 * update feed and posts a toast, and the default fetches the weather and posts a LauncherTask. The
 * remaining kinds change preferences or views: choosing an adhan reciter, a language or a
 * calculation method, launching an app from the quick dock, and filling in screensaver verse or
 * image captions.
 */
package app.prayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cylalor.launcher.AdhanService;
import com.cylalor.launcher.OnboardingActivity;
import com.cylalor.launcher.R;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MultiTask implements Runnable {

    /**
     * Selects the branch in run; any value other than 0 to 8 runs the weather refresh.
     */
    public final int kind;
    public final Object target;
    public final Object arg;

    public MultiTask(Object target, Object arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        String label;
        switch (this.kind) {
            case 0:
                PrayerOffsetPopup popup = (PrayerOffsetPopup) this.target;
                AdhanReciter reciter = (AdhanReciter) this.arg;
                // A premium reciter needs pro, while a free one is saved directly; a declined
                // paywall leaves the old reciter and alarms unchanged.
                if (!reciter.premium || PrayerUtils.requireProOrPaywall(popup.activity)) {
                    Activity activity = popup.activity;
                    String str = reciter.key;
                    PrayerUtils.getPrefs(activity).edit().putString("adhan_reciter", str).apply();
                    PrayerUtils.scheduleAdhanAlarms(popup.activity);
                    // An adhan that is already playing is sent the stop action when the reciter
                    // changes.
                    if (AdhanService.active) {
                        Context context = popup.activity;
                        context.startService(new Intent(context, AdhanService.class).setAction("com.cylalor.launcher.ADHAN_STOP"));
                    }
                }
                return;
            case 1:
                OnboardingActivity onboardingActivity = (OnboardingActivity) this.target;
                String query = (String) this.arg;
                ArrayList cities = new ArrayList();
                try {
                    // The query is trimmed and URL-encoded, and count=8 caps the service at eight
                    // results.
                    JSONObject json = new JSONObject(CityDirectory.fetchText("https://geocoding-api.open-meteo.com/v1/search?count=8&format=json&name=" + URLEncoder.encode(query.trim(), StandardCharsets.UTF_8.name())));
                    JSONArray results = json.optJSONArray("results");
                    if (results != null) {
                        for (int i = 0; i < results.length(); i++) {
                            cities.add(CityDirectory.cityFromJson(results.getJSONObject(i)));
                        }
                    }
                } catch (Exception ignored) {
                }
                // The result list goes back through the activity's main handler as kind 2, which
                // updates the views.
                onboardingActivity.mainHandler.post(new MultiTask(onboardingActivity, cities, 2));
                return;
            case 2:
                OnboardingActivity resultsActivity = (OnboardingActivity) this.target;
                List list = (List) this.arg;
                // With no results, a toast is shown and the built-in city list is offered instead,
                // so the user still has choices.
                if (list.isEmpty()) {
                    Toast.makeText(resultsActivity, R.string.ob_search_none, Toast.LENGTH_SHORT).show();
                    resultsActivity.showCityResults(Arrays.asList(CityDirectory.CITIES));
                    return;
                }
                resultsActivity.showCityResults(list);
                // Focusing the first result lets D-pad navigation start inside the new list.
                if (resultsActivity.cityList.getChildCount() > 0) {
                    resultsActivity.cityList.getChildAt(0).requestFocus();
                    return;
                }
                return;
            case 3:
                OnboardingActivity languageActivity = (OnboardingActivity) this.target;
                // Only the first element of the array is used.
                String languageTag = ((String[]) this.arg)[0];
                PrayerUtils.getPrefs(languageActivity).edit().putString("lang", languageTag).apply();
                // The current choices are saved before recreate rebuilds the activity with the new
                // language preference.
                languageActivity.saveSettings();
                languageActivity.recreate();
                return;
            case 4:
                OnboardingActivity methodActivity = (OnboardingActivity) this.target;
                // The method key is taken from the arg's name field; the method list and city
                // summary are then redrawn to match.
                methodActivity.calcMethod = ((RadioStation) this.arg).name;
                methodActivity.showMethods();
                methodActivity.updateCitySummary();
                return;
            case 5:
                QuickDockOverlay overlay = (QuickDockOverlay) this.target;
                // The dock closes before the launch, so it is gone even when the launch then
                // fails.
                overlay.dismiss();
                Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER).setComponent(((AppEntry) this.arg).component).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                try {
                    ((Context) overlay.context).startActivity(intent);
                    return;
                } catch (Exception e) {
                    // Launch failures are only logged with the package name; the user sees no
                    // message.
                    Log.w("YakinQuickDock", "cannot launch " + ((AppEntry) this.arg).packageName, e);
                    return;
                }
            case 6:
                ScreensaverController screensaverController = (ScreensaverController) this.target;
                String languageCode = PrayerUtils.getLanguage(screensaverController.context);
                // The badge reads hadith only for type "hadith"; every other type is shown as
                // Quran.
                screensaverController.badge.setText("hadith".equals(((VerseEntry) this.arg).type) ? R.string.saver_badge_hadith : R.string.saver_badge_quran);
                VerseEntry verseEntry = (VerseEntry) this.arg;
                screensaverController.arabicText.setText(verseEntry.arabicText);
                int length = verseEntry.arabicText.length();
                // The base size is 34sp for an Arabic UI and 27sp otherwise, and it shrinks for
                // long text. In an English UI, 250 characters gives 20sp, 150 gives 23sp and 100
                // stays at 27sp.
                float textSize = "ar".equals(languageCode) ? 34.0f : 27.0f;
                screensaverController.arabicText.setTextSize(TypedValue.COMPLEX_UNIT_SP, length > 220 ? textSize - 7.0f : length > 130 ? textSize - 4.0f : textSize);
                // An Arabic UI shows no translation, which hides the divider and the translation
                // view. A French UI uses the French text and every other language uses English.
                String translation = "ar".equals(languageCode) ? "" : "fr".equals(languageCode) ? verseEntry.frenchText : verseEntry.englishText;
                boolean hasTranslation = translation != null && !translation.isEmpty();
                screensaverController.divider.setVisibility(hasTranslation ? View.VISIBLE : View.GONE);
                screensaverController.translationText.setVisibility(hasTranslation ? View.VISIBLE : View.GONE);
                if (hasTranslation) {
                    screensaverController.translationText.setText(translation);
                }
                TextView sourceView = screensaverController.sourceText;
                if ("ar".equals(languageCode)) {
                    label = verseEntry.referenceAr;
                } else {
                    label = "fr".equals(languageCode) ? verseEntry.referenceFr : verseEntry.referenceEn;
                }
                sourceView.setText(label);
                screensaverController.reflectionCard.animate().alpha(1.0f).setDuration(850L).start();
                return;
            case 7:
                ScreensaverController captionController = (ScreensaverController) this.target;
                captionController.verseText.setText(((SaverImage) this.arg).title);
                captionController.verseCaption.setText(((SaverImage) this.arg).location);
                captionController.quoteBlock.animate().alpha(1.0f).setDuration(700L).start();
                return;
            case 8:
                Context appContext = (Context) this.target;
                final Handler handler = (Handler) this.arg;
                try {
                    JSONObject version = new JSONObject(PrayerUtils.fetchVersion());
                    // Only a version code above 3 triggers the notice; a missing field reads as 0
                    // and shows nothing.
                    if (version.optInt("versionCode", 0) > 3) {
                        // Fixed defaults are used when the JSON lacks a version name or downloader
                        // code.
                        Object[] formatArgs = {version.optString("versionName", "new"),
                                version.optString("downloaderCode", "3692540")};
                        String message = PrayerUtils.localizedContext(appContext).getString(R.string.update_available_fmt, formatArgs);
                        handler.post(new ToastTask(appContext, message, 1));
                    }
                } catch (Exception ignored) {
                    return;
                }
                return;
            default:
                WeatherView weatherView = (WeatherView) this.target;
                String location = (String) this.arg;
                try {
                    String forecast = WeatherView.parseForecast(WeatherView.fetch(weatherView.buildUrl()));
                    // Storing the forecast, location and fetch time together lets later readers
                    // judge how fresh the cached text is.
                    PrayerUtils.getPrefs(weatherView.context).edit().putString("weather_text", forecast).putString("weather_loc", location).putLong("weather_fetched_at", System.currentTimeMillis()).apply();
                    // Only a successful fetch posts the follow-up task; a failure keeps the
                    // previously cached weather.
                    weatherView.handler.post(new LauncherTask(2, weatherView));
                    return;
                } catch (Exception ignored) {
                    return;
                } finally {
                    // Runs on success and failure alike, so the refreshing flag never stays set
                    // after a failed fetch.
                    weatherView.refreshing = false;
                }
        }
    }
}
