// Stand-in for Forge's event bus interface: add listeners, register static subscribers, post events.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** The event type is the Consumer's type argument. */
    <T extends Event> void addListener(Consumer<T> listener);

    // Host: a listener with its event type given.
    <T extends Event> void addListener(Class<T> type, Consumer<T> listener);

    /** Every static @SubscribeEvent method of the class, typed by its one parameter. */
    void register(Class<?> subscriber);

    /** Returns whether the event was cancelled. */
    boolean post(Event event);
}
