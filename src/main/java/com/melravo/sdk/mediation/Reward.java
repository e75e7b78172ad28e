package com.melravo.sdk.mediation;

/**
 * A reward granted by a network: its name and amount as the network reports them.
 */
public class Reward {
    /**
     * One shared instance for the case with no reward; compare values, not identity, when reading
     * it.
     */
    public static final Reward EMPTY_REWARD = new Reward("", "");

    private final String name;
    /**
     * Kept as text, exactly as the network reports it; it is not parsed into a number.
     */
    private final String amount;

    public Reward(String name, String amount) {
        this.name = name;
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }
}
