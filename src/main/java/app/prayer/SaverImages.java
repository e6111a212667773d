/*
 * Holds the fixed catalogue of screensaver images packaged as drawables, as one static array built
 * when the class loads. The class is abstract and declares no instance members, so it serves only
 * as a holder for that array.
 */
package app.prayer;

import com.cylalor.launcher.R;

/** bundled screensaver images */
public abstract class SaverImages {

    /**
     * All 24 entries use the bundled constructor, so each id is "b_" followed by its drawable
     * resource number and every URL is null. Index order runs from 0 to 23, and callers see the
     * entries in this order. Titles and locations are plain literal strings rather than string
     * resources, so they do not follow the device language.
     */
    public static final SaverImage[] saverImages = {
            new SaverImage(R.drawable.saver_01, "Masjid al-Haram", "Makkah, Saudi Arabia"),
            new SaverImage(R.drawable.saver_02, "Al-Masjid an-Nabawi", "Madinah, Saudi Arabia"),
            new SaverImage(R.drawable.saver_03, "Al-Aqsa & Dome of the Rock", "Jerusalem, Palestine"),
            new SaverImage(R.drawable.saver_04, "Hassan II Mosque", "Casablanca, Morocco"),
            new SaverImage(R.drawable.saver_05, "Sheikh Zayed Grand Mosque", "Abu Dhabi, UAE"),
            new SaverImage(R.drawable.saver_06, "Sultan Ahmed Mosque", "Istanbul, Turkey"),
            new SaverImage(R.drawable.saver_07, "Süleymaniye Mosque", "Istanbul, Turkey"),
            new SaverImage(R.drawable.saver_08, "Sultan Qaboos Grand Mosque", "Muscat, Oman"),
            new SaverImage(R.drawable.saver_09, "Muhammad Ali Mosque", "Cairo, Egypt"),
            new SaverImage(R.drawable.saver_10, "Faisal Mosque", "Islamabad, Pakistan"),
            new SaverImage(R.drawable.saver_11, "Putra Mosque", "Putrajaya, Malaysia"),
            new SaverImage(R.drawable.saver_12, "Grande Mosquée de Paris", "Paris, France"),
            new SaverImage(R.drawable.saver_13, "Quba Mosque", "Madinah, Saudi Arabia"),
            new SaverImage(R.drawable.saver_14, "Great Mosque of Córdoba", "Córdoba, Spain"),
            new SaverImage(R.drawable.saver_15, "Koutoubia Mosque", "Marrakech, Morocco"),
            new SaverImage(R.drawable.saver_16, "Great Mosque of Kairouan", "Kairouan, Tunisia"),
            new SaverImage(R.drawable.saver_17, "Djamaa el Djazaïr", "Algiers, Algeria"),
            new SaverImage(R.drawable.saver_18, "Al-Azhar Mosque", "Cairo, Egypt"),
            new SaverImage(R.drawable.saver_19, "Umayyad Mosque", "Damascus, Syria"),
            new SaverImage(R.drawable.saver_20, "Badshahi Mosque", "Lahore, Pakistan"),
            new SaverImage(R.drawable.saver_21, "Istiqlal Mosque", "Jakarta, Indonesia"),
            new SaverImage(R.drawable.saver_22, "Omar Ali Saifuddien Mosque", "Bandar Seri Begawan, Brunei"),
            new SaverImage(R.drawable.saver_23, "Kul Sharif Mosque", "Kazan, Tatarstan"),
            new SaverImage(R.drawable.saver_24, "Registan & Tilya-Kori Mosque", "Samarkand, Uzbekistan"),
    };
}
