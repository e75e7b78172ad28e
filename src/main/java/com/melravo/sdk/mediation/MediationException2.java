package com.melravo.sdk.mediation;

/**
 * Extends Throwable, not Exception, so catch (Exception) blocks do not catch it. It carries the
 * instructions that were being resolved.
 */
class MediationException2 extends Throwable {
    private MediationInstructions instructions;

    MediationException2(MediationInstructions instructions, Throwable t) {
        super(t.getMessage(), t);
        this.instructions = instructions;
    }

    MediationException2(MediationInstructions instructions, String message) {
        super(message);
        this.instructions = instructions;
    }
}
