CREATE TABLE IF NOT EXISTS SchoolParent (school_name TEXT, uemail TEXT, student_name TEXT, mute TEXT, ulogin TEXT, school_id TEXT, student_id TEXT, class_id TEXT, class_type TEXT)
