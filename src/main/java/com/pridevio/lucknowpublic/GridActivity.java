/*
 * A static field shares the chosen year with other screens; it starts as an empty string.
 */
package com.pridevio.lucknowpublic;

/**
 * The app's home screen: the fee screen reads only the academic year it chose.
 */
public class GridActivity extends BaseActivity {
    public static String selectedAcademicYear = "";
}
