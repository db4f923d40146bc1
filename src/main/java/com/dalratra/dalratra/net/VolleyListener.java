package com.dalratra.dalratra.net;

/**
 * Receives the outcome of one request. The response type is read from the implementing class's
 * type argument, so implementations must name T concretely.
 */
public interface VolleyListener<T> {
    /** The parsed response arrived. */
    void onSuccess(T response);

    /** The request failed with a known error. */
    void onFailure(ErrorPrompt errorPrompt);

    /** The request failed with a message to show as is. */
    void onFailure(String errorMsg);

    /** The request was cancelled before it was delivered. */
    void onCancel();

    /** Called once after every success, failure or cancel. */
    void cleanup();
}
