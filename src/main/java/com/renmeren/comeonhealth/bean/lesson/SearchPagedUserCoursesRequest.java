package com.renmeren.comeonhealth.bean.lesson;

/**
 * Has no fields: no caller sets any, so the body goes out as {}.
 */
public class SearchPagedUserCoursesRequest {
}
