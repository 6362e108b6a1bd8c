// Stand-in server: the PluginManager (plug-ins by name, event handlers) and the ServicesManager.
package standin;

import java.lang.reflect.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.logging.Level;
import org.bukkit.event.*;
import org.bukkit.plugin.*;

final class Plugins implements PluginManager, ServicesManager {
    private final StandInServer server;
    private final Map<String, Plugin> byName = new ConcurrentHashMap<>();
    private final Map<Class<?>, RegisteredServiceProvider<?>> services = new ConcurrentHashMap<>();
    /** Sorted by priority, then by registration. */
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    private record Handler(EventHandler annotation, Plugin plugin, Listener listener, Method method) { }

    Plugins(StandInServer server) { this.server = server; }

    void add(Plugin plugin) { byName.put(plugin.getName(), plugin); }
    <T> void register(Class<T> service, T provider) { services.put(service, new RegisteredServiceProvider<>(provider)); }
    @Override public Plugin getPlugin(String name) { return byName.get(name); }

    @Override
    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        // The stub keeps one provider per service, and a later register replaces it; Bukkit keeps
        // several and returns the one with the highest priority.
        return (RegisteredServiceProvider<T>) services.get(service);
    }

    /**
     * Unlike Bukkit, which throws IllegalPluginAccessException for a plug-in that is not enabled,
     * this stub registers handlers without checking.
     */
    @Override
    public synchronized void registerEvents(Listener listener, Plugin plugin) {
        Set<Method> methods = new LinkedHashSet<>(Arrays.asList(listener.getClass().getMethods()));
        methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
        for (Method method : methods) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation == null || method.isBridge() || method.isSynthetic()) continue;
            if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                server.log(Level.SEVERE, plugin.getName() + " registered an invalid EventHandler: " + method, null);
                continue;
            }
            method.setAccessible(true);
            int at = 0;
            while (at < handlers.size() && handlers.get(at).annotation.priority().compareTo(annotation.priority()) <= 0) at++;
            handlers.add(at, new Handler(annotation, plugin, listener, method));
        }
    }

    /** Runs the handlers that accept the event, LOWEST first; an exception in one is logged. */
    void call(Event event) {
        for (Handler handler : handlers) {
            if (!handler.method.getParameterTypes()[0].isInstance(event)
                    || handler.annotation.ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) {
                continue;
            }
            try {
                handler.method.invoke(handler.listener, event);
            } catch (InvocationTargetException e) {
                server.log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName()
                        + " to " + handler.plugin.getName(), e.getCause());
            } catch (IllegalAccessException e) {
                server.log(Level.SEVERE, "Cannot call " + handler.method, e);
            }
        }
    }
}
