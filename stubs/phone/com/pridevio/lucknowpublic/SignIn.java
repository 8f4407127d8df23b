/*
 * Stand-in for the app's sign-in: writes one signed-in student of the school
 * server's data into the SchoolParent database, with the schema that ships in res/raw.
 */
package com.pridevio.lucknowpublic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Scanner;

import org.json.JSONObject;

final class SignIn {
    static void student(Context context, String studentId) throws Exception {
        JSONObject student = SchoolServer.student(studentId);
        String schoolId = student.getString("school_id");
        SQLiteDatabase db = context.openOrCreateDatabase("SchoolParent", Context.MODE_PRIVATE, null);
        try (Scanner schema = new Scanner(context.getResources().openRawResource(R.raw.schoolparent)).useDelimiter("\\A")) {
            db.execSQL(schema.next());
        }
        db.delete("SchoolParent", null, null);
        db.execSQL("insert into SchoolParent values (?,?,?,?,?,?,?,?,?)", new Object[]{
                SchoolServer.data.getJSONObject("schools").getJSONObject(schoolId).getString("name"),
                student.getString("uemail"), student.getString("student_name"), "0", "1", schoolId, studentId,
                student.getString("class_id"), student.getString("class_type")});
        db.close();
    }
}
