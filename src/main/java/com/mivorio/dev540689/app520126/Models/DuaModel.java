/*
 * Mutable holder for one dua: its text, translation, English meaning and reference, plus an id and
 * a favourite flag. The fields have package access, so code in the same package can read and write
 * them without the accessors. Before any setter runs, strings are null, the id is 0 and the flag
 * is false.
 */
package com.mivorio.dev540689.app520126.Models;

public class DuaModel {

    int id;
    boolean isFavorite;
    String dua;

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        isFavorite = favorite;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    String translation;
    String enMeaning;
    String enReference;

    public String getDua() {
        return dua;
    }

    public void setDua(String dua) {
        this.dua = dua;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public String getEnMeaning() {
        return enMeaning;
    }

    public void setEnMeaning(String enMeaning) {
        this.enMeaning = enMeaning;
    }

    public String getEnReference() {
        return enReference;
    }

    public void setEnReference(String enReference) {
        this.enReference = enReference;
    }


}
