/*
 * Declares a class with no fields or methods, so an instance carries no data.
 */
package com.renmeren.comeonhealth.bean.feedback;

public class UpdateSuggestionResponse {
}
