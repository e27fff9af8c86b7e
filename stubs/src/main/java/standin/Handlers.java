// Part of the stand-in hosts: the listeners of one event bus, whose annotated methods are called
// with each event that they take, in their order. A task that a handler returns runs before the
// next handler is called.
package standin;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

public class Handlers {

    private record Handler(Object listener, Method method) {}

    private final Class<? extends Annotation> annotation;
    private final Function<Method, Enum<?>> order;
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    public Handlers(Class<? extends Annotation> annotation, Function<Method, Enum<?>> order) {
        this.annotation = annotation;
        this.order = order;
    }

    public void register(Object listener) {
        for (Method m : listener.getClass().getMethods())
            if (m.isAnnotationPresent(annotation)) handlers.add(new Handler(listener, m));
        handlers.sort(Comparator.comparingInt(h -> order.apply(h.method()).ordinal()));
    }

    public <T> T call(T event) {
        for (Handler h : handlers) {
            if (!h.method().getParameterTypes()[0].isInstance(event)) continue;
            try {
                Object task = h.method().invoke(h.listener(), event);
                if (task instanceof Runnable) ((Runnable) task).run();
            } catch (InvocationTargetException e) {
                e.getCause().printStackTrace();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return event;
    }
}
