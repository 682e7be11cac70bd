// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * A plain synchronous event bus. Listeners run by priority (HIGHEST first), then in the order they were added;
 * a cancelled event skips the listeners that do not receive cancelled events.
 * A listener added with addListener(Consumer) has no known event type (Java erases it from a lambda): the bus hands it
 * every event and takes a ClassCastException at the lambda's own cast as "not this listener's type" (remembered per
 * event class).
 */
public class EventBus implements IEventBus {
    private static final class Listener {
        final EventPriority priority;
        final boolean receiveCanceled;
        final Class<?> type; // null: unknown (plain lambda)
        final Consumer<Event> call;
        final Set<Class<?>> accepted = new HashSet<>();
        final Set<Class<?>> rejected = new HashSet<>();

        Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Event> call) {
            this.priority = priority;
            this.receiveCanceled = receiveCanceled;
            this.type = type;
            this.call = call;
        }
    }

    private List<Listener> listeners = new ArrayList<>();

    public EventBus() {
    }

    private synchronized void add(Listener listener) {
        List<Listener> copy = new ArrayList<>(listeners);
        copy.add(listener);
        copy.sort(Comparator.comparingInt(l -> l.priority.ordinal())); // stable: keeps the order of adding
        listeners = copy;
    }

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> cls = statics ? (Class<?>) target : target.getClass();
        for (Method m : cls.getDeclaredMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(m.getModifiers()) != statics) {
                continue;
            }
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take one Event");
            }
            m.setAccessible(true);
            Object receiver = statics ? null : target;
            add(new Listener(sub.priority(), sub.receiveCanceled(), params[0], e -> {
                try {
                    m.invoke(receiver, e);
                } catch (InvocationTargetException ex) {
                    Throwable cause = ex.getCause();
                    if (cause instanceof RuntimeException re) throw re;
                    if (cause instanceof Error err) throw err;
                    throw new RuntimeException(cause);
                } catch (IllegalAccessException ex) {
                    throw new RuntimeException(ex);
                }
            }));
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        add(new Listener(priority, false, null, (Consumer<Event>) consumer));
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
        add(new Listener(priority, receiveCancelled, eventType, (Consumer<Event>) consumer));
    }

    @Override
    public boolean post(Event event) {
        Class<?> ec = event.getClass();
        for (Listener l : listeners) {
            if (event.isCanceled() && !l.receiveCanceled) {
                continue;
            }
            if (l.type != null) {
                if (l.type.isInstance(event)) {
                    l.call.accept(event);
                }
            } else if (!l.rejected.contains(ec)) {
                if (l.accepted.contains(ec)) {
                    l.call.accept(event);
                    continue;
                }
                try {
                    l.call.accept(event);
                    l.accepted.add(ec);
                } catch (ClassCastException ex) {
                    String msg = ex.getMessage();
                    if (msg != null && !msg.startsWith("class " + ec.getName() + " cannot be cast")) {
                        throw ex;
                    }
                    l.rejected.add(ec);
                }
            }
        }
        return event.isCanceled();
    }
}
