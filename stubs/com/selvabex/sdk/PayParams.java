/*
 * Stand-in for the host layer's order: the game's order as a JSON text.
 */
package com.selvabex.sdk;

public class PayParams {
    private final String yfyResult;

    public PayParams(String yfyResult) {
        this.yfyResult = yfyResult;
    }

    public String getYfyResult() {
        return yfyResult;
    }
}
