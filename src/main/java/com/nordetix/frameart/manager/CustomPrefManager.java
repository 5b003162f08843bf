/*
 * The text watermark style is kept in one private SharedPreferences file, with one key per
 * setting. Each save commits at once on the calling thread, and each getter falls back to a
 * default until a value is saved. WatermarkWrapperGenerator.createTextWatermark reads the colours,
 * stroke and background for a new text watermark. wrapTextView reads the font path and name. The
 * singleton holds no values itself, so each read goes to the preferences.
 */
package com.nordetix.frameart.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.nordetix.frameart.FrameArtApplication;
import com.nordetix.frameart.manager.TextWatermarkWrapperInterface.Gravity;

/**
 * The style of the text watermark styled last, so that a new text watermark starts with it.
 */
public class CustomPrefManager {
    /**
     * These names are what is stored on the device, so renaming one loses the value saved under
     * it.
     */
    private static final String PREF_NAME = "custom_text_style";
    private static final String KEY_TEXT_GRAVITY = "text_gravity";
    private static final String KEY_TEXT_COLOR = "text_color";
    private static final String KEY_TEXT_STROKE_COLOR = "text_stroke_color";
    private static final String KEY_APPLY_STROKE_COLOR = "apply_stroke_color";
    private static final String KEY_TEXT_BACKGROUND_COLOR = "text_background_color";
    private static final String KEY_HAS_TEXT_BACKGROUND = "has_text_background";
    private static final String KEY_TYPEFACE_NAME = "typeface_name";
    private static final String KEY_TYPEFACE_PATH = "typeface_path";

    private static CustomPrefManager instance;

    private CustomPrefManager() {
    }

    public static synchronized CustomPrefManager getInstance() {
        if (instance == null) {
            instance = new CustomPrefManager();
        }
        return instance;
    }

    /**
     * Read each time, so the preferences always belong to the running application.
     */
    private SharedPreferences getPreferences() {
        return FrameArtApplication.getApplication().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void saveTextGravity(Gravity gravity) {
        // The android.view.Gravity int is stored, and Gravity.getGravity maps it back, with any
        // unknown value giving LEFT. commit writes before it returns, and its result is ignored
        // here.
        getPreferences().edit().putInt(KEY_TEXT_GRAVITY, gravity.getGravityInt()).commit();
    }

    public void saveTextColor(int color) {
        getPreferences().edit().putInt(KEY_TEXT_COLOR, color).commit();
    }

    /**
     * White until a colour is saved.
     */
    public int getTextColor() {
        return getPreferences().getInt(KEY_TEXT_COLOR, Color.WHITE);
    }

    public void saveTextStrokeColor(int color) {
        getPreferences().edit().putInt(KEY_TEXT_STROKE_COLOR, color).commit();
    }

    /**
     * Black until a colour is saved.
     */
    public int getTextStrokeColor() {
        return getPreferences().getInt(KEY_TEXT_STROKE_COLOR, Color.BLACK);
    }

    public void saveApplyStrokeColor(boolean apply) {
        getPreferences().edit().putBoolean(KEY_APPLY_STROKE_COLOR, apply).commit();
    }

    public boolean isApplyStrokeColor() {
        // The default is true, so a stroke is drawn until it is turned off. createTextWatermark
        // clears the stroke only when this returns false.
        return getPreferences().getBoolean(KEY_APPLY_STROKE_COLOR, true);
    }

    public void saveTextBackgroundColor(int color) {
        getPreferences().edit().putInt(KEY_TEXT_BACKGROUND_COLOR, color).commit();
    }

    /**
     * Transparent until a colour is saved.
     */
    public int getTextBackgroundColor() {
        return getPreferences().getInt(KEY_TEXT_BACKGROUND_COLOR, Color.TRANSPARENT);
    }

    public void saveHasTextBackground(boolean hasBackground) {
        getPreferences().edit().putBoolean(KEY_HAS_TEXT_BACKGROUND, hasBackground).commit();
    }

    public boolean hasTextBackground() {
        // The default is true, but the default colour is transparent, so a fresh install still
        // shows no visible background.
        return getPreferences().getBoolean(KEY_HAS_TEXT_BACKGROUND, true);
    }

    /**
     * The path is null for the default font.
     */
    public void saveTypeFace(String name, String path) {
        // Name and path go in one edit and one commit, so neither is saved without the other.
        // Putting a null path removes that key, so getTypeFacePath returns null and wrapTextView
        // keeps the default font.
        getPreferences().edit().putString(KEY_TYPEFACE_NAME, name).putString(KEY_TYPEFACE_PATH, path).commit();
    }

    public String getTypeFaceName() {
        // This is null until a font is saved. wrapTextView reads it only when the path is not
        // null.
        return getPreferences().getString(KEY_TYPEFACE_NAME, null);
    }

    public String getTypeFacePath() {
        return getPreferences().getString(KEY_TYPEFACE_PATH, null);
    }
}
