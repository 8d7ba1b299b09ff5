/*
 * Holds one list entry as six public strings set once by the constructor; number and ayah stay
 * strings so the adapter can show them and substring-search them directly.
 */
package app.surah.list;

public class Surah {
    public String number, banglaName, ayah, arabicName, meaning, fileName;

    public Surah(String number, String banglaName, String ayah, String arabicName, String meaning, String fileName) {
        this.number = number;
        this.banglaName = banglaName;
        this.ayah = ayah;
        this.arabicName = arabicName;
        this.meaning = meaning;
        this.fileName = fileName;
    }
}
