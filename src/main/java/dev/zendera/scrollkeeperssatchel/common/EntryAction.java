/*
 * Lists what a click on a satchel entry extracts; byId throws on an unknown id rather than falling
 * back.
 */
package dev.zendera.scrollkeeperssatchel.common;

public enum EntryAction {
    TAKE_ONE, TAKE_STACK, TAKE_ALL;

    public static EntryAction byId(int id) {
        EntryAction[] all = values();
        if (id < 0 || id >= all.length) throw new IllegalArgumentException("Unknown entry action " + id);
        return all[id];
    }
}
