/*
 * Immutable verse or hadith record parsed from one JSON object, holding the Arabic text, English
 * and French translations and a reference in each language; MultiTask kind 6 picks among them by
 * UI language.
 */
package app.prayer;

import org.json.JSONObject;

public final class VerseEntry {
    public final String arabicText;
    public final String englishText;
    public final String frenchText;
    public final String referenceAr;
    public final String referenceEn;
    public final String referenceFr;
    public final String type;

    public VerseEntry(JSONObject jSONObject) {
        // Absent keys fall back to defaults, "ayah" for type and an empty string for every text,
        // so readers can call length() or isEmpty() without a null check.
        this.type = jSONObject.optString("type", "ayah");
        this.arabicText = jSONObject.optString("ar", "");
        this.englishText = jSONObject.optString("en", "");
        this.frenchText = jSONObject.optString("fr", "");
        this.referenceEn = jSONObject.optString("ref_en", "");
        this.referenceFr = jSONObject.optString("ref_fr", "");
        this.referenceAr = jSONObject.optString("ref_ar", "");
    }
}
