/*
 * Holds public, mutable static settings read elsewhere: a splash time, a rotation speed, an online
 * data address, folder prefixes, file extensions and contact values.
 */
package com.mivorio.dev540689.app520126;

public class Config {
    public static int SPLASH_TIME = 2;
    public static int rotateSpeed = 25000;

    public static String ONLINE_LINK = "https://content.example/data/recitations.json";

    public static String FILLS = "player/";
    public static String SuraImage = "Sura/";
    public static String Mp3 = ".mp3";
    public static String contactMail = "contact@mail.example";
    public static String DeveloperName = "Example+Developer";
    public static String Amr = ".amr";
}
