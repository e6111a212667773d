package app.prayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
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

    public final int kind;
    public final Object target;
    public final Object arg;

    public MultiTask(Object obj, Object obj2, int i) {
        this.kind = i;
        this.target = obj;
        this.arg = obj2;
    }

    @Override
    public final void run() {
        String label;
        switch (this.kind) {
            case 0:
                PrayerOffsetPopup popup = (PrayerOffsetPopup) this.target;
                AdhanReciter reciter = (AdhanReciter) this.arg;
                if (!reciter.premium || PrayerUtils.requireProOrPaywall(popup.activity)) {
                    Activity activity = popup.activity;
                    String str = reciter.key;
                    PrayerUtils.getPrefs(activity).edit().putString("adhan_reciter", str).apply();
                    PrayerUtils.scheduleAdhanAlarms(popup.activity);
                    if (AdhanService.active) {
                        Context context = popup.activity;
                        context.startService(new Intent(context, AdhanService.class).setAction("com.cylalor.launcher.ADHAN_STOP"));
                    }
                }
                return;
            case 1:
                OnboardingActivity onboardingActivity = (OnboardingActivity) this.target;
                String str2 = (String) this.arg;
                onboardingActivity.getClass();
                ArrayList arrayList = new ArrayList();
                try {
                    JSONObject jSONObject = new JSONObject(CityDirectory.fetchText("https://geocoding-api.open-meteo.com/v1/search?count=8&format=json&name=" + URLEncoder.encode(str2.trim(), StandardCharsets.UTF_8.name())));
                    JSONArray optJSONArray = jSONObject.optJSONArray("results");
                    if (optJSONArray != null) {
                        for (int i = 0; i < optJSONArray.length(); i++) {
                            arrayList.add(CityDirectory.cityFromJson(optJSONArray.getJSONObject(i)));
                        }
                    }
                } catch (Exception unused) {
                }
                onboardingActivity.mainHandler.post(new MultiTask(onboardingActivity, arrayList, 2));
                return;
            case 2:
                OnboardingActivity onboardingActivity2 = (OnboardingActivity) this.target;
                List list = (List) this.arg;
                onboardingActivity2.getClass();
                if (list.isEmpty()) {
                    Toast.makeText(onboardingActivity2, R.string.ob_search_none, 0).show();
                    onboardingActivity2.showCityResults(Arrays.asList(CityDirectory.CITIES));
                    return;
                }
                onboardingActivity2.showCityResults(list);
                if (onboardingActivity2.cityList.getChildCount() > 0) {
                    onboardingActivity2.cityList.getChildAt(0).requestFocus();
                    return;
                }
                return;
            case 3:
                OnboardingActivity onboardingActivity3 = (OnboardingActivity) this.target;
                String languageTag = ((String[]) this.arg)[0];
                PrayerUtils.getPrefs(onboardingActivity3).edit().putString("lang", languageTag).apply();
                onboardingActivity3.saveSettings();
                onboardingActivity3.recreate();
                return;
            case 4:
                OnboardingActivity onboardingActivity4 = (OnboardingActivity) this.target;
                onboardingActivity4.calcMethod = ((RadioStation) this.arg).name;
                onboardingActivity4.showMethods();
                onboardingActivity4.updateCitySummary();
                return;
            case 5:
                QuickDockOverlay quickDockOverlay = (QuickDockOverlay) this.target;
                quickDockOverlay.dismiss();
                Intent intent = new Intent("android.intent.action.MAIN").addCategory("android.intent.category.LEANBACK_LAUNCHER").setComponent(((AppEntry) this.arg).component).addFlags(270532608);
                try {
                    ((Context) quickDockOverlay.context).startActivity(intent);
                    return;
                } catch (Exception e) {
                    Log.w("YakinQuickDock", "cannot launch " + ((AppEntry) this.arg).packageName, e);
                    return;
                }
            case 6:
                ScreensaverController screensaverController = (ScreensaverController) this.target;
                String languageCode = PrayerUtils.getLanguage2(screensaverController.context);
                screensaverController.badge.setText("hadith".equals(((VerseEntry) this.arg).type) ? R.string.saver_badge_hadith : R.string.saver_badge_quran);
                TextView textView = screensaverController.arabicText;
                VerseEntry verseEntry = (VerseEntry) this.arg;
                textView.setText(verseEntry.arabicText);
                TextView textView2 = screensaverController.arabicText;
                int length = verseEntry.arabicText.length();
                float f = "ar".equals(languageCode) ? 34.0f : 27.0f;
                textView2.setTextSize(2, length > 220 ? f - 7.0f : length > 130 ? f - 4.0f : f);
                String str3 = "ar".equals(languageCode) ? "" : "fr".equals(languageCode) ? verseEntry.frenchText : verseEntry.englishText;
                boolean z = str3 != null && !str3.isEmpty();
                screensaverController.divider.setVisibility(z ? 0 : 8);
                screensaverController.translationText.setVisibility(z ? 0 : 8);
                if (z) {
                    screensaverController.translationText.setText(str3);
                }
                TextView textView3 = screensaverController.sourceText;
                if ("ar".equals(languageCode)) {
                    label = verseEntry.referenceAr;
                } else {
                    label = "fr".equals(languageCode) ? verseEntry.referenceFr : verseEntry.referenceEn;
                }
                textView3.setText(label);
                screensaverController.reflectionCard.animate().alpha(1.0f).setDuration(850L).start();
                return;
            case 7:
                ScreensaverController screensaverController2 = (ScreensaverController) this.target;
                screensaverController2.verseText.setText(((SaverImage) this.arg).title);
                screensaverController2.verseCaption.setText(((SaverImage) this.arg).location);
                screensaverController2.quoteBlock.animate().alpha(1.0f).setDuration(700L).start();
                return;
            case 8:
                Context context2 = (Context) this.target;
                final Handler handler = (Handler) this.arg;
                try {
                    JSONObject jSONObject2 = new JSONObject(PrayerUtils.fetchVersion());
                    if (jSONObject2.optInt("versionCode", 0) > 3) {
                        Object[] formatArgs = {jSONObject2.optString("versionName", "new"),
                                jSONObject2.optString("downloaderCode", "3692540")};
                        String message = PrayerUtils.localizedContext(context2).getString(R.string.update_available_fmt, formatArgs);
                        handler.post(new ToastTask(context2, message, 1));
                    }
                } catch (Exception unused2) {
                    return;
                }
                return;
            default:
                WeatherView weatherView = (WeatherView) this.target;
                String str4 = (String) this.arg;
                weatherView.getClass();
                try {
                    String parseForecast = WeatherView.parseForecast(WeatherView.fetch(weatherView.buildUrl()));
                    PrayerUtils.getPrefs(weatherView.context).edit().putString("weather_text", parseForecast).putString("weather_loc", str4).putLong("weather_fetched_at", System.currentTimeMillis()).apply();
                    weatherView.handler.post(new LauncherTask(2, weatherView));
                    return;
                } catch (Exception unused3) {
                    return;
                } finally {
                    weatherView.refreshing = false;
                }
        }
    }
}
