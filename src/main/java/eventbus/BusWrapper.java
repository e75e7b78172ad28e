/*
 * Minimal bus contract: register subscribers and post events to them.
 */
package eventbus;

public interface BusWrapper {
    void register(Object subscriber);
    void post(Object event);
}
