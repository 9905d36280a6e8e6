/*
 * Serializable, mutable pair of strings, the question's id and its text, with a getter and a
 * setter for each. Both stay null until they are set or restored by serialization.
 */
package com.ralrovex.android.nissan.Objects;

import java.io.Serializable;

/**
 * A security question: its id and its text.
 */
public class SecurityQuestions implements Serializable {

    private static final long serialVersionUID = 1L;

    private String questionId;
    private String value;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
