/*
 * Wraps one feedback Suggestion under a suggestion key, the shape of the sample body. Both classes
 * hold only fields and accessors, so a Suggestion can be changed through its setters and sent back
 * with its other fields untouched.
 */
package com.renmeren.comeonhealth.bean.feedback;

/**
 * Fetched for edit, changed, and posted back as it is.
 */
public class UpdateSuggestionRequest {
    /**
     * {"suggestion":{"id":null,"submitterName":"...","submitterText":"..."}}
     */

    private Suggestion suggestion;

    @Override
    public String toString() {
        return "UpdateSuggestionRequest{" +
                "suggestion=" + suggestion +
                '}';
    }

    public Suggestion getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(Suggestion suggestion) {
        this.suggestion = suggestion;
    }

    /**
     * Static, so it can be created with no enclosing UpdateSuggestionRequest.
     */
    public static class Suggestion {
        /**
         * Kept so the round trip posts back the id it was given.
         */
        private Integer id;
        /**
         * submitterName and submitterText are plain text, sent back as they are with no trimming
         * or length check; the sample sends id as null beside them.
         */
        private String submitterName;
        private String submitterText;

        @Override
        public String toString() {
            return "Suggestion{" +
                    "id=" + id +
                    ", submitterName='" + submitterName + '\'' +
                    ", submitterText='" + submitterText + '\'' +
                    '}';
        }

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getSubmitterName() {
            return submitterName;
        }

        public void setSubmitterName(String submitterName) {
            this.submitterName = submitterName;
        }

        public String getSubmitterText() {
            return submitterText;
        }

        public void setSubmitterText(String submitterText) {
            this.submitterText = submitterText;
        }
    }
}
