// Stand-in for Forge's ParallelDispatchEvent: a setup event whose queued work the loader runs once every mod has had it.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import net.minecraftforge.eventbus.api.Event;

public class ParallelDispatchEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    public void enqueueWork(Runnable task) {
        work.add(task);
    }

    // Host: runs the queued work in order.
    public void runQueuedWork() {
        work.forEach(Runnable::run);
    }
}
