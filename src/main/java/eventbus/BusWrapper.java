package eventbus;

/**
 * Event bus seam; the connectivity receivers post only through this.
 */
public interface BusWrapper {
    void register2(Object subscriber);
    void post2(Object event);
}
