// Stand-in for Forge's event bus: listeners by event type (and generic type), priorities and cancellation.
package net.minecraftforge.eventbus;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.GenericEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Handle;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.InvokeDynamicInsnNode;
import org.objectweb.asm.tree.LineNumberNode;
import org.objectweb.asm.tree.MethodNode;

public class EventBus implements IEventBus {

    private record Listener(Class<?> eventType, Class<?> genericType, EventPriority priority, boolean receiveCanceled,
                            Consumer<Event> call) {
    }

    private final String name;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public EventBus(String name) {
        this.name = name;
    }

    /** A Class registers its static @SubscribeEvent methods, any other object its instance ones. */
    @Override
    public void register(Object target) {
        // Registering one target twice adds its listeners twice, so each is then called twice per
        // post, whereas Forge returns early for a target it already holds.
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent annotation = method.getAnnotation(SubscribeEvent.class);
            if (annotation == null || Modifier.isStatic(method.getModifiers()) != statics) {
                continue;
            }
            if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                throw new IllegalArgumentException(method + " has @SubscribeEvent but does not take one Event");
            }
            method.setAccessible(true);
            Object receiver = statics ? null : target;
            add(method.getParameterTypes()[0], genericFilter(method.getGenericParameterTypes()[0]),
                    annotation.priority(), annotation.receiveCanceled(), event -> {
                        try {
                            method.invoke(receiver, event);
                        } catch (ReflectiveOperationException e) {
                            Throwable cause = e.getCause() != null ? e.getCause() : e;
                            if (cause instanceof RuntimeException runtime) {
                                throw runtime;
                            }
                            if (cause instanceof Error error) {
                                throw error;
                            }
                            throw new IllegalStateException(cause);
                        }
                    });
        }
    }

    private static Class<?> genericFilter(Type parameter) {
        if (parameter instanceof ParameterizedType parameterized
                && GenericEvent.class.isAssignableFrom((Class<?>) parameterized.getRawType())) {
            Type argument = parameterized.getActualTypeArguments()[0];
            if (argument instanceof Class<?> cls) {
                return cls;
            }
            if (argument instanceof ParameterizedType inner) {
                return (Class<?>) inner.getRawType();
            }
        }
        return null;
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, consumer);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        add(listenerType(), null, priority, false, event -> consumer.accept((T) event));
    }

    private void add(Class<?> eventType, Class<?> genericType, EventPriority priority, boolean receiveCanceled,
                     Consumer<Event> call) {
        listeners.add(new Listener(eventType, genericType, priority, receiveCanceled, call));
    }

    /**
     * The event type of a lambda or method reference handed to addListener, read (as Forge does) from the caller's
     * bytecode: the last Consumer made by invokedynamic on the caller's line, whose instantiated type names the event.
     */
    private static Class<?> listenerType() {
        StackWalker.StackFrame caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).walk(frames ->
                frames.filter(frame -> !frame.getDeclaringClass().getName().startsWith("net.minecraftforge.eventbus."))
                        .findFirst().orElseThrow());
        Class<?> owner = caller.getDeclaringClass();
        String resource = owner.getName().replace('.', '/') + ".class";
        try (InputStream in = owner.getClassLoader().getResourceAsStream(resource)) {
            ClassNode node = new ClassNode();
            new ClassReader(in.readAllBytes()).accept(node, 0);
            for (MethodNode method : node.methods) {
                if (!method.name.equals(caller.getMethodName()) || !method.desc.equals(caller.getDescriptor())) {
                    continue;
                }
                int line = -1;
                Class<?> found = null;
                // Only the caller's class file is read, not the consumer object, so the type found
                // is whichever Consumer-making invokedynamic stands last at or before the calling
                // line; Forge instead resolves the type from the consumer's own class.
                for (AbstractInsnNode insn : method.instructions) {
                    if (insn instanceof LineNumberNode number) {
                        line = number.line;
                    } else if (line <= caller.getLineNumber() && insn instanceof InvokeDynamicInsnNode indy
                            && indy.desc.endsWith(")Ljava/util/function/Consumer;") && indy.bsmArgs.length >= 3
                            && indy.bsmArgs[1] instanceof Handle) {
                        org.objectweb.asm.Type instantiated = (org.objectweb.asm.Type) indy.bsmArgs[2];
                        found = Class.forName(instantiated.getArgumentTypes()[0].getClassName(), false, owner.getClassLoader());
                    }
                }
                if (found != null) {
                    return found;
                }
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot read the listener type at " + caller, e);
        }
        throw new IllegalStateException("Cannot find the listener type at " + caller);
    }

    /** Calls each matching listener, highest priority first; returns whether the event ended canceled. */
    @Override
    public boolean post(Event event) {
        List<Listener> matching = new ArrayList<>();
        for (Listener listener : listeners) {
            if (listener.eventType.isInstance(event) && (listener.genericType == null
                    || (event instanceof GenericEvent<?> generic && generic.getGenericType() == listener.genericType))) {
                matching.add(listener);
            }
        }
        matching.sort(Comparator.comparing(Listener::priority));
        for (Listener listener : matching) {
            if (!event.isCanceled() || listener.receiveCanceled) {
                listener.call.accept(event);
            }
        }
        return event.isCancelable() && event.isCanceled();
    }

    @Override
    public String toString() {
        return "EventBus " + name;
    }
}
