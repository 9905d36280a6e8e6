/*
 * Question and answer are fixed at construction; only the expanded flag can change, through
 * setExpanded.
 */
package com.ralrovex.android.nissan.Objects;

/**
 * One question and its answer in the FAQ list. A "•" in the answer separates its bullet points.
 */
public class FAQ {

    private String question;
    private String answer;
    /**
     * Whether the list shows the answer. Entries start collapsed.
     */
    private boolean expanded;

    public FAQ(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
