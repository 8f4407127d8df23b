package com.pridevio.lucknowpublic;

/**
 * The app's home screen (not part of this commit): only the academic year it chose is read here.
 */
public class GridActivity extends BaseActivity {
    public static String selectedAcademicYear = "";
}
