// Stand-in for Forge's event bus: finds the @SubscribeEvent methods of a registered object, runs
// them in priority order and stops delivering an event once it is cancelled.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public void register(Object target) {
        // Inherited handlers are missed and static ones are taken, unlike Forge's register of an
        // instance.
        for (Method method : target.getClass().getDeclaredMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            if (subscribe != null && method.getParameterCount() == 1) {
                method.setAccessible(true);
                this.listeners.add(new Listener(target, method, subscribe));
            }
        }
        // A stable sort keeps registration order within one priority.
        this.listeners.sort(Comparator.comparing(listener -> listener.subscribe().priority()));
    }

    @Override
    public boolean post(Event event) {
        for (Listener listener : List.copyOf(this.listeners)) {
            // Cancelling stops delivery here, while Forge still calls listeners that receive
            // cancelled events.
            if (event.isCanceled()) {
                break;
            }
            if (listener.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    listener.method().invoke(listener.target(), event);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException runtime ? runtime : new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return event.isCanceled();
    }

    private record Listener(Object target, Method method, SubscribeEvent subscribe) {
    }
}
