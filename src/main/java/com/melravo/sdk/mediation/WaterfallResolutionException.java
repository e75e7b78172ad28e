/*
 * Checked error raised when a waterfall cannot be built; it keeps the mediation instructions that
 * were being resolved.
 */
package com.melravo.sdk.mediation;

class WaterfallResolutionException extends Throwable {
    private MediationInstructions instructions;

    /**
     * Copies the cause's message so wrapped failures read the same as direct ones.
     */
    WaterfallResolutionException(MediationInstructions instructions, Throwable t) {
        super(t.getMessage(), t);
        this.instructions = instructions;
    }

    WaterfallResolutionException(MediationInstructions instructions, String message) {
        super(message);
        this.instructions = instructions;
    }
}
